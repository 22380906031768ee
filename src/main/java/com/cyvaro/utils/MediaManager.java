/*
 * Gets an avatar picture from the camera or the gallery and turns it into a small square PNG in
 * the cache directory. The caller starts one of the two picker methods from an Activity and must
 * pass its onActivityResult here with the same request codes. The bitmap is center-cropped, scaled
 * to at most HEAD_SIZE on a side and saved, and its path is posted to the given handler. Cancelled
 * results post nothing and show no message; decode and save failures show a toast.
 */
package com.cyvaro.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 头像：拍照或从相册选图，裁成正方形后保存，把图片路径发给 handler（what = 1, obj = 路径）
 */
public class MediaManager {

	// 拍照
	private static final int PHOTO_GRAPH = 1001;
	// 相册
	private static final int PHOTO_ALBUM = 1002;
	// 头像边长
	private static final int HEAD_SIZE = 300;

	public static void getPhotoFromCamera(Activity activity) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// resolveActivity returns null when no app handles image capture; startActivityForResult
		// would throw ActivityNotFoundException in that case.
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			ToastUtil.show(activity, "没有可用的相机");
			return;
		}
		// 不指定输出文件，相机返回缩略图
		activity.startActivityForResult(intent, PHOTO_GRAPH);
	}

	public static void getPhotoFromAlbum(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, PHOTO_ALBUM);
	}

	public static void onActivityResult(Activity activity, Handler handler, int requestCode,
			int resultCode, Intent data) {
		// A cancelled pick, or a result without an intent, ends here with no message.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		Bitmap bitmap = null;
		try {
			if (requestCode == PHOTO_GRAPH) {
				if (data.getExtras() != null) {
					bitmap = (Bitmap) data.getExtras().get("data");
				}
			} else if (requestCode == PHOTO_ALBUM) {
				Uri uri = data.getData();
				if (uri != null) {
					InputStream in = activity.getContentResolver().openInputStream(uri);
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// Sample size 2 decodes at half the width and height, a quarter of the pixels,
					// which lowers memory use before cropping.
					opts.inSampleSize = 2;
					bitmap = BitmapFactory.decodeStream(in, null, opts);
					in.close();
				}
			} else {
				// Other request codes return without effect, so the Activity can pass every result
				// here.
				return;
			}
		} catch (Exception e) {
			LogUtil.e("MediaManager", "读取图片失败 " + e);
		}
		if (bitmap == null) {
			ToastUtil.show(activity, "获取图片失败");
			return;
		}
		// path is null when saving failed, and saveSquare has already shown a toast.
		String path = saveSquare(activity, bitmap);
		if (path != null) {
			Message msg = handler.obtainMessage(1, path);
			handler.sendMessage(msg);
		}
	}

	/**
	 * 居中裁成正方形并缩放后保存为 PNG，返回文件路径
	 */
	private static String saveSquare(Activity activity, Bitmap src) {
		// e.g. a 640 by 480 bitmap gives size 480, a crop offset of x = 80, y = 0, and then a 300
		// by 300 scale. A bitmap smaller than 300 keeps its size.
		int size = Math.min(src.getWidth(), src.getHeight());
		Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - size) / 2,
				(src.getHeight() - size) / 2, size, size);
		Bitmap head = Bitmap.createScaledBitmap(square, Math.min(size, HEAD_SIZE),
				Math.min(size, HEAD_SIZE), true);
		File file = new File(activity.getCacheDir(), "head_" + System.currentTimeMillis() + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value is ignored.
			head.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			LogUtil.e("MediaManager", "保存图片失败 " + e);
			ToastUtil.show(activity, "保存图片失败");
			return null;
		}
	}
}
