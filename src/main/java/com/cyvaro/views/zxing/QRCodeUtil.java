/*
 * Encodes content as a QR code with ZXing, paints it into an ARGB bitmap, optionally draws a logo
 * downloaded from a URL over the center, and writes the result to a PNG file. createQRImage drives
 * the whole path and calls loadLogo for the optional network step; both do blocking I/O. Every
 * failure is logged and reported either as false or as no logo.
 */
package com.cyvaro.views.zxing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成（在子线程里调用：会下载头像、写文件）
 */
public class QRCodeUtil {

	private static final String TAG = "QRCodeUtil";

	/**
	 * 生成二维码图片并保存为 PNG，中间画上头像
	 *
	 * @param content  二维码内容
	 * @param filePath 保存路径
	 * @param logoUrl  头像地址，为空时不画
	 * @return 是否生成并保存成功
	 */
	public static boolean createQRImage(String content, int widthPix, int heightPix, String filePath, String logoUrl) {
		// Null or empty content returns false before any encoding.
		if (TextUtils.isEmpty(content)) {
			return false;
		}
		FileOutputStream out = null;
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// 容错率高，中间被头像挡住也能识别
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			// Leaves a quiet zone of one module around the code.
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
			// Row-major copy of the matrix: pixel (x, y) sits at y * widthPix + x, black for a set
			// module and opaque white otherwise.
			int[] pixels = new int[widthPix * heightPix];
			for (int y = 0; y < heightPix; y++) {
				for (int x = 0; x < widthPix; x++) {
					pixels[y * widthPix + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);

			Bitmap logo = loadLogo(logoUrl);
			if (logo != null) {
				// 头像占二维码宽高的五分之一，居中
				int w = widthPix / 5;
				int h = heightPix / 5;
				int left = (widthPix - w) / 2;
				int top = (heightPix - h) / 2;
				new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + w, top + h), null);
			}
			out = new FileOutputStream(filePath);
			// Returns compress's own result; the stream is closed in finally whichever way the
			// method leaves.
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (WriterException e) {
			Log.e(TAG, "二维码生成失败", e);
		} catch (IOException e) {
			Log.e(TAG, "二维码保存失败", e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.e(TAG, "二维码保存失败", e);
				}
			}
		}
		return false;
	}

	/**
	 * 下载头像，失败时返回 null（只画二维码）
	 */
	private static Bitmap loadLogo(String logoUrl) {
		if (TextUtils.isEmpty(logoUrl)) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(logoUrl).openConnection();
			// Five-second connect and read limits keep a slow logo host from holding up the QR
			// file for long.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			InputStream in = conn.getInputStream();
			// Data that can't be decoded yields null here, which makes the caller skip the logo.
			Bitmap logo = BitmapFactory.decodeStream(in);
			in.close();
			return logo;
		} catch (IOException e) {
			Log.e(TAG, "头像下载失败 " + logoUrl, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

}
