/*
 * Binds GoodUser records to item_list_registered rows. getView reuses a recycled row's ViewHolder
 * from its tag, then fills in the user name, the mobile with its middle four digits masked when it
 * has 11 characters, and the date part of add_time. The list is held by reference, so callers
 * change it and then call notifyDataSetChanged themselves.
 */
package com.cyvaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvaro.bean.GoodUser;
import com.cyvaro.mb.R;

import java.util.List;

/**
 * Members signed up for a group-buy deal: name, mobile with its middle digits hidden, and sign-up
 * date.
 */
public class RegisteredInfoAdapter extends BaseAdapter {
    /**
     * Not copied; getCount and getView read it on every call, so it must stay non-null.
     */
    private List<GoodUser> listDatas;
    public LayoutInflater layoutInflater;

    public RegisteredInfoAdapter(Context context, List<GoodUser> listFiles) {
        this.listDatas = listFiles;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return listDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each GoodUser must have a non-null mobile and add_time, because length() and split() are
     * called on them with no check.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The tag set in this branch is what the else branch reads back, so findViewById runs once
        // per inflated row and not on every bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_list_registered, null);
            holder.name = (TextView) convertView.findViewById(R.id.tv_registered_name);
            holder.mobile = (TextView) convertView.findViewById(R.id.tv_registered_mobile);
            holder.time = (TextView) convertView.findViewById(R.id.tv_registered_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GoodUser user = listDatas.get(position);
        holder.name.setText(user.user_name);
        // An 11-digit mobile shows as 138****5678; anything else shows as it is.
        String mobile = user.mobile;
        // substring(0, 3) keeps the first three digits and substring(7) the last four. For
        // "13812345678" that gives "138" + "****" + "5678". A 10- or 12-digit value is left
        // unmasked.
        if (mobile.length() == 11) {
            mobile = mobile.substring(0, 3) + "****" + mobile.substring(7);
        }
        holder.mobile.setText(mobile);
        // Only the date part of "yyyy-MM-ddTHH:mm:ss" is shown.
        holder.time.setText(user.add_time.split("T")[0]);
        return convertView;
    }

    /**
     * Per-row cache of the three TextViews, stored as the row's tag by getView.
     */
    private class ViewHolder {
        TextView name;
        TextView mobile;
        TextView time;
    }
}
