/*
 * RadioButton subclass with only the XML inflation constructor and no added behaviour.
 */
package com.cyvaro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 布局里使用的单选按钮
 */
public class CustomRadioButton extends RadioButton {

	public CustomRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
