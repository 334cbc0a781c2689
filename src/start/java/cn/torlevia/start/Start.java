/*
 * main runs the single start test through JUnitCore and turns its outcome into the process exit
 * code. The test builds AdActivity under Robolectric, then repeatedly takes the Intent the current
 * screen started and builds that activity, until a screen starts nothing. It then drains the main
 * looper and walks the final screen's decor view depth-first with printTexts. Finally it draws
 * that view into a bitmap the size of the decor view and writes it out.
 */
package cn.torlevia.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.torlevia.ui.AdActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * 启动程序（不是测试）：在Robolectric里从AdActivity启动应用，跟着打开的页面走到留下的那个，
 * 打印它的名字和看得见的文字，并把它画成PNG。
 * 运行：mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	public static void main(String[] args) {
		// Running through JUnitCore lets the Robolectric runner set up the simulated Android
		// environment that a plain main method lacks.
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// Exit code 0 on success and 1 on any failure, so a calling script can check it.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Activity screen = Robolectric.buildActivity(AdActivity.class).setup().get();
		Intent next;
		// 依次打开每个页面启动的下一个页面，直到没有新页面
		while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
			// Loads the class named by the Intent's component; asSubclass throws
			// ClassCastException if that class is not an Activity.
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			Activity opened = Robolectric.buildActivity(type, next).setup().get();
			// Screens that finish during setup, such as one that forwards and closes, are marked
			// "(finished)".
			System.out.println("opened: " + type.getSimpleName() + (opened.isFinishing() ? " (finished)" : ""));
			screen = opened;
		}
		// Runs pending main-looper work, such as posted UI updates, before the screen is read and
		// drawn.
		ShadowLooper.idleMainLooper();
		System.out.println("screen that stays: " + screen.getClass().getSimpleName());
		View root = screen.getWindow().getDecorView();
		printTexts(root);

		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The output path can be overridden with -Dstart.png=…; otherwise it is target/start.png.
		String png = System.getProperty("start.png", "target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: " + png);
	}

	private static void printTexts(View view) {
		// A view that is GONE or INVISIBLE returns before its children are visited, so whole
		// hidden subtrees are skipped.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Falls back to the hint when the field is empty, so blank inputs still show what they
			// ask for.
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0) {
				System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
			}
		} else if (view.getContentDescription() != null) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + view.getContentDescription());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
