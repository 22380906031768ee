/*
 * Imports the bundled question bank on a background thread. It reads the exam JSON asset into the
 * database through JsonUtil, then copies every distinct image referenced by Exam.Img from assets
 * to external storage. Success is judged by counting Exam rows afterwards, not by the absence of
 * exceptions. The isReadToDB flag is set only when rows exist, but the finish broadcast and
 * stopSelf always happen.
 */
package com.cyvaro.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;

import com.cyvaro.utils.Constant;
import com.cyvaro.utils.JsonUtil;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.SPUtils;

import org.litepal.tablemanager.Connector;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 首次启动导入题库（后台线程）：
 * 1. 读 assets/exam.json（GB2312）写入数据库；
 * 2. 把题目引用的图片（Exam.Img，如 "/tk/12.jpg"，对应 assets/tk/12.jpg）复制到
 *    Constant.OUTPUT_DIRECTORY + Img，模考、查看模式从那里加载；
 * 3. 题库有题时记下 isReadToDB，发送广播 com.xcy.unzip.finish 关闭加载框。
 */
public class UnZipService extends Service {

	// 随应用发布的题库
	public static final String EXAM_ASSET = "exam.json";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start command launches a new import thread; nothing prevents two imports from
		// running together.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// If reading the JSON throws, copyImages is skipped, but the row count below is
				// still checked.
				try {
					JsonUtil.readJsonData(getApplicationContext(), EXAM_ASSET);
					copyImages();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// A partial import that inserted some rows before failing still counts as done.
				if (examCount() > 0) {
					SPUtils.put(getApplicationContext(), "isReadToDB", true);
				} else {
					LogUtil.e("####", "题库导入失败");
				}
				// Sent even on failure, so the loading dialog is always closed.
				sendBroadcast(new Intent("com.xcy.unzip.finish"));
				stopSelf();
			}
		}).start();
		return START_NOT_STICKY;
	}

	private int examCount() {
		Cursor cursor = Connector.getDatabase().rawQuery("select count(*) from Exam", null);
		try {
			// An empty cursor gives 0.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 复制题目图片，"?"后的参数去掉；assets 里没有的跳过
	 */
	private void copyImages() throws IOException {
		Cursor cursor = Connector.getDatabase().rawQuery(
				"select distinct Img from Exam where Img is not null and Img != ''", null);
		try {
			while (cursor.moveToNext()) {
				String img = cursor.getString(0);
				// For example, "/tk/12.jpg?v=2" becomes "/tk/12.jpg", read from asset "tk/12.jpg"
				// and written to OUTPUT_DIRECTORY + "/tk/12.jpg".
				if (img.indexOf("?") != -1) {
					img = img.substring(0, img.indexOf("?"));
				}
				File out = new File(Constant.OUTPUT_DIRECTORY + img);
				// A path like "/" would leave an empty asset name after the first character is
				// dropped.
				if (img.length() < 2) {
					continue;
				}
				InputStream in;
				try {
					in = getAssets().open(img.substring(1));
				} catch (FileNotFoundException e) {
					// Images missing from assets are skipped without a log.
					continue;
				}
				// The parent folders of the image, such as /tk, are created on the first image
				// that needs them.
				out.getParentFile().mkdirs();
				OutputStream os;
				try {
					os = new FileOutputStream(out);
				} catch (IOException e) {
					// The input stream is closed before rethrowing so it does not leak. One
					// unwritable file aborts the remaining copies.
					in.close();
					throw e;
				}
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						os.write(buf, 0, n);
					}
				} finally {
					os.close();
					in.close();
				}
			}
		} finally {
			// The cursor is closed even when a copy throws partway through.
			cursor.close();
		}
	}
}
