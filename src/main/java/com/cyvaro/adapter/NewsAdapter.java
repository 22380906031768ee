package com.cyvaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvaro.bean.GoodBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.ImageManager;

import java.util.List;

/**
 * News article rows: thumbnail, title, summary, date and read count. getItem returns the GoodBean,
 * whose toString the callers pass on as "news_bean". The list is kept by reference.
 */
public class NewsAdapter extends BaseAdapter {
    private List<GoodBean> listDatas;
    public LayoutInflater layoutInflater;

    public NewsAdapter(Context context, List<GoodBean> listFiles) {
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
        NewsHolder holder = NewsHolder.get(layoutInflater, convertView);
        GoodBean bean = listDatas.get(position);
        ImageManager.getInstance().displayImage(bean.img_url, holder.img, ImageManager.getGroupBuyOptions());
        holder.title.setText(bean.title);
        holder.summary.setText(bean.zhaiyao);
        // Only the date part of "yyyy-MM-ddTHH:mm:ss" is shown.
        holder.time.setText(bean.add_time.split("T")[0]);
        holder.count.setText("阅读数：" + bean.click);
        return holder.root;
    }

    /**
     * Views of one item_list_news row, kept in the row's tag; NewsSpecialAdapter uses the same row.
     */
    static class NewsHolder {
        View root;
        ImageView img;
        TextView title, summary, time, count;

        static NewsHolder get(LayoutInflater inflater, View convertView) {
            if (convertView != null) {
                return (NewsHolder) convertView.getTag();
            }
            NewsHolder holder = new NewsHolder();
            holder.root = inflater.inflate(R.layout.item_list_news, null);
            holder.img = (ImageView) holder.root.findViewById(R.id.iv_news_img);
            holder.title = (TextView) holder.root.findViewById(R.id.tv_news_title);
            holder.summary = (TextView) holder.root.findViewById(R.id.tv_news_summary);
            holder.time = (TextView) holder.root.findViewById(R.id.tv_news_time);
            holder.count = (TextView) holder.root.findViewById(R.id.tv_news_count);
            holder.root.setTag(holder);
            return holder;
        }
    }
}
