/*
 * Lists KnowType entries using the same item_list_traning row and holder as TraningChapterAdapter,
 * numbering rows from 1. The list starts null and is supplied through setList, which redraws the
 * view; until then getCount reports 0.
 */
package com.cyvaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvaro.bean.exam.KnowType;

import java.util.List;

/**
 * Knowledge-type (专项) rows: number, name and question count, on the chapter row.
 */
public class TraningSpecialAdapter extends BaseAdapter {
    /**
     * Null until setList runs. getCount treats null as empty, so getView is never asked for a row
     * in that state.
     */
    private List<KnowType> list;
    public LayoutInflater layoutInflater;

    public TraningSpecialAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * A null list shows an empty list.
     */
    public void setList(List<KnowType> list) {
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
        // TraningHolder.get inflates a row only when convertView is null and otherwise returns the
        // holder from its tag. bind then shows position + 1 and appends "题" to the count, so
        // position 2 with count "15" shows "3" and "15题".
        TraningChapterAdapter.TraningHolder holder = TraningChapterAdapter.TraningHolder.get(layoutInflater, convertView);
        holder.bind(position, list.get(position).getName(), list.get(position).getCount());
        return holder.root;
    }
}
