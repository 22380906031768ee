package com.cyvaro.views.selector_time;

/**
 * Called with the DialogPlus on which the back key was pressed.
 */
public interface OnBackPressListener {

    public void onBackPressed(DialogPlus dialog);

}
