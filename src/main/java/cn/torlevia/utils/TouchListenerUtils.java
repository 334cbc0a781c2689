/*
 * Installs touch listeners that swap an ImageButton's background between a pressed drawable and a
 * normal drawable.
 */
package cn.torlevia.utils;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import cn.torlevia.ui.R;

/**
 * 按钮按下和抬起时切换背景图片
 */
public class TouchListenerUtils {

	/**
	 * 返回按钮：按下时btn_back_pressed，其他时候btn_back_normal
	 */
	public static void setBackButtonTouch(ImageButton button) {
		setImageButtonTouch(button, R.drawable.btn_back_pressed, R.drawable.btn_back_normal);
	}

	/**
	 * 返回false，按钮的点击监听器照常执行
	 */
	public static void setImageButtonTouch(ImageButton button, final int pressed, final int normal) {
		button.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Any other action, including MOVE, UP and CANCEL, restores the normal image, so
				// the button does not stay looking pressed after the finger leaves.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(pressed);
				} else {
					v.setBackgroundResource(normal);
				}
				return false;
			}
		});
	}
}
