/*
 * Builds the app's dialogs on one styled Dialog whose window gravity is set for each use: centered
 * for loading, prompts and custom views, and at the bottom for input, lists and photo choice. Some
 * methods inflate their own layout and others take a view from the caller, then adjust the cancel
 * rules or the window size. Buttons wired through bindButton run the caller's listener first and
 * then dismiss the dialog. None of the methods shows the dialog; the caller must call show.
 */
package com.cyvaro.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyvaro.mb.R;

/**
 * 对话框工具。由本类生成按钮的对话框，点击按钮后先回调再自动关闭
 */
public class DialogUtil {

	/**
	 * 居中显示的对话框
	 */
	private static Dialog createDialog(Context context, View view, int gravity) {
		// Every dialog in this class is created here with the action_sheet style, so a change to
		// that style affects all of them.
		Dialog dialog = new Dialog(context, R.style.action_sheet);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		// getWindow can return null, and in that case the gravity and size changes are skipped.
		if (window != null) {
			window.setGravity(gravity);
			// Bottom dialogs get the full width and content height. Centered dialogs keep the size
			// from the style.
			if (gravity == Gravity.BOTTOM) {
				window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT);
			}
		}
		return dialog;
	}

	/**
	 * 点击后回调 listener（可为 null）并关闭对话框
	 */
	private static void bindButton(final Dialog dialog, View button,
			final View.OnClickListener listener) {
		// This replaces any click listener already set on the button.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				// Dismiss runs after the callback, so the listener still sees the dialog showing.
				dialog.dismiss();
			}
		});
	}

	/**
	 * 加载中
	 */
	public static Dialog getLoadingDialog(Context context) {
		// Uses the default loading message.
		return getLoadingDialog(context, "加载中...");
	}

	public static Dialog getLoadingDialog(Context context, String msg) {
		// Inflating with a null parent ignores the layout_ attributes on the root of the layout,
		// so the dialog window decides the size.
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
		((TextView) view.findViewById(R.id.tv_loading_msg)).setText(msg);
		Dialog dialog = createDialog(context, view, Gravity.CENTER);
		// An outside touch does not close it, but the back key still cancels it because
		// setCancelable is left at its default.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * 没有网络，可去系统设置
	 */
	public static Dialog getNoNetDialog(final Context context) {
		// The cancel button has no callback and only dismisses.
		return getCommDialog(context, "网络异常", "当前网络不可用，请检查网络设置", "去设置", "取消",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
						// NEW_TASK lets startActivity work when context is not an Activity, such
						// as the application context.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}, null);
	}

	/**
	 * 居中显示自定义视图
	 */
	public static Dialog getDialog(Context context, View view) {
		return createDialog(context, view, Gravity.CENTER);
	}

	/**
	 * 底部弹出的输入框
	 */
	public static Dialog getCommentDialog(Context context, View view) {
		Dialog dialog = createDialog(context, view, Gravity.BOTTOM);
		Window window = dialog.getWindow();
		if (window != null) {
			// 弹出时显示软键盘
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
					| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		return dialog;
	}

	/**
	 * 底部弹出的选择列表，高度为屏幕的一半
	 */
	public static Dialog getCommentDialog1(Context context, View view) {
		Dialog dialog = createDialog(context, view, Gravity.BOTTOM);
		Window window = dialog.getWindow();
		if (window != null) {
			// This replaces the wrap-content height that createDialog set with half the screen
			// height; e.g. a 1920-pixel screen gives 960 pixels.
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, getScreenHeight(context) / 2);
		}
		return dialog;
	}

	/**
	 * 城市切换提示，点外部不关闭
	 */
	public static Dialog getCityDialog(Context context, View view) {
		Dialog dialog = createDialog(context, view, Gravity.CENTER);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * 模拟考试交卷、退出提示，只能通过按钮关闭
	 */
	public static Dialog getDialogByExam(Context context, View view) {
		Dialog dialog = createDialog(context, view, Gravity.CENTER);
		// Neither back nor an outside touch closes it, so the view passed in must have its own
		// buttons that dismiss it.
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * 通用确认框
	 */
	public static Dialog getCommDialog(Context context, String title, String message,
			String okText, String cancelText, View.OnClickListener okListener,
			View.OnClickListener cancelListener) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
		Dialog dialog = createDialog(context, view, Gravity.CENTER);
		((TextView) view.findViewById(R.id.tv_dialog_title)).setText(title);
		((TextView) view.findViewById(R.id.tv_dialog_message)).setText(message);
		// The buttons are read as TextView, so any TextView subclass in the layout works.
		TextView ok = (TextView) view.findViewById(R.id.btn_dialog_ok);
		TextView cancel = (TextView) view.findViewById(R.id.btn_dialog_cancel);
		ok.setText(okText);
		cancel.setText(cancelText);
		bindButton(dialog, ok, okListener);
		bindButton(dialog, cancel, cancelListener);
		return dialog;
	}

	/**
	 * 模拟考试规则：科目一100题，科目四50题，45分钟，90分及格
	 */
	public static Dialog getExamWarningDialog(Context context, int subjectId,
			View.OnClickListener listener) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_exam_warning, null);
		Dialog dialog = createDialog(context, view, Gravity.CENTER);
		String content;
		// Any subject id other than 4, including unknown ids, gets the subject one rules text.
		if (subjectId == 4) {
			content = "1. 科目四模拟考试共50题，每题2分；\n2. 考试时间45分钟；\n3. 满分100分，90分及格；\n4. 交卷后不能修改答案。";
		} else {
			content = "1. 科目一模拟考试共100题，每题1分；\n2. 考试时间45分钟；\n3. 满分100分，90分及格；\n4. 交卷后不能修改答案。";
		}
		((TextView) view.findViewById(R.id.tv_exam_warning_content)).setText(content);
		bindButton(dialog, view.findViewById(R.id.btn_exam_warning_start), listener);
		// Cancel only dismisses.
		bindButton(dialog, view.findViewById(R.id.btn_exam_warning_cancel), null);
		return dialog;
	}

	/**
	 * 非WIFI下载提示，两个按钮都回调 listener（按 id 区分）
	 */
	public static Dialog getWarnNotWifiDialog(Context context, View.OnClickListener listener) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_not_wifi, null);
		Dialog dialog = createDialog(context, view, Gravity.CENTER);
		// Both buttons share one listener, which tells them apart by the clicked view's id. Either
		// click dismisses afterwards.
		bindButton(dialog, view.findViewById(R.id.btn_not_wifi_sure), listener);
		bindButton(dialog, view.findViewById(R.id.btn_not_wifi_cancel), listener);
		return dialog;
	}

	/**
	 * 拍照、相册选择
	 */
	public static Dialog getPhotoActionSheet(Context context, View.OnClickListener listener) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_photo_action_sheet, null);
		Dialog dialog = createDialog(context, view, Gravity.BOTTOM);
		// Camera and album share the listener and are told apart by view id. Cancel only
		// dismisses.
		bindButton(dialog, view.findViewById(R.id.action_sheet_photo_camera_bt), listener);
		bindButton(dialog, view.findViewById(R.id.action_sheet_photo_album_bt), listener);
		bindButton(dialog, view.findViewById(R.id.action_sheet_cancel_bt), null);
		return dialog;
	}

	/**
	 * 屏幕高度（像素）
	 */
	public static int getScreenHeight(Context context) {
		// getCommentDialog1 halves this value to set the sheet height.
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
