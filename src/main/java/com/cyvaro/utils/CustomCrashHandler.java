/*
 * Catches uncaught exceptions for the whole process. setCustomCrashHanler installs the single
 * instance as the default handler and keeps the handler it replaced. On a crash it builds a report
 * with time, device model, SDK level, thread name and stack trace, logs it, writes it to a new
 * file under files/crash, and then passes the exception to the earlier handler.
 * setCustomCrashHanler must be called first, because saveCrashInfo reads mContext.
 */
package com.cyvaro.utils;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常处理：把崩溃信息写到日志和 files/crash 目录，再交给系统默认处理
 */
public class CustomCrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CustomCrashHandler";
	/**
	 * It is created eagerly, so getInstance always returns the same object.
	 */
	private static CustomCrashHandler mInstance = new CustomCrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CustomCrashHandler() {
	}

	public static CustomCrashHandler getInstance() {
		return mInstance;
	}

	public void setCustomCrashHanler(Context context) {
		// Holding the application context keeps this handler from keeping an activity alive.
		mContext = context.getApplicationContext();
		// Without this check a second call would store this handler as its own default, and
		// uncaughtException would then call itself endlessly.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		String info = "time: "
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())
				+ "\nmodel: " + Build.MODEL + "\nsdk: " + Build.VERSION.SDK_INT + "\nthread: "
				+ thread.getName() + "\n" + sw;
		LogUtil.e(TAG, info);
		saveCrashInfo(info);
		// If there was no earlier handler, the crashing thread simply ends after the report.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(String info) {
		try {
			File dir = new File(mContext.getFilesDir(), "crash");
			// If the folder cannot be created, the report is only logged.
			if (!dir.exists() && !dir.mkdirs()) {
				return;
			}
			// The millisecond timestamp gives each crash its own file.
			FileWriter writer = new FileWriter(new File(dir, "crash-"
					+ System.currentTimeMillis() + ".log"));
			try {
				writer.write(info);
			} finally {
				writer.close();
			}
		} catch (Exception e) {
			// Every failure here is caught, including a null mContext, so saving never throws out
			// of the crash handler.
			LogUtil.e(TAG, "保存崩溃信息失败 " + e);
		}
	}
}
