/*
 * Reads whole text files into UTF-8 strings, from a file path or from the app's assets. It logs
 * and returns null on any I/O failure. Both public methods pass their stream to read, which closes
 * it.
 */
package com.cyvaro.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件读取
 */
public class FileUpDownUtils {

	/**
	 * 读取SD卡上的文本文件，失败返回 null
	 */
	public static String getFileFromSD(String path) {
		try {
			return read(new FileInputStream(path));
		} catch (IOException e) {
			LogUtil.e("FileUpDownUtils", "getFileFromSD " + path + " : " + e);
			return null;
		}
	}

	/**
	 * 读取文本文件：路径存在时读文件，否则读 assets 中的同名文件；失败返回 null
	 */
	public static String readFile(Context context, String path) {
		try {
			// A file that exists at path takes priority over an asset with the same name.
			// Otherwise path is opened as an asset path.
			if (new File(path).exists()) {
				return read(new FileInputStream(path));
			}
			return read(context.getAssets().open(path));
		} catch (IOException e) {
			LogUtil.e("FileUpDownUtils", "readFile " + path + " : " + e);
			return null;
		}
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reads in 8 KB chunks and decodes once at the end, so multi-byte UTF-8 characters
			// split across chunks stay intact.
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return out.toString("UTF-8");
		} finally {
			// The stream is closed even when reading throws.
			in.close();
		}
	}
}
