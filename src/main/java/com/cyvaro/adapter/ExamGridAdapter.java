/*
 * Shows one numbered grid cell per Exam, labelled from 1, and styles each cell by its answer
 * state. The style depends on the SSort value, the error-library flag and whether the position
 * equals the selected index. The selected index is fixed in the constructor, and the class offers
 * no way to change it. A null list counts as empty, so the grid has no cells and getView is never
 * asked for one.
 */
package com.cyvaro.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvaro.bean.exam.Exam;
import com.cyvaro.mb.R;

import java.util.List;

public class ExamGridAdapter extends BaseAdapter {

    private Context context;
    private List<Exam> list;
    /**
     * This is the position of the highlighted cell. A value outside the list range, such as -1,
     * highlights no cell.
     */
    private int currentSelected;

    public ExamGridAdapter(Context context, List<Exam> list, int currentSelected) {
        this.context = context;
        this.list = list;
        this.currentSelected = currentSelected;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // The layout is inflated with a null parent, so the LayoutParams on its root are
            // ignored.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_exam_gridview_tv, null);
            holder = new ViewHolder();
            holder.tv = (TextView) convertView.findViewById(R.id.tv_exam_item);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Exam exam = list.get(position);

        // The styling steps run in order, and each later one overrides the earlier ones: SSort 2
        // gives right, SSort 1 gives error, then undone when the question is not in the error
        // library or has any other SSort, then the selected style.
        if (exam.getSSort() == 2) {
            holder.tv.setBackgroundResource(R.drawable.grid_exam_answer_right);
            ColorStateList csl3 = context.getResources().getColorStateList(R.color.answer_right_txt_color);
            holder.tv.setTextColor(csl3);
        } else if (exam.getSSort() == 1) {
            holder.tv.setBackgroundResource(R.drawable.grid_exam_answer_error);
            ColorStateList csl3 = context.getResources().getColorStateList(R.color.answer_error_txt_color);
            holder.tv.setTextColor(csl3);
        }
        // With SSort 1 and the error-library flag false, the error style is set first and then
        // replaced by the undone style. SSort 2 with the flag true keeps the right style, and
        // SSort 0 always ends up undone.
        if (!exam.isIsErrLib() || (exam.getSSort() != 1 && exam.getSSort() != 2)) {
            holder.tv.setBackgroundResource(R.drawable.grid_exam_answer_undone);
            ColorStateList csl3 = context.getResources().getColorStateList(R.color.answer_undone_txt_color);
            holder.tv.setTextColor(csl3);
        }

        // The selected cell gets the right or error selected background for SSort 2 or 1, and the
        // plain selected background otherwise. All three use the same selected text color and
        // override every earlier style.
        if ( position == currentSelected) {
            if (exam.getSSort() == 2) {
                holder.tv.setBackgroundResource(R.drawable.grid_exam_answer_right_selected);
                ColorStateList csl3 = context.getResources().getColorStateList(R.color.answer_selected_txt_color);
                holder.tv.setTextColor(csl3);
            } else if (exam.getSSort() == 1) {
                holder.tv.setBackgroundResource(R.drawable.grid_exam_answer_error_selected);
                ColorStateList csl3 = context.getResources().getColorStateList(R.color.answer_selected_txt_color);
                holder.tv.setTextColor(csl3);
            } else {
                holder.tv.setBackgroundResource(R.drawable.grid_exam_answer_selected);
                ColorStateList csl3 = context.getResources().getColorStateList(R.color.answer_selected_txt_color);
                holder.tv.setTextColor(csl3);
            }
        }
        // The label is the 1-based position, so position 0 shows "1".
        holder.tv.setText(String.valueOf(position + 1));
        return convertView;
    }

    public class ViewHolder {
        private TextView tv;
    }
}
