/*
 * Robolectric tests that drive each user task through the real screens. The tasks are start-up,
 * search, food detail, defining and modifying foods, taking a photo through a shadowed camera,
 * deleting, favourites, history, the daily pick, the menus, back and exit. Helpers inherited from
 * ScreenTestBase do the setup and input: they add foods, open screens with a "food" extra, type,
 * press and wait. Each test then checks both what the screen shows and what FoodManage,
 * HistoryManage and NewwordManage have stored. Work that the screens start on plain threads is
 * awaited with waitFor or crashesOf, because idle alone does not wait for it.
 */
package cn.torlevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import cn.torlevia.business.HistoryManage;
import cn.torlevia.business.MarkManage;
import cn.torlevia.business.NewwordManage;
import cn.torlevia.model.Food;
import cn.torlevia.ui.AdActivity;
import cn.torlevia.ui.DefineActivity;
import cn.torlevia.ui.EveryActivity;
import cn.torlevia.ui.HistoryActivity;
import cn.torlevia.ui.MainActivity;
import cn.torlevia.ui.ModifyActivity;
import cn.torlevia.ui.NewwordActivity;
import cn.torlevia.ui.PhotoActivity;
import cn.torlevia.ui.SearchActivity;
import cn.torlevia.ui.SearchFoodActivity;
import cn.torlevia.utils.ActivitysUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

/** One test for each job the app offers, driven through its screens. */
public class JobsTest extends ScreenTestBase {

	/**
	 * A fresh manager is built on the application context for each check, so it can read the
	 * stored rows after the screen that wrote them has closed.
	 */
	private HistoryManage history() {
		return new HistoryManage(RuntimeEnvironment.getApplication());
	}

	private NewwordManage newwords() {
		return new NewwordManage(RuntimeEnvironment.getApplication());
	}

	/**
	 * The same folder that MainActivity creates on first run and that saved photos must end up in.
	 */
	private static File foodsFolder() {
		return new File(Environment.getExternalStorageDirectory(), "foods");
	}

	/**
	 * Clicks OK on the most recent dialog, then drains the main looper so the work that click
	 * posts has run before anything is asserted.
	 */
	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Detail and daily pick without a food: a toast, no thread crashes, and the delete still closes the screen. */
	private static void withoutAFoodFavouriteAndDeleteDoNoHarm(Activity lost) throws InterruptedException {
		// This toast is what a screen shows when it was opened without a "food" extra.
		assertEquals("不好意思，数据丢失！", ShadowToast.getTextOfLatestToast());
		// Both buttons are pressed inside crashesOf, so an exception thrown on a worker thread
		// comes back as a returned throwable instead of going unnoticed.
		assertEquals(Collections.emptyList(), crashesOf(() -> {
			lost.findViewById(R.id.add_newword_button).performClick();
			lost.findViewById(R.id.delete_button).performClick();
			confirm();
		}));
		assertTrue(lost.isFinishing());
	}

	@Test
	public void startOpensMainThenSearchAndSetsUpTheFoodsFolder() {
		AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
		// MainActivity is built from the Intent that AdActivity actually started, as the system
		// would do.
		MainActivity main = open(MainActivity.class, nextStarted(ad, MainActivity.class));
		nextStarted(main, SearchActivity.class);
		assertTrue(main.isFinishing());
		// MainActivity took the first-run branch: it created the folder, and the sign now reads 1.
		assertTrue(foodsFolder().isDirectory());
		assertEquals(1, new MarkManage(main).getSign());
	}

