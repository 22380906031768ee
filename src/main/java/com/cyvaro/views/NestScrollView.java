/*
 * ScrollView subclass with only the XML inflation constructor and no added behaviour.
 */
package com.cyvaro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 嵌套 ListViewForScrollView、ScrollGridView 的滚动视图
 */
public class NestScrollView extends ScrollView {

	public NestScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
