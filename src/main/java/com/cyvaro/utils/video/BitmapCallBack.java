/*
 * Single-method callback handing over a URL string with a Bitmap.
 */
package com.cyvaro.utils.video;

import android.graphics.Bitmap;

public interface BitmapCallBack {
	void callBack(String url, Bitmap mBitmap);
}
