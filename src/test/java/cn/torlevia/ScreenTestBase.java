/*
 * Base class for the Robolectric screen tests. Before each test, AsyncTasks are made to run on the
 * calling thread, and the shared activity list is emptied so no screens remain from earlier tests.
 * The helpers build foods and picture files, open activities with an optional "food" extra, enter
 * text, press and read views, and check the next started Intent. waitFor and crashesOf cover work
 * the screens run on plain threads, which idle alone does not finish.
 */
package cn.torlevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.torlevia.business.FoodManage;
import cn.torlevia.model.Food;
import cn.torlevia.utils.ActivitysUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Shared set-up for the screen tests: AsyncTasks run in place, helpers wait for worker threads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ScreenTestBase {

	@Before
	public void runAsyncTasksInPlace() {
		// The executor runs each task's background work synchronously inside execute(); results
		// posted back to the paused main looper still need idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The list is static, so without clearing it, screens from a previous test would still be
		// registered.
		ActivitysUtils.activityList.clear();
	}

	protected FoodManage foods() {
		return new FoodManage(RuntimeEnvironment.getApplication());
	}

	/** Adds a food through FoodManage and returns it as stored, with its fid. */
	protected Food addFood(String cnName, String category, String pic) {
		Food food = new Food();
		food.setCn_name(cnName);
		food.setEn_name(cnName + " en");
		food.setIntroduce(cnName + " intro");
		food.setCooking(cnName + " cooking");
		food.setCategory(category);
		food.setPic(pic);
		food.setTime(System.currentTimeMillis());
		foods().addFood(food);
		// Reads the food back by name to get the fid the store assigned; with duplicate names, the
		// first match is returned.
		return foods().getFood(cnName).get(0);
	}

	/** A small JPEG under <external storage>/foods, as PhotoActivity leaves one. */
	protected String picture(String name) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "foods");
		dir.mkdirs();
		File file = new File(dir, name);
		// A 40x30 bitmap; the detail test relies on the width 40 when it checks the loaded
		// picture.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file.getPath();
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends Activity> T show(Class<T> type, Food food) {
		// An explicit Intent for the screen; for null the extra is left out entirely, so the
		// screen finds no "food".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		if (food != null) {
			intent.putExtra("food", food);
		}
		return open(type, intent);
	}

	protected static void idle() {
		// Runs every task due on the paused main looper, including posted UI updates.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for work that the screens hand to plain threads. */
	protected static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		// Ten-second limit. The loop polls every 20 ms and idles the main looper between checks,
		// so results the worker posts back are processed as well.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(20);
			idle();
		}
	}

	/** Runs the action, waits for the plain threads that it starts and returns what they threw. */
	protected static List<Throwable> crashesOf(Runnable action) throws InterruptedException {
		List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		// Swapping the default handler catches exceptions from threads that have no handler of
		// their own; the previous handler is put back after the joins.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		// Snapshot of the live threads, so only the threads started by the action are joined.
		Set<Thread> running = Thread.getAllStackTraces().keySet();
		action.run();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Plain new Thread(...) instances get default names of the form "Thread-N", which
			// filters out runner and JVM threads.
			if (!running.contains(thread) && thread.getName().startsWith("Thread-")) {
				// Waits up to ten seconds for each such thread.
				thread.join(10000);
			}
		}
		Thread.setDefaultUncaughtExceptionHandler(before);
		return crashes;
	}

	/** The save and back buttons of Define and Modify act on a touch, not a click. */
	protected static void press(View view) {
		long now = SystemClock.uptimeMillis();
		// Sends only ACTION_DOWN at (1,1) with no UP, which is enough for listeners that act on
		// the down event.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((Food) list.getAdapter().getItem(i)).getCn_name());
		}
		return names;
	}

	protected static Intent nextStarted(Activity activity, Class<? extends Activity> expected) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Takes the oldest started Intent not yet consumed and fails unless it names the expected
		// class.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
