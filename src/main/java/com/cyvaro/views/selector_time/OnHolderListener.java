package com.cyvaro.views.selector_time;

import android.view.View;

/**
 * Reports an item click at the holder level with the item, view and position, but no dialog.
 */
public interface OnHolderListener {

    public void onItemClick(Object item, View view, int position);

}
