/*
 * TextView subclass with only the XML inflation constructor and no added behaviour.
 */
package com.cyvaro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 布局里使用的文字控件
 */
public class CustomTextView extends TextView {

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
