/*
 * Reads a file fully into memory and returns it as Base64 text. It logs and returns null on an I/O
 * failure.
 */
package com.cyvaro.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片转 Base64
 */
public class ReadImgToBinary {

	/**
	 * 读取图片文件，返回不带前缀的 Base64 字符串，失败返回 null
	 */
	public static String imgToBase64(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			// NO_WRAP leaves out line breaks, so the result is one continuous line.
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			LogUtil.e("ReadImgToBinary", "imgToBase64 " + path + " : " + e);
			return null;
		} finally {
			// The stream is closed on success and on failure.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
