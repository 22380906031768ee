package com.cyvaro.views.selector_time;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Describes the content holder of a DialogPlus. It takes a key listener, a background resource,
 * and a header and footer, and builds its view from an inflater and a parent through getView.
 */
public interface Holder {

    public void setOnKeyListener(View.OnKeyListener listener);

    public void setBackgroundResource(int resId);

    public View getInflatedView();

    public void addHeader(View header);
    public void addFooter(View footer);

    public View getHeader();
    public View getFooter();

    public View getView(LayoutInflater inflater, ViewGroup parent);

}
