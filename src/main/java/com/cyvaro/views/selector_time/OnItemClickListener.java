package com.cyvaro.views.selector_time;

import android.view.View;

/**
 * Reports an item click with its owning DialogPlus, plus the item, view and position.
 */
public interface OnItemClickListener {

    public void onItemClick(DialogPlus dialog, Object item, View view, int position);

}
