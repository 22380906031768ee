/*
 * Feeds a grid with one cell per coach, showing the head photo and name. The list is read live on
 * every call, so a new list is shown through setList, which also redraws; cells are reused through
 * a ViewHolder kept as the view's tag.
 */
package com.cyvaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvaro.bean.CoachShowsBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.ImageManager;

import java.util.List;

/**
 * Grid of a school's coach team, each cell the coach's head photo and name. The list must not be
 * null.
 */
public class CoachShowsAdapter extends BaseAdapter {
    /**
     * Never copied; changes made by the caller show up on the next redraw.
     */
    private List<CoachShowsBean> list;
    public LayoutInflater layoutInflater;

    public CoachShowsAdapter(Context context, List<CoachShowsBean> listFiles) {
        this.list = listFiles;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the backing list by reference and redraws the grid.
     */
    public void setList(List<CoachShowsBean> list) {
        // Passing null here makes the next getCount fail.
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new cell is inflated and looked up; recycled cells reuse the holder from their
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_grid_shows, null);
            holder.img = (ImageView) convertView.findViewById(R.id.iv_shows_img);
            holder.name = (TextView) convertView.findViewById(R.id.tv_shows_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CoachShowsBean bean = list.get(position);
        // The image is reloaded on each bind, so a recycled cell never keeps the previous coach's
        // photo.
        ImageManager.getInstance().displayImage(bean.getHeadImg(), holder.img, ImageManager.getCoachOptions());
        holder.name.setText(bean.getName());
        return convertView;
    }

    private class ViewHolder {
        ImageView img;
        TextView name;
    }
}
