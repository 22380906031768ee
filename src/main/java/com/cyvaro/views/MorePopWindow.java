/*
 * Popup window sized to its content that toggles below an anchor view.
 */
package com.cyvaro.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 标题栏“更多”菜单和筛选条件的弹出窗口，显示在按钮下方
 */
public class MorePopWindow extends PopupWindow {

	public MorePopWindow(Activity context, View contentView) {
		// The last argument makes the popup focusable, so it receives key events such as back.
		super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 点击外部关闭
		setOutsideTouchable(true);
		update();
	}

	/**
	 * 未显示时显示在 parent 下方，已显示时关闭
	 */
	public void showPopupWindow(View parent) {
		if (!isShowing()) {
			showAsDropDown(parent);
		} else {
			dismiss();
		}
	}

}
