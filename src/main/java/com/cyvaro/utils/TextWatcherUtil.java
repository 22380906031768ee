/*
 * Caps an EditText at maxLength characters: after each edit, any text past the limit is deleted, a
 * toast names the limit, and the cursor moves to the end.
 */
package com.cyvaro.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 限制输入框的字数，超出时截断并提示
 */
public class TextWatcherUtil implements TextWatcher {

	private Context context;
	private EditText editText;
	private int maxLength;

	public TextWatcherUtil(Context context, EditText editText, int maxLength) {
		this.context = context;
		this.editText = editText;
		this.maxLength = maxLength;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > maxLength) {
			ToastUtil.show(context, "最多只能输入" + maxLength + "个字");
			// Deleting from an Editable calls afterTextChanged again, but the length then equals
			// maxLength, so the nested call does nothing.
			s.delete(maxLength, s.length());
			editText.setSelection(s.length());
		}
	}
}
