/*
 * Shows a ranking list with one row per RankingInfoBean in list order, so a row's position is its
 * rank. getView inflates each row once and keeps its child views in the private ViewHolder through
 * the view tag. On every call it rebinds those views: it restores default styling, gives positions
 * 0, 1 and 2 their own name and rank colours, avatar border and badge image, then fills in the
 * avatar, the nickname, the score with a "分" suffix, the time with a "用时" prefix and the 1-based
 * rank.
 */
package com.cyvaro.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvaro.bean.RankingInfoBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.DimenUtils;
import com.cyvaro.utils.ImageManager;
import com.cyvaro.utils.TimeUtils;
import com.cyvaro.views.CircleImageView;

import java.util.List;

public class RankingAdapter extends BaseAdapter {


    public LayoutInflater layoutInflater;
    /**
     * Kept by reference, not copied, and must be non-null because getCount calls size on it
     * directly.
     */
    private List<RankingInfoBean> listDatas;
    private Context context;

    public RankingAdapter(Context context, List<RankingInfoBean> listFiles) {
        this.context = context;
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
        // The position serves as the id, so ids follow row order rather than the entries
        // themselves.
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_list_ranking1, null);
            holder.iv_userhead = (CircleImageView) convertView.findViewById(R.id.iv_list_ranking_head);
            holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_ranking_name);

            holder.tv_score = (TextView) convertView.findViewById(R.id.tv_ranking_score);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_ranking_time);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_ranking_num);

            holder.iv_list = (ImageView) convertView.findViewById(R.id.iv_list_rank);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row may have been a top-three row, so the badge, nickname colour and avatar
        // border are reset before the branches; without this a badge could show on row 10. The
        // rank colour needs no reset because every branch below sets it.
        holder.iv_list.setVisibility(View.GONE);
        holder.tv_nickname.setTextColor(DimenUtils.getColorStateList(context, R.color.tv_common_color));
        holder.iv_userhead.setBorderColor(Color.parseColor("#FFFFFF"));
        if (position == 0) {
            holder.tv_nickname.setTextColor(DimenUtils.getColorStateList(context, R.color.tv_ranking_name_color_one));
            holder.tv_num.setTextColor(DimenUtils.getColorStateList(context, R.color.tv_ranking_name_color_one));
            holder.iv_userhead.setBorderColor(Color.parseColor("#DC2F28"));
            holder.iv_list.setVisibility(View.VISIBLE);
            holder.iv_list.setImageResource(R.drawable.list_img_1sts);
        } else if (position == 1) {
            holder.tv_nickname.setTextColor(DimenUtils.getColorStateList(context, R.color.tv_ranking_name_color_two));
            holder.tv_num.setTextColor(DimenUtils.getColorStateList(context, R.color.tv_ranking_name_color_two));
            holder.iv_userhead.setBorderColor(Color.parseColor("#D5792B"));
            holder.iv_list.setVisibility(View.VISIBLE);
            holder.iv_list.setImageResource(R.drawable.list_img_2nds);
        } else if (position == 2) {
            holder.tv_nickname.setTextColor(DimenUtils.getColorStateList(context, R.color.tv_ranking_name_color_three));
            holder.tv_num.setTextColor(DimenUtils.getColorStateList(context, R.color.tv_ranking_name_color_three));
            holder.iv_userhead.setBorderColor(Color.parseColor("#DDB92A"));
            holder.iv_list.setVisibility(View.VISIBLE);
            holder.iv_list.setImageResource(R.drawable.list_img_3rds);
        } else {
            // Positions 3 and beyond get only this rank colour and keep the defaults set above.
            holder.tv_num.setTextColor(Color.parseColor("#333333"));
        }
        ImageManager.getInstance().displayImage(listDatas.get(position).getUserImg(), holder.iv_userhead, ImageManager.getUserHeadOptions());
        holder.tv_nickname.setText(listDatas.get(position).getNickName());

        holder.tv_score.setText(listDatas.get(position).getScore() + "分");
        holder.tv_time.setText("用时" + TimeUtils.getTimeByInt(listDatas.get(position).getUseSecond()));
        // Rank is position plus one, so position 0 shows "1". Appending "" makes a String, because
        // setText(int) would treat the number as a string resource id.
        holder.tv_num.setText((position + 1) + "");

        return convertView;
    }


    /**
     * Filled once per inflated row and stored via setTag, so reused rows skip findViewById.
     */
    private class ViewHolder {
        private CircleImageView iv_userhead;
        private TextView tv_nickname;
        private TextView tv_score, tv_time, tv_num;
        private ImageView iv_list;
    }

}
