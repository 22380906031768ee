package com.cyvaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvaro.mb.R;
import com.cyvaro.service.VoiceBean;

import java.util.List;

/**
 * Grid of the voice-drill clips, each cell the clip's button image and name. The cell that is
 * playing is drawn highlighted.
 */
public class ExamVoiceGridAdapter extends BaseAdapter {
    private List<VoiceBean> list;
    public LayoutInflater layoutInflater;
    private int selectedId = -1;
    private int mode = 1;

    public ExamVoiceGridAdapter(Context context, List<VoiceBean> listFiles) {
        this.list = listFiles;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * mod 0 marks cell pos as playing, mod 1 as stopped.
     */
    public void changePosition(int pos, int mod) {
        this.selectedId = pos;
        mode = mod;
        this.notifyDataSetChanged();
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_grid_action, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_action_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_action_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.icon.setImageResource(list.get(position).getDrawable());
        holder.name.setText(list.get(position).getName());
        // Every cell is restyled on each bind, so a recycled cell that was playing does not stay
        // highlighted.
        if (position == selectedId && mode == 0) {
            convertView.setBackgroundResource(R.drawable.grid_division_selected_bg);
        } else {
            convertView.setBackgroundResource(R.drawable.grid_division_bg);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
