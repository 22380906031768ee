/*
 * Shows DriverSchoolBean rows with a head image, a name, a price, a distance, a score, a star
 * rating, a comment count and three badge icons. Rows use the same ViewHolder pattern: inflated
 * once and then reused through the view tag. The type string passed to the constructor picks which
 * average score drives the score text and the stars. "DriveFragment" uses CommentScoreAvg and
 * "HomeFragment" uses CommentAvg. setList replaces the backing list and redraws the list view.
 */
package com.cyvaro.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvaro.bean.DriverSchoolBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.ImageManager;

import java.util.List;

public class DriverSchoolAdapter extends BaseAdapter {
    private Context context;
    private List<DriverSchoolBean> list;
    public LayoutInflater layoutInflater;
    public String mType;

    public DriverSchoolAdapter(Context context, List<DriverSchoolBean> listFiles, String type) {
        this.context = context;
        this.list = listFiles;
        mType = type;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setList(List<DriverSchoolBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return list.get(arg0);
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
            // The layout is inflated with a null parent, so the LayoutParams on its root are
            // ignored.
            convertView = layoutInflater.inflate(R.layout.item_list_driver_school, null);
            holder.headimg = (ImageView) convertView.findViewById(R.id.iv_item_school_head);
            holder.name = (TextView) convertView.findViewById(R.id.tv_item_school_name);
            holder.price = (TextView) convertView.findViewById(R.id.tv_item_school_price);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_item_school_distance);
            holder.tv_score = (TextView) convertView.findViewById((R.id.tv_item_school_score));
            holder.rb_star = (RatingBar) convertView.findViewById(R.id.rb_item_school_star);
            holder.tv_dianpin = (TextView) convertView.findViewById(R.id.tv_item_school_dianpin);
            holder.vipimg=(ImageView) convertView.findViewById(R.id.iv_vip);
            holder.certificationimg  = (ImageView) convertView.findViewById(R.id.iv_certification);
            holder.excellentimg = (ImageView) convertView.findViewById(R.id.iv_excellent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DriverSchoolBean bean = list.get(position);
        String imgPath = bean.Img;
        // mType must not be null, since equals is called on it for every row.
        if(mType.equals("DriveFragment")) {
            holder.tv_score.setText(bean.CommentScoreAvg+"");
            holder.rb_star.setRating(bean.CommentScoreAvg);
        }else if(mType.equals("HomeFragment")){
            holder.tv_score.setText(bean.CommentAvg+"");
            holder.rb_star.setRating(bean.CommentAvg);
        }
        // Each badge is set to VISIBLE or GONE on every bind, so a recycled row does not keep the
        // previous row's badges.
        if(bean.IsCertification){
            holder.certificationimg.setVisibility(View.VISIBLE);
        }else{
            holder.certificationimg.setVisibility(View.GONE);
        }
        if(bean.IsExcellent){
            holder.excellentimg.setVisibility(View.VISIBLE);
        }else{
            holder.excellentimg.setVisibility(View.GONE);
        }
        if(bean.IsVip){
            holder.vipimg.setVisibility(View.VISIBLE);
        }else{
            holder.vipimg.setVisibility(View.GONE);
        }

        ImageLoader.getInstance().displayImage(imgPath, holder.headimg,ImageManager.getSchoolOptions());
        // A Price of 0 shows a fixed text. Any other price shows a small-font yen sign, then
        // String.valueOf(bean.Price), then a suffix, all rendered as HTML.
        if (bean.Price== 0){
            holder.price.setText("未报价");
        }else {
            holder.price.setText(Html.fromHtml("<font size=8>￥</font>" + String.valueOf(bean.Price)+"起"));
        }

        // Distance is a string; if it is null or empty, the fallback ">1km" is shown.
        if(list.get(position).Distance!=null && !list.get(position).Distance.equals("")){
            holder.tv_distance.setVisibility(View.VISIBLE);
            // The string is parsed as a Double, so non-numeric text throws NumberFormatException,
            // and zero or a negative value shows ">1km". For example, "3.456" becomes "3.45km",
            // and "123.7" is cut to "123." and then shown as "123km".
            if(new Double(list.get(position).Distance)>0){
                String distance = list.get(position).Distance;
                // show at most the first four characters of the distance, without a trailing point
                String shown = distance.substring(0, Math.min(4, distance.length()));
                if (shown.endsWith(".")) {
                    shown = shown.substring(0, shown.length() - 1);
                }
                holder.tv_distance.setText(shown+"km");
            }else{
                holder.tv_distance.setText(">1km");
            }

        }else{
            holder.tv_distance.setText(">1km");
        }

        // A BranchId above 0 puts the branch Name in parentheses: SName "A" with Name "B" shows
        // "A(B)".
        if(bean.BranchId>0){
            holder.name.setText(bean.SName+"("+bean.Name+")");
        }else{
            holder.name.setText(bean.SName);
        }
        // The comment count is wrapped in parentheses together with a fixed suffix.
        holder.tv_dianpin.setText("("+bean.CommentCount+"条评价)");

        return convertView;
    }

    private class ViewHolder {
        ImageView headimg;
        TextView name;
        TextView price;
        TextView tv_distance;
        TextView tv_score;
        RatingBar rb_star;
        TextView tv_dianpin;
        ImageView vipimg;
        ImageView certificationimg;
        ImageView excellentimg;
    }
}