	@Test
	public void searchListsByNameAndTickedCategoriesAndATapOpensTheFood() throws Exception {
		Food chicken = addFood("宫保鸡丁", "主菜", null);
		addFood("清蒸鱼", "海鲜", null);
		addFood("鸡汤", "靓汤", null);
		SearchActivity search = show(SearchActivity.class, null);
		ListView list = search.findViewById(R.id.search_content);
		// With every category box ticked and no name typed, all three foods are listed in this
		// order.
		assertEquals(Arrays.asList("宫保鸡丁", "清蒸鱼", "鸡汤"), names(list));

		// The typed text matches names that contain it anywhere, so two of the three foods remain.
		type(search, R.id.search_edit, "鸡");
		search.findViewById(R.id.search_button).performClick();
		idle();
		assertEquals(Arrays.asList("宫保鸡丁", "鸡汤"), names(list));
		((CheckBox) search.findViewById(R.id.search_cb_soup)).setChecked(false);
		// Unticking one box re-filters the list without another button press; idle lets that
		// listener's work finish.
		idle();
		assertEquals(Arrays.asList("宫保鸡丁"), names(list));

		// getView builds a row off-screen, so its English-name label can be read without a layout
		// pass.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("宫保鸡丁 en", ((android.widget.TextView) row.findViewById(R.id.search_item_enName)).getText().toString());
		// The tapped row's Food travels as the parcelable "food" extra, so the opened copy has the
		// same fid and cooking text.
		list.performItemClick(row, 0, 0);
		Food opened = nextStarted(search, SearchFoodActivity.class).getParcelableExtra("food");
		assertEquals(chicken.getFid(), opened.getFid());
		assertEquals("宫保鸡丁 cooking", opened.getCooking());
		// The popularity bump and the history row are written off the main thread, so the test
		// polls until history is non-empty.
		waitFor("history", () -> !history().getAllFood().isEmpty());
		assertEquals(1, foods().getPopularity(chicken.getFid()));
		assertEquals("宫保鸡丁", history().getAllFood().get(0).getCn_name());
	}

	@Test
	public void detailShowsTheFoodHandedInOrToastsWithout() throws Exception {
		Food food = addFood("红烧肉", "主菜", picture("pork.jpg"));
		SearchFoodActivity detail = show(SearchFoodActivity.class, food);
		assertEquals("红烧肉", text(detail, R.id.title_name_result));
		assertEquals("红烧肉 en", text(detail, R.id.enname_result));
		assertEquals("红烧肉 intro", text(detail, R.id.introduce_result));
		assertEquals("红烧肉 cooking", text(detail, R.id.cooking_result));
		assertEquals("主菜", text(detail, R.id.category_result));
		ImageView pic = detail.findViewById(R.id.pic_result);
		// picture() writes a 40x30 JPEG, so a width of 40 shows the stored file was shown
		// unscaled.
		assertEquals(40, ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth());

		// Opened with no "food" extra, to exercise the lost-data path.
		SearchFoodActivity lost = show(SearchFoodActivity.class, null);
		withoutAFoodFavouriteAndDeleteDoNoHarm(lost);
	}

	@Test
	public void defineSavesTheFoodWithThePickedCategoryAndPhoto() throws Exception {
		DefineActivity define = show(DefineActivity.class, null);
		type(define, R.id.EditText_Ename, "Mapo tofu");
		type(define, R.id.EditText_Introduce1, "麻辣");
		type(define, R.id.EditText_Introduce2, "炖");
		define.findViewById(R.id.Text_kind).performClick();
		// Choosing item index 3 in the category dialog and confirming with OK sets the label to
		// that category.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		confirm();
		assertEquals("靓汤", text(define, R.id.Text_kind));

		define.findViewById(R.id.define_imageview).performClick();
		// Tapping the picture asks PhotoActivity for a result; receiveResult then delivers the
		// "picPath" answer PhotoActivity would give.
		Intent request = nextStarted(define, PhotoActivity.class);
		String temp = picture("temp.jpg");
		shadowOf(define).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("picPath", temp));
		assertNotNull(((ImageView) define.findViewById(R.id.define_imageview)).getDrawable());

