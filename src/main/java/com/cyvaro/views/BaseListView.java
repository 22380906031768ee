/*
 * ListView subclass that adds no behaviour; both constructors forward to ListView for use from
 * code and from XML.
 */
package com.cyvaro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 下拉刷新列表（PullToRefreshListView）里的列表
 */
public class BaseListView extends ListView {

	public BaseListView(Context context) {
		super(context);
	}

	public BaseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
