/*
 * Button subclass with only the XML inflation constructor and no added behaviour.
 */
package com.cyvaro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 布局里使用的按钮
 */
public class CustomButton extends Button {

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
