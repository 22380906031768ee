/*
 * Supplies Universal Image Loader display options for each kind of picture and compresses image
 * files. Most option sets cache in memory and on disk with RGB_565 bitmaps, and show a placeholder
 * drawable while loading, for an empty URI and on failure. The two pass options use no
 * placeholder, and permit images skip caching and honour EXIF rotation. compressBiamp downsamples
 * by powers of two, lowers the JPEG quality until the size limit is met, and writes the result to
 * the app cache.
 */
package com.cyvaro.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvaro.BaseApplication;
import com.cyvaro.mb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片加载（Universal Image Loader，在 BaseApplication 中初始化）
 */
public class ImageManager {

	public static ImageLoader getInstance() {
		return ImageLoader.getInstance();
	}

	/**
	 * RGB_565 uses two bytes per pixel instead of four, which halves bitmap memory and drops
	 * alpha.
	 */
	private static DisplayImageOptions getOptions(int defaultRes) {
		return new DisplayImageOptions.Builder().showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	private static DisplayImageOptions getOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	// 用户头像
	public static DisplayImageOptions getUserHeadOptions() {
		return getOptions(R.drawable.ic_launcher);
	}

	// 教练
	public static DisplayImageOptions getCoachOptions() {
		return getOptions(R.drawable.ic_launcher);
	}

	// 驾校
	public static DisplayImageOptions getSchoolOptions() {
		return getOptions(R.drawable.default_slider_n);
	}

	// 团购
	public static DisplayImageOptions getGroupBuyOptions() {
		return getOptions(R.drawable.default_slider_n);
	}

	// 启动页广告
	public static DisplayImageOptions getSplashOptions() {
		return getOptions(R.drawable.splash_bg);
	}

	// 模考是否及格
	public static DisplayImageOptions getIsPassOptions() {
		return getOptions();
	}

	// 模考成绩图
	public static DisplayImageOptions getPassOptions() {
		return getOptions();
	}

	// 本地证件图片
	public static DisplayImageOptions getPermitOptions() {
		// Caching is off, so each display decodes the local file again. EXIF orientation is
		// applied so rotated camera photos appear upright.
		return new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * 压缩图片到 maxKb 以内，写到缓存目录，返回压缩后的文件；无法解码时返回原文件
	 */
	public static File compressBiamp(String path, int maxKb) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This first decode reads only the dimensions and allocates no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// 长边缩到 1280 像素以内
		while (Math.max(opts.outWidth, opts.outHeight) / sample > 1280) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		// An unreadable or non-image file is returned unchanged, so every path of this method
		// returns a File.
		if (bitmap == null) {
			return new File(path);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Quality drops by 10 from 90 and stops at 10 even if the result is still over maxKb; e.g.
		// a 350 KB result with maxKb 200 retries at 80, then 70, and so on. Integer division lets
		// a result up to 1023 bytes over the limit pass.
		while (out.size() / 1024 > maxKb && quality > 10) {
			out.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		// recycle frees the pixels now; the JPEG bytes are already in out.
		bitmap.recycle();
		// The timestamp gives each call its own file name, so earlier results are not overwritten.
		// The files stay in the cache directory.
		File file = new File(BaseApplication.mInstance.getCacheDir(), "compress_"
				+ System.currentTimeMillis() + "_" + new File(path).getName() + ".jpg");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			out.writeTo(fos);
		} catch (IOException e) {
			LogUtil.e("ImageManager", "compressBiamp " + e);
			// On a write failure the original path is returned instead of a partly written file.
			return new File(path);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}
}
