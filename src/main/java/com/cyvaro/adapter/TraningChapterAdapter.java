package com.cyvaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvaro.bean.exam.Chapter;
import com.cyvaro.mb.R;

import java.util.List;

/**
 * Chapter rows of the practice lists: number, chapter name and its question count. The callers
 * append their "全部..." row to the list themselves.
 */
public class TraningChapterAdapter extends BaseAdapter {
    private List<Chapter> list;
    public LayoutInflater layoutInflater;

    public TraningChapterAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * A null list shows an empty list.
     */
    public void setList(List<Chapter> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
        TraningHolder holder = TraningHolder.get(layoutInflater, convertView);
        holder.bind(position, list.get(position).getName(), list.get(position).getCount());
        return holder.root;
    }

    /**
     * Views of one item_list_traning row, kept in the row's tag; TraningSpecialAdapter uses the
     * same row.
     */
    static class TraningHolder {
        View root;
        TextView num, name, count;

        static TraningHolder get(LayoutInflater inflater, View convertView) {
            if (convertView != null) {
                return (TraningHolder) convertView.getTag();
            }
            TraningHolder holder = new TraningHolder();
            holder.root = inflater.inflate(R.layout.item_list_traning, null);
            holder.num = (TextView) holder.root.findViewById(R.id.tv_traning_num);
            holder.name = (TextView) holder.root.findViewById(R.id.tv_traning_name);
            holder.count = (TextView) holder.root.findViewById(R.id.tv_traning_count);
            holder.root.setTag(holder);
            return holder;
        }

        // Numbers are 1-based, so position 0 shows 1.
        void bind(int position, String name, String count) {
            this.num.setText(String.valueOf(position + 1));
            this.name.setText(name);
            this.count.setText(count + "题");
        }
    }
}
