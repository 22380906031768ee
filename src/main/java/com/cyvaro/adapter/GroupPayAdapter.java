package com.cyvaro.adapter;

import android.content.Context;

import com.cyvaro.bean.GoodBean;

import java.util.List;

/**
 * Group-buy deals on the old home page: the same rows as the group-buy list.
 */
public class GroupPayAdapter extends GroupBuyAdapter {

    public GroupPayAdapter(Context context, List<GoodBean> listFiles) {
        super(context, listFiles);
    }
}
