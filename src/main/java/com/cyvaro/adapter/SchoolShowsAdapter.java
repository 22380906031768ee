/*
 * Shows SchoolShowsBean items in a grid. Each cell loads its picture through ImageManager with the
 * school display options and sets its title. The whole backing list is swapped through setList,
 * which redraws the grid. getView recycles cells through a ViewHolder kept in the view's tag.
 */
package com.cyvaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvaro.bean.SchoolShowsBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.ImageManager;

import java.util.List;

/**
 * Grid of school (or coach) photos, each cell the photo and its title. The list must not be null.
 */
public class SchoolShowsAdapter extends BaseAdapter {
    /**
     * Read by getCount and getView on every call and replaced wholesale by setList. It must not be
     * null, since size() is called without a check.
     */
    private List<SchoolShowsBean> list;
    public LayoutInflater layoutInflater;

    public SchoolShowsAdapter(Context context, List<SchoolShowsBean> listFiles) {
        this.list = listFiles;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the backing list by reference and redraws the grid.
     */
    public void setList(List<SchoolShowsBean> list) {
        // The assignment has to come before the notify. Otherwise the grid would redraw from the
        // old list.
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
        // The holder caches the cell's ImageView and TextView in its tag, so a recycled cell skips
        // inflation and the findViewById lookups.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_grid_shows, null);
            holder.img = (ImageView) convertView.findViewById(R.id.iv_shows_img);
            holder.name = (TextView) convertView.findViewById(R.id.tv_shows_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SchoolShowsBean bean = list.get(position);
        // The picture is requested again on every bind, recycled cells included. This points the
        // reused ImageView at the current item's address instead of leaving the previous item's
        // picture.
        ImageManager.getInstance().displayImage(bean.getImg(), holder.img, ImageManager.getSchoolOptions());
        holder.name.setText(bean.getTitle());
        return convertView;
    }

    private class ViewHolder {
        ImageView img;
        TextView name;
    }
}
