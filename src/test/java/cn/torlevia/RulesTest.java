/*
 * Tests the rules the screens rely on. These are the first-run sign; how ticked category boxes
 * become a quoted list for the search; the ten-row cap and one-row-per-food rule of history and
 * favourites; and the swipe distance that closes a screen. Each test builds data through the
 * ScreenTestBase helpers and checks stored values or screen state directly.
 */
package cn.torlevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ListView;

import cn.torlevia.business.HistoryManage;
import cn.torlevia.business.MarkManage;
import cn.torlevia.business.NewwordManage;
import cn.torlevia.model.Food;
import cn.torlevia.ui.DefineActivity;
import cn.torlevia.ui.EveryActivity;
import cn.torlevia.ui.HistoryActivity;
import cn.torlevia.ui.MainActivity;
import cn.torlevia.ui.ModifyActivity;
import cn.torlevia.ui.NewwordActivity;
import cn.torlevia.ui.SearchActivity;
import cn.torlevia.ui.SearchFoodActivity;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules that the jobs rest on. */
public class RulesTest extends ScreenTestBase {

	@Test
	public void firstRunSetUpHappensOnce() {
		show(MainActivity.class, null);
		File foods = new File(Environment.getExternalStorageDirectory(), "foods");
		// With the folder deleted, a second start must not recreate it, because the sign already
		// reads 1 and the set-up branch is skipped.
		assertTrue(foods.delete());
		show(MainActivity.class, null);
		assertFalse(foods.exists());
		assertEquals(1, new MarkManage(RuntimeEnvironment.getApplication()).getSign());
	}

	@Test
	public void searchQuotesTheTickedCategoriesAndAnEmptyNameMatchesThemAll() {
		for (String category : Arrays.asList("主菜", "海鲜", "甜品", "靓汤", "其他")) {
			addFood("菜" + category, category, null);
		}
		SearchActivity search = show(SearchActivity.class, null);
		ListView list = search.findViewById(R.id.search_content);
		// getChecked joins the ticked categories as single-quoted, comma-separated values in box
		// order.
		assertEquals("'主菜','海鲜','甜品','靓汤','其他'", search.getChecked());
		assertEquals(5, list.getAdapter().getCount());

		for (int box : new int[] {R.id.search_cb_entree, R.id.search_cb_sweetmeats, R.id.search_cb_soup}) {
			((CheckBox) search.findViewById(box)).setChecked(false);
		}
		idle();
		// With the entree, sweets and soup boxes unticked, only the seafood and other values
		// remain, and the list follows them.
		assertEquals("'海鲜','其他'", search.getChecked());
		assertEquals(Arrays.asList("菜海鲜", "菜其他"), names(list));

		((CheckBox) search.findViewById(R.id.search_cb_seafood)).setChecked(false);
		((CheckBox) search.findViewById(R.id.search_cb_other)).setChecked(false);
		idle();
		// No box ticked gives an empty string and an empty list, even though an empty name alone
		// would match every food.
		assertEquals("", search.getChecked());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void historyAndFavouritesKeepOneRowPerFoodNewestFirstAndTenAtMost() {
		HistoryManage history = new HistoryManage(RuntimeEnvironment.getApplication());
		NewwordManage newwords = new NewwordManage(RuntimeEnvironment.getApplication());
		// Foods 0 to 11 get times 1000 to 1011, and then food 0 is added again at 5000. Newest
		// first, that is 菜0, then 菜11 down to 菜3: ten rows. 菜1 and 菜2 are not kept, and food 0
		// appears only once.
		int first = 0;
		for (int i = 0; i < 12; i++) {
			Food food = addFood("菜" + i, "其他", null);
			// Remembers the fid of the first food added.
			first = i == 0 ? food.getFid() : first;
			history.insertHistory(food.getFid(), 1000 + i);
			newwords.insertNewword(food.getFid(), 1000 + i);
		}
		history.insertHistory(first, 5000);
		newwords.insertNewword(first, 5000);
		for (List<Food> kept : Arrays.asList(history.getAllFood(), newwords.getAllFood())) {
			assertEquals(10, kept.size());
			assertEquals("菜0", kept.get(0).getCn_name());
			assertEquals("菜11", kept.get(1).getCn_name());
			assertEquals("菜3", kept.get(9).getCn_name());
			HashSet<Integer> fids = new HashSet<Integer>();
			for (Food food : kept) {
				fids.add(food.getFid());
			}
			assertEquals(10, fids.size());
		}
	}

	/**
	 * Only x varies; y is fixed at 100 and the velocities passed below are 0, so the outcomes show
	 * that distance alone decides.
	 */
	private static MotionEvent at(float x) {
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 100, 0);
	}

	@Test
	public void onlyARightSwipeOfMoreThan100PixelsClosesAScreen() {
		Food food = addFood("咕噜肉", "主菜", null);
		List<Activity> screens = Arrays.asList(show(SearchActivity.class, null), show(SearchFoodActivity.class, food),
				show(HistoryActivity.class, null), show(DefineActivity.class, null), show(ModifyActivity.class, food),
				show(NewwordActivity.class, null), show(EveryActivity.class, null));
		for (Activity screen : screens) {
			// Every screen is cast to OnGestureListener, so each of them must implement it.
			GestureDetector.OnGestureListener gestures = (GestureDetector.OnGestureListener) screen;
			String name = screen.getClass().getSimpleName();
			// A rightward move of exactly 100 pixels (50 to 150) does not close the screen, and
			// neither does a leftward one; 101 pixels (50 to 151) does.
			assertFalse(name, gestures.onFling(at(50), at(150), 0, 0));
			assertFalse(name, gestures.onFling(at(300), at(50), 0, 0));
			assertFalse(name, screen.isFinishing());
			assertTrue(name, gestures.onFling(at(50), at(151), 0, 0));
			assertTrue(name, screen.isFinishing());
		}
	}
}
