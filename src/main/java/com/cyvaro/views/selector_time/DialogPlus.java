package com.cyvaro.views.selector_time;

/**
 * 对话框；本包 OnClickListener、OnItemClickListener、OnDismissListener、
 * OnCancelListener、OnBackPressListener 回调时把它作为参数传回
 */
public class DialogPlus {
}
