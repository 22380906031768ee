package com.cyvaro.adapter;

import android.view.View;

/**
 * Row callbacks from ListViewAdapter: download button taps and confirmed deletions.
 */
public interface OnItemClickListener<T> {
    void onItemClick(View view, int position, T data);

    void delVideoClick(int position, T data);
}
