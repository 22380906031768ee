/*
 * EditText subclass with only the XML inflation constructor and no added behaviour.
 */
package com.cyvaro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 布局里使用的输入框
 */
public class CustomEditText extends EditText {

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
