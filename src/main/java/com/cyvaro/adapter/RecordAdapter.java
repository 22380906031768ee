/*
 * Lists exam records, showing per row a 1-based index, the score with a coloured and resized
 * number, the time used and the exam time. Data arrives through setList, which swaps in the list
 * and calls notifyDataSetChanged. Before any setList call the list is null and getCount reports
 * zero rows, so getView is not reached. Rows reuse views through the private ViewHolder stored in
 * the view tag.
 */
package com.cyvaro.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvaro.bean.exam.ExamRecord;
import com.cyvaro.mb.R;
import com.cyvaro.utils.DimenUtils;
import com.cyvaro.utils.TimeUtils;

import java.util.List;

public class RecordAdapter extends BaseAdapter {

    public LayoutInflater layoutInflater;
    private List<ExamRecord> listDatas;
    private Context context;

    public RecordAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setList(List<ExamRecord> listDatas) {
        this.listDatas = listDatas;
        //如果没有加这个通知的话界面就不会动态变化
        notifyDataSetChanged();
    }

    public List<ExamRecord> getList() {
        return listDatas;
    }

    @Override
    public int getCount() {
        return listDatas == null ? 0 : listDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // On a null list this returns null instead of indexing into it.
        return listDatas == null ? null : listDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_list_record, null);
            holder.tv_position = (TextView) convertView.findViewById(R.id.tv_record_num);
            holder.tv_score = (TextView) convertView.findViewById(R.id.tv_record_score);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_record_time);
            holder.tv__create_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_position.setText((position + 1) + "");
        int score = listDatas.get(position).getScore();
        holder.tv_score.setText(String.valueOf(score) + "分");
        // The two tests together mean a score below 90: 89 takes the error colour, while 90 and
        // above take the common colour.
        if (score <= 90 && score != 90) {
            holder.tv_score.setTextColor(DimenUtils.getColorStateList(context, R.color.answer_error_txt_color));
        } else {
            holder.tv_score.setTextColor(DimenUtils.getColorStateList(context, R.color.common));
        }
        // The text set above is rewrapped. For "85分", of length 3, the last character (index 2 to
        // 3) turns grey and the digits (index 0 to 2) are drawn at 1.5 times the size. This relies
        // on the suffix being exactly one character.
        SpannableStringBuilder ssb = new SpannableStringBuilder(holder.tv_score.getText());
        ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.grey_700)), holder.tv_score.getText().length() - 1, holder.tv_score.getText().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(new RelativeSizeSpan(1.5f), 0, holder.tv_score.getText().length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        holder.tv_score.setText(ssb);
        holder.tv_time.setText("用时" + TimeUtils.getTimeByInt(listDatas.get(position).getUseSecond()));

        // Exam times containing a "T" separator go to getBetweenTimeByT, and any other format goes
        // to getBetweenTimeBy. getExamTime must not return null, since contains is called on it
        // directly.
        if (listDatas.get(position).getExamTime().contains("T")) {
            holder.tv__create_time.setText(TimeUtils.getBetweenTimeByT(listDatas.get(position).getExamTime()));
        } else {
            holder.tv__create_time.setText(TimeUtils.getBetweenTimeBy(listDatas.get(position).getExamTime()));
        }


        return convertView;
    }


    private class ViewHolder {
        private TextView tv_position;
        private TextView tv_score;
        private TextView tv_time;
        private TextView tv__create_time;
    }

}
