package com.cyvaro.views.selector_time;

import android.widget.BaseAdapter;

/**
 * A Holder whose rows come from a BaseAdapter and whose item clicks go to an OnHolderListener.
 */
public interface HolderAdapter extends Holder {

    public void setAdapter(BaseAdapter adapter);

    public void setOnItemClickListener(OnHolderListener listener);

}
