/*
 * Callback that reports a click inside a list row with its position and a which code.
 */
package com.cyvaro.adapter;

import android.view.View;

public interface ListItemClickHelp {
	void onClick(View item, View widget, int position, int which);
}