		// A name of a single space is rejected, and the screen stays open.
		type(define, R.id.EditText_Cname, " ");
		press(define.findViewById(R.id.ImageButton02));
		assertFalse(define.isFinishing());
		// Surrounding spaces are trimmed before saving, as the lookup by the bare name below
		// shows.
		type(define, R.id.EditText_Cname, " 麻婆豆腐 ");
		press(define.findViewById(R.id.ImageButton02));
		Food saved = foods().getFood("麻婆豆腐").get(0);
		assertEquals("麻婆豆腐", saved.getCn_name());
		assertEquals("Mapo tofu", saved.getEn_name());
		assertEquals("麻辣", saved.getIntroduce());
		assertEquals("靓汤", saved.getCategory());
		// The saved picture is a file inside the foods folder, and the temp.jpg the photo screen
		// left behind is gone.
		assertEquals(foodsFolder(), new File(saved.getPic()).getParentFile());
		assertTrue(new File(saved.getPic()).isFile());
		assertFalse(new File(temp).exists());
		// After saving, the screen opens SearchActivity and finishes.
		nextStarted(define, SearchActivity.class);
		assertTrue(define.isFinishing());
	}

	@Test
	public void defineWithoutCategoryStoresOtherAndAnEmptyNameSavesNothing() {
		DefineActivity empty = show(DefineActivity.class, null);
		// A name made only of spaces counts as empty.
		type(empty, R.id.EditText_Cname, "   ");
		press(empty.findViewById(R.id.ImageButton02));
		assertEquals("美食名称不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(foods().getAll().isEmpty());
		assertFalse(empty.isFinishing());

		DefineActivity define = show(DefineActivity.class, null);
		// No category was picked and no photo was taken, so the stored category falls back to 其他
		// and pic stays null.
		type(define, R.id.EditText_Cname, "汤圆");
		press(define.findViewById(R.id.ImageButton02));
		Food saved = foods().getFood("汤圆").get(0);
		assertEquals("其他", saved.getCategory());
		assertNull(saved.getPic());
	}

	/** The camera of the host: its shot is a 640x480 JPEG, red on the left half and blue on the right. */
	@Implements(Camera.class)
	public static class ShotCamera extends ShadowCamera {
		/**
		 * Robolectric injects the real Camera being shadowed here; it is handed back to the
		 * callback as the source camera.
		 */
		@RealObject
		private Camera camera;

		/**
		 * Replaces takePicture so that only the jpeg callback fires, at once and on the calling
		 * thread; shutter and raw are never called.
		 */
		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			Bitmap shot = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(shot);
			canvas.drawColor(Color.BLUE);
			Paint red = new Paint();
			red.setColor(Color.RED);
			// Red on the left half, x 0 to 320, lets a test tell which way the saved image was
			// turned.
			canvas.drawRect(0, 0, 320, 480, red);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			shot.compress(Bitmap.CompressFormat.JPEG, 95, out);
			jpeg.onPictureTaken(out.toByteArray(), camera);
		}
	}

	/**
	 * Calls surfaceCreated on every callback the screen registered on the fake surface holder, as
	 * the system does when the surface becomes ready.
	 */
	private static void openCamera(PhotoActivity photo) {
		SurfaceView surface = photo.findViewById(R.id.surfaceView);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
	}

	@Test
	@Config(shadows = ShotCamera.class)
	public void photoIsReducedTurnedCutAndSavedAsTempJpeg() {
		// The folder must exist before the shot, because the save writes temp.jpg into it; the
		// next test takes the shot without it.
		foodsFolder().mkdirs();
		PhotoActivity photo = show(PhotoActivity.class, null);
		openCamera(photo);
		photo.findViewById(R.id.take_pic).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());
		String path = shadowOf(photo).getResultIntent().getStringExtra("picPath");
		assertEquals(new File(foodsFolder(), "temp.jpg"), new File(path));
		Bitmap saved = BitmapFactory.decodeFile(path);
		// The 640x480 shot is halved to 320x240, and then its centre is cut to 240x240.
		assertEquals(240, saved.getWidth());
		assertEquals(240, saved.getHeight());
		// 转了90度：原来左边的红色到了上面
		assertTrue(Color.red(saved.getPixel(120, 10)) > 200 && Color.blue(saved.getPixel(120, 10)) < 60);
		// Blue, which came from the right half, ends up at the bottom.
		assertTrue(Color.blue(saved.getPixel(120, 230)) > 200 && Color.red(saved.getPixel(120, 230)) < 60);
		assertTrue(photo.isFinishing());
	}

	@Test
	@Config(shadows = ShotCamera.class)
	public void photoWaitsForTheCameraAndAFailedSaveTellsAndAllowsAnotherShot() {
		PhotoActivity photo = show(PhotoActivity.class, null);
		// A tap before the camera is opened must not crash the screen.
		photo.findViewById(R.id.take_pic).performClick();
		openCamera(photo);
		// The foods folder is absent here, so the save fails: a toast appears, the progress bar is
		// hidden again, and the screen stays open for a retry.
		photo.findViewById(R.id.take_pic).performClick();
		assertEquals("save fail", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, photo.findViewById(R.id.progressBar).getVisibility());
		assertFalse(photo.isFinishing());

		foodsFolder().mkdirs();
		// Once the folder exists, the same screen can shoot again and return RESULT_OK.
		photo.findViewById(R.id.take_pic).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());
	}

	@Test
	public void modifySavesTheEditsAndANewPhotoForAFoodThatHadNone() throws Exception {
		Food food = addFood("鱼香肉丝", "主菜", null);
		ModifyActivity modify = show(ModifyActivity.class, food);
		assertEquals("鱼香肉丝", text(modify, R.id.EditText_Cname));
		assertEquals("鱼香肉丝 cooking", text(modify, R.id.EditText_Introduce2));
		assertEquals("主菜", text(modify, R.id.Text_kind));
		type(modify, R.id.EditText_Ename, "Yuxiang pork");
		// The photo result stands in for a food that had no picture, as the test name says.
		modify.findViewById(R.id.imageview).performClick();
		Intent request = nextStarted(modify, PhotoActivity.class);
		shadowOf(modify).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("picPath", picture("temp.jpg")));
		// A save with an empty name is attempted and then the name restored; only the press below
		// actually stores the edits.
		type(modify, R.id.EditText_Cname, "");
		press(modify.findViewById(R.id.modify_save_button));
		type(modify, R.id.EditText_Cname, "鱼香肉丝");

		press(modify.findViewById(R.id.modify_save_button));
		Food saved = foods().getFood("鱼香肉丝").get(0);
		assertEquals("Yuxiang pork", saved.getEn_name());
		// The category was not touched, so it keeps its loaded value.
		assertEquals("主菜", saved.getCategory());
		assertEquals(foodsFolder(), new File(saved.getPic()).getParentFile());
		assertTrue(new File(saved.getPic()).isFile());
		nextStarted(modify, SearchActivity.class);

		// Reopening with the saved food and saving an empty name must leave the stored row
		// unchanged and the screen open.
		ModifyActivity again = show(ModifyActivity.class, saved);
		type(again, R.id.EditText_Cname, "");
		press(again.findViewById(R.id.modify_save_button));
		assertEquals("美食名称不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals("鱼香肉丝", foods().getAll().get(0).getCn_name());
		assertFalse(again.isFinishing());

		// With no "food" extra even a valid name saves nothing: the toast reports lost data and
		// the row count stays 1.
		ModifyActivity lost = show(ModifyActivity.class, null);
		type(lost, R.id.EditText_Cname, "回锅肉");
		press(lost.findViewById(R.id.modify_save_button));
		assertEquals("不好意思，数据丢失！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, foods().getAll().size());
	}

	@Test
	public void deleteFromTheDetailTakesTheFoodWithItsHistoryAndFavourite() throws Exception {
		Food food = addFood("糖醋排骨", "主菜", null);
		Food other = addFood("白切鸡", "主菜", null);
		history().insertHistory(food.getFid(), 1);
		history().insertHistory(other.getFid(), 2);
		newwords().insertNewword(food.getFid(), 1);
		SearchFoodActivity detail = show(SearchFoodActivity.class, food);
		detail.findViewById(R.id.delete_button).performClick();
		confirm();
		// The delete finishes off the main thread, so the test waits until the row is gone and the
		// screen has finished.
		waitFor("the delete", () -> !foods().isExist(food.getFid()) && detail.isFinishing());
		// Only the deleted food's history and favourite rows go; the other food and its history
		// remain.
		assertEquals("白切鸡", history().getAllFood().get(0).getCn_name());
		assertEquals(1, history().getAllFood().size());
		assertTrue(newwords().getAllFood().isEmpty());
		assertTrue(foods().isExist(other.getFid()));
	}

	@Test
	public void favouritesAreListedNewestFirstOpenAndDelete() throws Exception {
		Food pork = addFood("叉烧", "主菜", null);
		Food shrimp = addFood("虾饺", "海鲜", null);
		SearchFoodActivity detail = show(SearchFoodActivity.class, pork);
		// Adding a favourite also opens NewwordActivity.
		detail.findViewById(R.id.add_newword_button).performClick();
		nextStarted(detail, NewwordActivity.class);
		waitFor("the favourite", () -> newwords().getAllFood().size() == 1);
		// Dated one second in the future, so this favourite sorts first.
		newwords().insertNewword(shrimp.getFid(), System.currentTimeMillis() + 1000);

		NewwordActivity favourites = show(NewwordActivity.class, null);
		ListView list = favourites.findViewById(R.id.newword_content);
		assertEquals(Arrays.asList("虾饺", "叉烧"), names(list));
		// Row 1 is the older favourite, the one added through the detail screen.
		View row = list.getAdapter().getView(1, null, list);
		row.findViewById(R.id.openSearchFood_layout).performClick();
		Food opened = nextStarted(favourites, SearchFoodActivity.class).getParcelableExtra("food");
		assertEquals(pork.getFid(), opened.getFid());
		waitFor("history", () -> !history().getAllFood().isEmpty());
		assertEquals(1, foods().getPopularity(pork.getFid()));

		// The row's delete button removes only that favourite; after idle the adapter shows the
		// one that remains.
		row.findViewById(R.id.newword_delete_button).performClick();
		idle();
		assertEquals(Arrays.asList("虾饺"), names(list));
		assertEquals(1, newwords().getAllFood().size());
	}

	@Test
	public void historyListsViewedFoodsNewestFirstAndATapOpensOne() {
		Food duck = addFood("烤鸭", "主菜", null);
		addFood("饺子", "其他", null);
		// Times 1000 and 2000 make the second food the newer entry, so it is listed first.
		history().insertHistory(duck.getFid(), 1000);
		history().insertHistory(foods().getFood("饺子").get(0).getFid(), 2000);
		HistoryActivity screen = show(HistoryActivity.class, null);
		ListView list = screen.findViewById(R.id.history_content);
		assertEquals(Arrays.asList("饺子", "烤鸭"), names(list));
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("烤鸭", ((android.widget.TextView) row.findViewById(R.id.history_item_cnName)).getText().toString());

		// Two taps on the same row: popularity counts both, yet history keeps a single row for the
		// food, now at the top.
		list.performItemClick(row, 1, 0);
		list.performItemClick(row, 1, 0);
		Food opened = nextStarted(screen, SearchFoodActivity.class).getParcelableExtra("food");
		assertEquals(duck.getFid(), opened.getFid());
		assertEquals(2, foods().getPopularity(duck.getFid()));
		assertEquals("烤鸭", history().getAllFood().get(0).getCn_name());
	}

	@Test
	public void dailyPickShowsAFoodWithModifyFavouriteAndDelete() throws Exception {
		// With no foods stored, the daily pick has nothing to show and takes the lost-data path.
		EveryActivity lost = show(EveryActivity.class, null);
		withoutAFoodFavouriteAndDeleteDoNoHarm(lost);

		Food cake = addFood("月饼", "甜品", null);
		// With exactly one food stored, the pick must be that food.
		EveryActivity every = show(EveryActivity.class, null);
		assertEquals("月饼", text(every, R.id.title_name_result));
		assertEquals("甜品", text(every, R.id.category_result));
		every.findViewById(R.id.modify_button).performClick();
		Food handed = nextStarted(every, ModifyActivity.class).getParcelableExtra("food");
		assertEquals(cake.getFid(), handed.getFid());
		every.findViewById(R.id.add_newword_button).performClick();
		nextStarted(every, NewwordActivity.class);
		waitFor("the favourite", () -> newwords().getAllFood().size() == 1);

		every.findViewById(R.id.delete_button).performClick();
		confirm();
		waitFor("the delete", () -> !foods().isExist(cake.getFid()) && every.isFinishing());
		assertTrue(newwords().getAllFood().isEmpty());
	}

	@Test
	public void everyMenuOpensTheScreensItsItemsNameAndAboutOpensWebPages() {
		Food food = addFood("扬州炒饭", "主菜", null);
		// Menu item i on every screen opens items[i], and item 5 opens the about dialog.
		List<Class<? extends Activity>> items = Arrays.asList(SearchActivity.class, HistoryActivity.class,
				DefineActivity.class, NewwordActivity.class, EveryActivity.class);
		List<Activity> screens = Arrays.asList(show(SearchActivity.class, null), show(SearchFoodActivity.class, food),
				show(HistoryActivity.class, null), show(DefineActivity.class, null), show(ModifyActivity.class, food),
				show(NewwordActivity.class, null), show(EveryActivity.class, null));
		for (Activity screen : screens) {
			for (int item = 0; item < items.size(); item++) {
				assertTrue(shadowOf(screen).clickMenuItem(item));
				Intent started = shadowOf(screen).getNextStartedActivity();
				String expected = items.get(item).getName();
				// On its own screen an item may start nothing, or restart that same screen.
				if (screen.getClass() == items.get(item)) {
					assertTrue(started == null || expected.equals(started.getComponent().getClassName()));
				} else {
					assertEquals(screen.getClass().getSimpleName() + " item " + item, expected, started.getComponent().getClassName());
				}
			}
			assertTrue(shadowOf(screen).clickMenuItem(5));
			AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
			// Clicking the about dialog's view opens a web page, and so does its OK button.
			shadowOf(about).getView().performClick();
			assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
			confirm();
			assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
		}
	}

	@Test
	public void backButtonsCloseTheirScreenAndExitClosesThemAll() {
		Food food = addFood("佛跳墙", "靓汤", null);
		SearchActivity search = show(SearchActivity.class, null);
		SearchFoodActivity detail = show(SearchFoodActivity.class, food);
		EveryActivity every = show(EveryActivity.class, null);
		HistoryActivity history = show(HistoryActivity.class, null);
		// History's back button acts on a click, while Define's back button needs a touch, hence
		// press.
		history.findViewById(R.id.history_back_button).performClick();
		assertTrue(history.isFinishing());
		DefineActivity define = show(DefineActivity.class, null);
		press(define.findViewById(R.id.ImageButton01));
		assertTrue(define.isFinishing());
		// A back button closes only its own screen.
		assertFalse(search.isFinishing());

		NewwordActivity favourites = show(NewwordActivity.class, null);
		// Exit finishes every registered screen and leaves the shared list empty.
		favourites.findViewById(R.id.exit_button).performClick();
		for (Activity screen : Arrays.asList(search, detail, every, favourites)) {
			assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
		}
		assertEquals(Collections.emptyList(), ActivitysUtils.activityList);

		for (Class<? extends Activity> type : Arrays.asList(MainActivity.class, SearchActivity.class, SearchFoodActivity.class,
				HistoryActivity.class, DefineActivity.class, ModifyActivity.class, NewwordActivity.class, EveryActivity.class)) {
			// Each screen removes itself on destroy: after setup and then destroy, it is no longer
			// listed.
			Activity closed = Robolectric.buildActivity(type).setup().destroy().get();
			assertFalse(type.getSimpleName(), ActivitysUtils.activityList.contains(closed));
		}
	}
}
