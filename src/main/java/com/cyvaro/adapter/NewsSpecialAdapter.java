package com.cyvaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvaro.bean.NewsSpecialBean;
import com.cyvaro.utils.ImageManager;

import java.util.List;

/**
 * Special-topic (专题) rows on the news row: picture, title, introduction, date and the like and
 * dislike counts. getItem returns the bean, passed on as "news_special_bean".
 */
public class NewsSpecialAdapter extends BaseAdapter {
    private List<NewsSpecialBean> listDatas;
    public LayoutInflater layoutInflater;

    public NewsSpecialAdapter(Context context, List<NewsSpecialBean> listFiles) {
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
        NewsAdapter.NewsHolder holder = NewsAdapter.NewsHolder.get(layoutInflater, convertView);
        NewsSpecialBean bean = listDatas.get(position);
        ImageManager.getInstance().displayImage(bean.img_url, holder.img, ImageManager.getGroupBuyOptions());
        holder.title.setText(bean.title);
        holder.summary.setText(bean.about);
        // Only the date part of "yyyy-MM-ddTHH:mm:ss" is shown.
        holder.time.setText(bean.add_time.split("T")[0]);
        holder.count.setText("赞 " + bean.pkLike + "  踩 " + bean.pkUnLike);
        return holder.root;
    }
}
