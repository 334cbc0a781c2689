/*
 * Takes a photo with the android.hardware.Camera API and returns its file path to the caller.
 * SurfaceCallback opens the camera when the preview surface is created, sets sizes and starts
 * preview when the surface changes, and releases it when destroyed; camera is null outside that
 * span, and both shooting paths check it. The take button or the hardware camera key calls
 * takePicture with MyPictureCallback, which shrinks, rotates, crops and writes the image as JPEG
 * to one fixed path. On success it puts that path in the result as "picPath" with RESULT_OK and
 * finishes; on failure the screen stays open for another try.
 */
package cn.torlevia.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.torlevia.utils.BitmapUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 拍照,绘图
 * 
 * */
public class PhotoActivity extends Activity {
	private static final String TAG = MainActivity.class.getSimpleName();

	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private ImageButton takePicButton;
	private Camera camera;
	private Bitmap bitmap;

	// 新生成图片存储的路径
	private String picPath = Environment.getExternalStorageDirectory() + "/foods/" + "temp.jpg";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo);

		surfaceView = (SurfaceView) this.findViewById(R.id.surfaceView);
		// 取得控制Surface的SurfaceHolder对象
		surfaceHolder = surfaceView.getHolder();
		// 指定SurfaceHolder类型
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// Fixes the surface buffer at 171 by 144 pixels whatever size the view has on screen.
		surfaceHolder.setFixedSize(171, 144);

		surfaceHolder.addCallback(new SurfaceCallback());

		takePicButton = (ImageButton) findViewById(R.id.take_pic);
		takePicButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 相机没打开或上一张还在处理（进度条显示中）时不拍
				if (camera == null || findViewById(R.id.progressBar).getVisibility() == View.VISIBLE) {
					return;
				}

				// The progress bar doubles as a busy flag: once shown it blocks further button
				// taps until a failure hides it or the activity finishes.
				findViewById(R.id.progressBar).setVisibility(View.VISIBLE);

				// Only the JPEG callback is given; shutter and raw callbacks are null on this
				// path.
				camera.takePicture(null, null, new MyPictureCallback());

				// 回收内存
				System.gc();
			}
		});
	}

	// 快门回调
	private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {

		@Override
		public void onShutter() {
			// 按下快门
		}
	};

	// 不会处理原始图片数据
	private Camera.PictureCallback rawCallback = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(byte[] _data, Camera _camera) {

			// 在相机进行了一次快照操作之后会被执行
		}
	};

	/*
	 * 拍照回调：生成bitmap并继续预览，将图片缩小、旋转90度、裁剪后压缩保存到本地，再把路径返回给调用者。
	 */
	private final class MyPictureCallback implements Camera.PictureCallback {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// Decodes the JPEG bytes the camera delivered into a full bitmap.
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// 拍完照之后继续预览
			camera.startPreview();

			// If reducePic gives null or saving fails, "save fail" is shown, the progress bar goes
			// and the screen stays open without a result, ready for another shot.
			bitmap = BitmapUtils.reducePic(bitmap);

			if (null != bitmap) {
				try {
					// The file opens before processing. If the foods folder is missing, the
					// exception is caught below and no result is returned.
					FileOutputStream out = new FileOutputStream(picPath);
					// 因为摄像机预览默认是旋转90度显示的，所以拍摄出来的图像也应该是旋转了90度，因此需要旋转图像
					Matrix matrix = new Matrix();
					// Rotation by 90 degrees swaps width and height, e.g. 640 by 480 becomes 480
					// by 640, matching the rotated preview.
					matrix.setRotate(90);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

					// Cropping runs after rotation, so it works on the upright image.
					bitmap = BitmapUtils.cutPic(bitmap);

					// 写到文件
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.flush();
					out.close();
					Toast.makeText(PhotoActivity.this, "save success", Toast.LENGTH_LONG).show();

					// 打包存入picpath
					Intent intent = new Intent();
					intent.putExtra("picPath", picPath);
					// The caller reads the path from the "picPath" extra, as ModifyActivity does
					// in onActivityResult.
					PhotoActivity.this.setResult(Activity.RESULT_OK, intent);
					PhotoActivity.this.finish();

				} catch (Exception e) {
					// Any failure from opening the file to compressing ends here; hiding the
					// progress bar re-enables the take button.
					e.printStackTrace();
					findViewById(R.id.progressBar).setVisibility(View.GONE);
					Toast.makeText(PhotoActivity.this, "save fail", Toast.LENGTH_LONG).show();
				}
			} else {
				findViewById(R.id.progressBar).setVisibility(View.GONE);
				Toast.makeText(PhotoActivity.this, "save fail", Toast.LENGTH_LONG).show();
			}
		}

	}

	// 拍照的取景器
	private final class SurfaceCallback implements SurfaceHolder.Callback {

		@Override
		public void surfaceCreated(SurfaceHolder holder) {// 开始预览
			try {
				// Camera.open() without an argument opens the first back-facing camera.
				camera = Camera.open();
				// 当前是横屏，代码设置旋转90度
				camera.setDisplayOrientation(90);
				// 设置显示
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				// Only setPreviewDisplay throws IOException here, after open succeeded, so camera
				// is non-null when released; nulling it makes the later callbacks and both
				// shooting paths skip.
				camera.release();
				camera = null;
				Log.e(TAG, e.getMessage());
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			// 相机没能打开预览时camera为null
			if (camera == null) {
				return;
			}
			// 640x480 is requested for preview and picture only where the lists hold it; else the
			// camera keeps its own sizes.
			Camera.Parameters parameters = camera.getParameters();
			List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
			List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
			for (Camera.Size previewSize : previewSizes) {
				Log.i("camera_previewSize", previewSize.width + "," + previewSize.height);
			}
			for (Camera.Size pictureSize : pictureSizes) {
				Log.i("camera_pictureSize", pictureSize.width + "," + pictureSize.height);
			}

			// 屏幕为横向，而图片宽度要大于高度
			Camera.Size size = camera.new Size(640, 480);
			if (previewSizes.contains(size))
				parameters.setPreviewSize(640, 480);
			if (pictureSizes.contains(size))
				parameters.setPictureSize(640, 480);
			// 预览帧率为5
			parameters.setPreviewFrameRate(5);
			// 设置图片格式
			parameters.setPictureFormat(PixelFormat.JPEG);
			// 设置JPG照片的质量
			parameters.set("jpeg-quality", 85);

			// Parameters take effect only when written back with setParameters, before preview
			// starts.
			camera.setParameters(parameters);
			// 开始预览
			camera.startPreview();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Released and nulled so the shooting paths see no camera once the surface is gone.
			if (camera != null) {
				camera.release();
				camera = null;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下相机键时触发拍照事件
		if (camera != null && event.getRepeatCount() == 0) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_CAMERA:
				// 拍照
				camera.takePicture(shutterCallback, rawCallback, new MyPictureCallback());
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
