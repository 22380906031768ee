/*
 * Shows a bottom sheet with two checkboxes for the practice settings stored under STAT_NEXT and
 * STUDY_MODE. The boxes start from the saved values, with false as the default. Changes are
 * written back only when the confirm button is pressed; closing the sheet any other way discards
 * them. After saving, the optional SettingListener is notified before the sheet closes.
 */
package com.cyvaro.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.cyvaro.mb.R;

/**
 * 做题设置（底部弹出）：答对自动下一题 STAT_NEXT、背题模式 STUDY_MODE
 */
public class ExamSettingDialogUtil {

	private Context context;
	private SettingListener listener;

	public interface SettingListener {
		void setting();
	}

	public ExamSettingDialogUtil(Context context) {
		this.context = context;
	}

	/**
	 * The click handler reads this field when the click happens, so the listener may be set before
	 * or after getSettingSheet.
	 */
	public void settingListener(SettingListener listener) {
		this.listener = listener;
	}

	public Dialog getSettingSheet() {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_exam_setting, null);
		final Dialog dialog = new Dialog(context, R.style.action_sheet);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
		}
		final CheckBox cbNext = (CheckBox) view.findViewById(R.id.cb_setting_auto_next);
		final CheckBox cbStudy = (CheckBox) view.findViewById(R.id.cb_setting_study_mode);
		// SPUtils.get reads a boolean because the default is a Boolean, so the cast holds for
		// stored booleans.
		cbNext.setChecked((Boolean) SPUtils.get(context, "STAT_NEXT", false));
		cbStudy.setChecked((Boolean) SPUtils.get(context, "STUDY_MODE", false));
		view.findViewById(R.id.btn_setting_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The values are saved before the listener runs, so the listener reads the new
				// settings.
				SPUtils.put(context, "STAT_NEXT", cbNext.isChecked());
				SPUtils.put(context, "STUDY_MODE", cbStudy.isChecked());
				if (listener != null) {
					listener.setting();
				}
				dialog.dismiss();
			}
		});
		return dialog;
	}
}
