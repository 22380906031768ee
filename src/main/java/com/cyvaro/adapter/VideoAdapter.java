/*
 * Shows VideoInfoBean entries in a grid: cover picture, name and duration text. The list is held
 * by reference and read on every getCount and getView call, so callers mutate it and then notify.
 * Cells are recycled through a ViewHolder stored in each view's tag.
 */
package com.cyvaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvaro.bean.VideoInfoBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.ImageManager;

import java.util.List;

/**
 * Grid of teaching videos: cover, title and length. The list is kept by reference; the callers
 * refill it and notify.
 */
public class VideoAdapter extends BaseAdapter {
    /**
     * Not copied and must not be null; size() and get() are called on it directly.
     */
    private List<VideoInfoBean> listDatas;
    public LayoutInflater layoutInflater;

    public VideoAdapter(Context context, List<VideoInfoBean> listFiles) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated and its three views looked up only once. Recycled cells get their
        // holder back from the tag.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_grid_video, null);
            holder.img = (ImageView) convertView.findViewById(R.id.iv_video_img);
            holder.name = (TextView) convertView.findViewById(R.id.tv_video_name);
            holder.time = (TextView) convertView.findViewById(R.id.tv_video_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VideoInfoBean bean = listDatas.get(position);
        // Covers use the group-buy display options from ImageManager. The request runs on every
        // bind, so a recycled cell is pointed at the current cover.
        ImageManager.getInstance().displayImage(bean.getImage(), holder.img, ImageManager.getGroupBuyOptions());
        holder.name.setText(bean.getName());
        // The duration string is shown exactly as stored, with no formatting here.
        holder.time.setText(bean.getVideoTime());
        return convertView;
    }

    private class ViewHolder {
        ImageView img;
        TextView name;
        TextView time;
    }
}
