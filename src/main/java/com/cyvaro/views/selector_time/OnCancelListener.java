package com.cyvaro.views.selector_time;

/**
 * Notified with the DialogPlus that was cancelled.
 */
public interface OnCancelListener {

    public void onCancel(DialogPlus dialog);

}
