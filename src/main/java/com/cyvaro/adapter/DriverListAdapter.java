/*
 * Shows a list of CoachShowsBean rows, each with a head image, a name, an age line and an about
 * text. Each row is inflated once, and its child views are kept in a ViewHolder stored as the
 * row's tag, so a recycled row skips the view lookups. setList swaps in a new list and tells the
 * attached list view to redraw. The list must not be null, because getCount calls size on it
 * directly.
 */
package com.cyvaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvaro.bean.CoachShowsBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.ImageManager;

import java.util.List;

public class DriverListAdapter extends BaseAdapter {
    private Context context;
    private List<CoachShowsBean> list;
    public LayoutInflater layoutInflater;
    public String mType;

    /**
     * The caller's list is kept by reference, so later changes to it appear once
     * notifyDataSetChanged is called.
     */
    public DriverListAdapter(Context context, List<CoachShowsBean> listFiles, String type) {
        this.context = context;
        this.list = listFiles;
        mType = type;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setList(List<CoachShowsBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The layout is inflated with a null parent, so the LayoutParams that item_list_driver
            // gives its root are not applied.
            convertView = layoutInflater.inflate(R.layout.item_list_driver, null);
            holder.headimg = (ImageView) convertView.findViewById(R.id.iv_driver_head);
            holder.name = (TextView) convertView.findViewById(R.id.tv_driver_name);
            holder.age = (TextView) convertView.findViewById(R.id.tv_driver_age);
            holder.info = (TextView) convertView.findViewById(R.id.tv_driver_info);
            convertView.setTag(holder);
        } else {
            // A recycled row always carries a holder, because every row made by this method is
            // tagged when it is created.
            holder = (ViewHolder) convertView.getTag();
        }
        CoachShowsBean bean = list.get(position);
        String imgPath = bean.getHeadImg();
        // The head image is loaded asynchronously by the shared ImageLoader, using the coach
        // options from ImageManager.
        ImageLoader.getInstance().displayImage(imgPath, holder.headimg,ImageManager.getCoachOptions());

        holder.name.setText(bean.getName());
        // The age sits between a fixed prefix and suffix: an age of 5 gives the prefix, then "5",
        // then the suffix.
        holder.age.setText("教龄:"+ bean.getAge() +"年");
        holder.info.setText(bean.getAbout());
        return convertView;
    }



    private class ViewHolder {
        ImageView headimg;
        TextView name;
        TextView age;
        TextView info;
    }
}
