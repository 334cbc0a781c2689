/*
 * Static bitmap helpers: load a picture file, halve a bitmap's size, and crop its centred square.
 */
package cn.torlevia.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 图片工具：读取美食图片，缩小和裁剪拍到的照片
 */
public class BitmapUtils {

	/**
	 * 读取图片文件，路径为空或文件不存在时返回null
	 */
	public static Bitmap getPic(String path) {
		if (path == null || "".equals(path) || !new File(path).isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 把相机照片缩小为一半
	 */
	public static Bitmap reducePic(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// Math.max(1, …) keeps each side at least 1 pixel, because a 1-pixel side would halve to
		// 0; a 640x480 photo becomes 320x240.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 2), Math.max(1, bitmap.getHeight() / 2), true);
	}

	/**
	 * 从中间裁出正方形，保留照片的中心部分
	 */
	public static Bitmap cutPic(Bitmap bitmap) {
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// The offsets centre the square on the longer side: 320x240 gives side 240, x offset 40
		// and y offset 0.
		return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
	}
}
