package com.cyvaro.views.selector_time;

/**
 * Notified with the DialogPlus after it is dismissed.
 */
public interface OnDismissListener {

    public void onDismiss(DialogPlus dialog);

}
