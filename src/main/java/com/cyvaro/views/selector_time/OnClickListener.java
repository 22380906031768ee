package com.cyvaro.views.selector_time;

import android.view.View;

/**
 * Receives a click on a view together with the DialogPlus that contains it.
 */
public interface OnClickListener {

    public void onClick(DialogPlus dialog, View view);

}
