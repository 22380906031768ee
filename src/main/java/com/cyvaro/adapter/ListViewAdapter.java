/*
 * Lists VideoInfoBean items as video rows with a name, duration, size, status text, progress bar
 * and download button, and forwards user actions to one OnItemClickListener. setData copies items
 * into an internal list; getView recycles rows through a ViewHolder on the view tag and rebinds
 * every field each time. A button tap goes straight to onItemClick, while a delete tap first asks
 * for confirmation in a dialog and only then calls delVideoClick.
 */
package com.cyvaro.adapter;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvaro.bean.VideoInfoBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.DialogUtil;
import com.cyvaro.utils.ImageManager;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.views.NumberProgressBar;

import java.util.ArrayList;
import java.util.List;

public class ListViewAdapter extends BaseAdapter {
    /**
     * Owned by the adapter: setData clears and refills it, so later changes to the caller's list
     * do not show here.
     */
    private List<VideoInfoBean> mVideoInfos = new ArrayList<>();
    /**
     * A raw-typed listener; the adapter passes a VideoInfoBean as the data argument, and a null
     * listener turns both button and delete taps into no-ops.
     */
    private OnItemClickListener mListener;

    /**
     * Does not call notifyDataSetChanged, so refreshing the ListView after new data is up to the
     * caller.
     */
    public void setData(List<VideoInfoBean> appInfos) {
        mVideoInfos.clear();
        mVideoInfos.addAll(appInfos);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mVideoInfos.size();
    }

    @Override
    public VideoInfoBean getItem(int position) {
        return mVideoInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated against parent with attachToRoot false, so the row gets the parent's layout
            // params without being added to it yet.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
            holder = new ViewHolder();
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvDownloadPerSize = (TextView) convertView.findViewById(R.id.tvDownloadPerSize);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            holder.tv_download_status = (TextView) convertView.findViewById(R.id.tv_download_status);
            holder.tvVideoTime = (TextView) convertView.findViewById(R.id.tvVideoTime);
            holder.btnDownload = (ImageView) convertView.findViewById(R.id.btnDownload);
            holder.progressBar = (NumberProgressBar) convertView.findViewById(R.id.mprogressBar);
            holder.llComplate = (LinearLayout) convertView.findViewById(R.id.ll_complate);
            holder.tv_del_video = (TextView) convertView.findViewById(R.id.tv_del_video);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final VideoInfoBean appInfo = mVideoInfos.get(position);
        holder.tvName.setText(appInfo.getName());
        holder.tvVideoTime.setText("时长:" + appInfo.getVideoTime());
        // A non-empty per-size string is shown as it is; a null or empty one falls back to the 大小:
        // label with the full video size.
        if (appInfo.getDownloadPerSize() != null && !appInfo.getDownloadPerSize().equals("")) {
        	holder.tvDownloadPerSize.setText(appInfo.getDownloadPerSize());
		} else {
			holder.tvDownloadPerSize.setText("大小:" + appInfo.getVideoSize());
		}
        
        holder.tvStatus.setText(appInfo.getStatusText());
        // Status 6 hides the progress bar, sets the size text back to the full video size
        // (overriding the step above) and shows ll_complate. Any other status shows the bar at the
        // bean's progress and hides ll_complate. Both branches set visibility, so recycled rows do
        // not keep the last state.
        if (appInfo.getStatus() == 6) {
        	holder.progressBar.setVisibility(View.GONE);
        	holder.tvDownloadPerSize.setText("大小:" + appInfo.getVideoSize());
        	holder.llComplate.setVisibility(View.VISIBLE);
		} else {
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.progressBar.setProgress(appInfo.getProgress());
			holder.llComplate.setVisibility(View.GONE);
		}
        holder.btnDownload.setBackgroundResource(appInfo.getButtonImage());
        ImageLoader.getInstance().displayImage(appInfo.getImage(), holder.ivIcon, ImageManager.getSchoolOptions());

        // Listeners are set again on each bind, so a recycled row reports its current position and
        // bean.
        holder.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, position, appInfo);
                }
            }
        });
        holder.tv_del_video.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
                    // The dialog is built only when a listener is set. The click listener passed
                    // to getCommDialog calls delVideoClick and then shows a 删除成功 toast; null is
                    // passed as the other handler.
                    Dialog dialog = DialogUtil.getCommDialog(parent.getContext(), "删除视频", "是否删除视频？", "确定", "取消", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mListener.delVideoClick(position, appInfo);
							ToastUtil.show(parent.getContext(), "删除成功");
						}
					}, null);
                    dialog.show();
                }
				
			}
		});
        
        // An empty listener still makes the row view clickable, so the row takes its own taps.
        convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});

        return convertView;
    }

    public static final class ViewHolder {
        public ImageView ivIcon;
        public TextView tvName;
        public NumberProgressBar progressBar;
        public TextView tv_download_status;
        public TextView tvDownloadPerSize;
        public TextView tvStatus;
        public ImageView btnDownload;
        public TextView tvVideoTime;
        public LinearLayout llComplate;
        public TextView tv_del_video;
        
    }
}
