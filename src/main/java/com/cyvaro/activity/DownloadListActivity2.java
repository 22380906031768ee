/*
 * Lists the videos passed in the launching intent, shows each one's saved download progress, and
 * starts, pauses, plays or deletes them. init builds two lists from the same VideoInfoBean
 * objects: mAppInfos holds every item and backs the adapter, while mNewAppInfos holds only the
 * items not yet finished and drives the download-all button. Downloads go through DownloadService2
 * with the item's index in mAppInfos. Progress comes back as local broadcasts that
 * DownloadReceiver maps to that index and writes into the row if it is on screen. The receiver is
 * registered in onResume and removed in onPause, so rows are updated only while the activity is in
 * the foreground.
 */
package com.cyvaro.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.aspsine.multithreaddownload.DownloadInfo;
import com.aspsine.multithreaddownload.DownloadManager;
import com.cyvaro.BaseActivity;
import com.cyvaro.adapter.ListViewAdapter;
import com.cyvaro.adapter.OnItemClickListener;
import com.cyvaro.bean.VideoInfoBean;
import com.cyvaro.mb.R;
import com.cyvaro.service.DownloadService;
import com.cyvaro.service.DownloadService2;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.DialogUtil;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.NetManager;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.utils.Utils;
import com.cyvaro.views.TitleManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the adapter's item listener, so row taps arrive in onItemClick and delete taps arrive in
 * delVideoClick.
 */
public class DownloadListActivity2 extends BaseActivity implements OnItemClickListener<VideoInfoBean> {
    private ListView mListView;
    private ListViewAdapter mAdapter;
    private ImageView iv_download_all;
    /**
     * Every video from the intent, in its original order. Broadcast positions index into this
     * list, so its order must stay as init left it.
     */
    private List<VideoInfoBean> mAppInfos;
    /**
     * Subset of mAppInfos still to be downloaded. It holds the same objects, so a status change
     * made through either list shows in both. Items leave it on status 6 and come back when
     * deleted.
     */
    private List<VideoInfoBean> mNewAppInfos;
    private DownloadReceiver mReceiver;
    /**
     * Static, so the start/pause toggle keeps its value across instances of this activity instead
     * of starting at 0 with each new one.
     */
    private static int down_status = 0;// 0 全部开始 1 全部暂停

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_download_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();
        init();
        setListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_download_all:
                // The pending list only shrinks when items finish, so an empty list means every
                // item has completed, and only the toast is shown.
                if (mNewAppInfos.size() > 0) {
                    // Off Wi-Fi, starting all downloads needs confirmation in the dialog; pausing
                    // them needs none.
                    if (down_status == 0 && !(NetManager.isWifiConnected(this))) {
                        showNotWifiDialog(this);
                    } else {
                        // The toggle flips only after the whole batch of requests has been sent.
                        // The next press sends pause requests for the same pending items.
                        if (down_status == 0) {// 文件全部开始
                            LogUtil.e("####","##下载全部的列表##"+mNewAppInfos.toString());
                            downloadAll(mNewAppInfos);
                            down_status = 1;
                        } else {
                            pauseAll(mNewAppInfos);
                            down_status = 0;
                        }
                    }
                } else {
                    ToastUtil.show(this, "视频已经全部下载完成");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRecvData(String type, JSONObject response) {
    }

    public void findViews() {
        TitleManager.showTitle(this, null, "科目三全部视频", "返回", null, this);
        mListView = (ListView) findViewById(R.id.lv_download);
        iv_download_all = (ImageView) findViewById(R.id.iv_download_all);
        iv_download_all.setOnClickListener(this);
    }

    public void init() {
        // The launching intent must carry the list under "VideoListInfo", because the next line
        // dereferences it.
        mAppInfos = (List<VideoInfoBean>) getIntent().getSerializableExtra("VideoListInfo");
        LogUtil.e("####","##传递视频列表##"+mAppInfos.toString());
        mNewAppInfos = new ArrayList<VideoInfoBean>();
        // Makes sure the download directory at Constant.SD_PATH exists before any download is
        // started.
        File file = new File(Constant.SD_PATH);
        if (!file.exists())
            file.mkdir();
        mAdapter = new ListViewAdapter();
        mAdapter.setOnItemClickListener(this);
        // Each item's saved progress is looked up by URL. With no record, the item keeps its
        // incoming status and stays pending. A finished record gives status 6 and removes the item
        // from mNewAppInfos. An unfinished record gives status 4 and the item stays pending.
        for (int i = 0; i < mAppInfos.size(); i++) {
            VideoInfoBean info = mAppInfos.get(i);
            DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadProgress(info.getUrl());
            // downIndex keeps the position in mAppInfos. downloadAll can then send the right index
            // even after finished items shift positions in mNewAppInfos: with item 0 finished,
            // mNewAppInfos.get(0) has downIndex 1.
            info.setDownIndex(i);//初始化list列表的索引
            mNewAppInfos.add(info);
            if (downloadInfo != null) {
                info.setProgress(downloadInfo.getProgress());
                info.setDownloadPerSize(Utils.getDownloadPerSize(downloadInfo.getFinished(), downloadInfo.getLength()));
                if (downloadInfo.isStatus()) {
                    info.setStatus(6);
                    LogUtil.e("####",info.getUrl()+"已完成");
                    mNewAppInfos.remove(info);
                } else {
                    info.setStatus(4);
                }
            }
        }
        mListView.setAdapter(mAdapter);
        // The adapter gets the full list, so finished items still show and can be played or
        // deleted.
        mAdapter.setData(mAppInfos);
    }

    public void setListener() {

    }

    @Override
    public void onItemClick(View v, int position, VideoInfoBean appInfo) {
        // Status 1 or 3 sends a pause and status 6 plays the local file. Any other status, such as
        // 0, 4 or 5, starts a download, asking for confirmation when not on Wi-Fi.
        if (appInfo.getStatus() == 3
                || appInfo.getStatus() == 1) {
            pause(appInfo.getUrl());
        } else if (appInfo.getStatus() == 6) {
            Intent intent = new Intent(this, VideoPlayerActivity.class);
            intent.putExtra("localPath", appInfo.getLocalpath());//获取本地地址播放
            intent.putExtra("title", appInfo.getName());
            startActivity(intent);
        } else {
            if (!(NetManager.isWifiConnected(this))) {
                showNotWifiDialog(this, position, appInfo);
            } else {
                download(position, appInfo.getUrl(), appInfo);
            }
        }
    }


    @Override
    public void delVideoClick(int position, VideoInfoBean videoInfoBean) {
        // Drops the download record for the URL and the local file, then resets the bean to status
        // 0 with zero progress.
        DownloadManager.getInstance().delDownLoad(videoInfoBean.getUrl());
        File f = new File(videoInfoBean.getLocalpath());
        if (f.exists())
            f.delete();
        videoInfoBean.setProgress(0);
        videoInfoBean.setStatus(0);
        // Re-adding makes the item part of the next download-all. The contains check avoids a
        // duplicate when the item was still pending.
        if (!mNewAppInfos.contains(videoInfoBean))
            mNewAppInfos.add(videoInfoBean);
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the receiver from touching rows
        // while the activity is off screen. A new receiver object is created on every resume.
        register();
    }

    @Override
    public void onPause() {
        super.onPause();
        unRegister();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private boolean isCurrentListViewItemVisible(int position) {
        int first = mListView.getFirstVisiblePosition();
        int last = mListView.getLastVisiblePosition();
        // Positions are adapter indexes, and both bounds are inclusive.
        return first <= position && position <= last;
    }

    private ListViewAdapter.ViewHolder getViewHolder(int position) {
        // ListView keeps children only for visible rows, so the adapter position is shifted by the
        // first visible one: with rows 5 to 9 on screen, position 7 is child 2. Callers check
        // visibility first, because an off-screen position has no child view.
        int childPosition = position - mListView.getFirstVisiblePosition();
        View view = mListView.getChildAt(childPosition);
        return (ListViewAdapter.ViewHolder) view.getTag();
    }

    private void register() {
        mReceiver = new DownloadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // This action must match the one DownloadService2 broadcasts. onReceive checks it again
        // before reading extras.
        intentFilter.addAction("com.aspsine.multithreaddownload.demo:action_download_broad_cast2");//添加action
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);
    }

    private void unRegister() {
        if (mReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    /**
     * Copies the status from each broadcast into the matching bean in mAppInfos, along with
     * progress and size text for statuses 3 and 6. If that row is on screen, it also updates the
     * row's views directly instead of refreshing the whole adapter.
     */
    class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("com.aspsine.multithreaddownload.demo:action_download_broad_cast2")) {
                // Both the position and the bean are required. If either is missing, handling ends
                // with no change.
                int position = intent.getIntExtra("extra_position2", -1);
                VideoInfoBean tmpInfo = (VideoInfoBean) intent.getSerializableExtra("extra_app_info2");
                if (tmpInfo == null || position == -1)
                    return;
                // The position is the one sent with the download request, the item's downIndex, so
                // it indexes mAppInfos and not mNewAppInfos.
                VideoInfoBean VideoInfoBean1 = mAppInfos.get(position);
                int status = tmpInfo.getStatus();
                if (status == 1) {
                    VideoInfoBean1.setStatus(1);
                    if (isCurrentListViewItemVisible(position)) {
                        ListViewAdapter.ViewHolder holder = getViewHolder(position);
                        holder.tvStatus.setText(VideoInfoBean1.getStatusText());
                        holder.btnDownload.setBackgroundResource(VideoInfoBean1.getButtonImage());
                    }
                } else if (status == 3) {
                    // Status 3 carries progress, so the percentage and size text are copied along
                    // with the status.
                    VideoInfoBean1.setStatus(3);
                    VideoInfoBean1.setProgress(tmpInfo.getProgress());
                    VideoInfoBean1.setDownloadPerSize(tmpInfo.getDownloadPerSize());
                    if (isCurrentListViewItemVisible(position)) {
                        ListViewAdapter.ViewHolder holder = getViewHolder(position);
                        holder.tvDownloadPerSize.setText(VideoInfoBean1.getDownloadPerSize());
                        holder.progressBar.setProgress(VideoInfoBean1.getProgress());
                        holder.tvStatus.setText(VideoInfoBean1.getStatusText());
                        holder.btnDownload.setBackgroundResource(VideoInfoBean1.getButtonImage());
                    }
                } else if (status == 6) {
                    // Status 6 removes the bean from the pending list so a later download-all
                    // skips it. It also swaps the row's progress bar for the completed layout.
                    mNewAppInfos.remove(VideoInfoBean1);
                    VideoInfoBean1.setStatus(6);
                    VideoInfoBean1.setProgress(tmpInfo.getProgress());
                    VideoInfoBean1.setDownloadPerSize(tmpInfo.getDownloadPerSize());
                    if (isCurrentListViewItemVisible(position)) {
                        ListViewAdapter.ViewHolder holder = getViewHolder(position);
                        holder.tvStatus.setText(VideoInfoBean1.getStatusText());
                        holder.btnDownload.setBackgroundResource(VideoInfoBean1.getButtonImage());
                        holder.tvDownloadPerSize.setText(VideoInfoBean1.getDownloadPerSize());
                        holder.progressBar.setVisibility(View.GONE);
                        holder.llComplate.setVisibility(View.VISIBLE);
                    }
                } else if (status == 4) {
                    VideoInfoBean1.setStatus(4);
                    if (isCurrentListViewItemVisible(position)) {
                        ListViewAdapter.ViewHolder holder = getViewHolder(position);
                        holder.tvStatus.setText(VideoInfoBean1.getStatusText());
                        holder.btnDownload.setBackgroundResource(VideoInfoBean1.getButtonImage());
                    }
                } else if (status == 5) {
                    // Status 5 clears the size text in both the bean and the visible row.
                    VideoInfoBean1.setStatus(5);
                    VideoInfoBean1.setDownloadPerSize("");
                    if (isCurrentListViewItemVisible(position)) {
                        ListViewAdapter.ViewHolder holder = getViewHolder(position);
                        holder.tvStatus.setText(VideoInfoBean1.getStatusText());
                        holder.tvDownloadPerSize.setText("");
                        holder.btnDownload.setBackgroundResource(VideoInfoBean1.getButtonImage());
                    }
                }
            }
        }
    }

    private void download(int position, String tag, VideoInfoBean info) {
        DownloadService2.intentDownload(this, position, tag, info);
    }

    private void downloadAll(List<VideoInfoBean> infos) {
        // The button is disabled while the requests are sent and enabled again at the end of this
        // same call.
        iv_download_all.setEnabled(false);
        for (int i = 0; i < infos.size(); i++) {
            // Each item is sent with its downIndex, so its broadcasts find it in mAppInfos.
            DownloadService2.intentDownload(this, infos.get(i).getDownIndex(), infos.get(i).getUrl(), infos.get(i));
        }
        iv_download_all.setEnabled(true);
    }

    private void pause(String tag) {
        // Pauses go through DownloadService, keyed only by URL, while starts go through
        // DownloadService2.
        DownloadService.intentPause(this, tag);
    }

    private void pauseAll(List<VideoInfoBean> infos) {
        iv_download_all.setEnabled(false);
        for (int i = 0; i < infos.size(); i++) {
            DownloadService.intentPause(this, infos.get(i).getUrl());
        }
        iv_download_all.setEnabled(true);
    }

    public void showNotWifiDialog(Context context) {
        Dialog dialog = DialogUtil.getWarnNotWifiDialog(context, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming starts every pending item and sets the toggle to 1, as the direct
                // Wi-Fi path does. The cancel branch changes nothing.
                if (view.getId() == R.id.btn_not_wifi_sure) {
                    downloadAll(mNewAppInfos);
                    down_status = 1;
                } else if (view.getId() == R.id.btn_not_wifi_cancel) {

                }
            }
        });
        dialog.show();
        // Not cancelable, so the back key and outside taps do not close it; only its buttons act.
        dialog.setCancelable(false);
    }

    public void showNotWifiDialog(Context context, final int position, final VideoInfoBean appInfo) {
        Dialog dialog = DialogUtil.getWarnNotWifiDialog(context, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.btn_not_wifi_sure) {
                    // Confirming starts just this one item and leaves the shared download-all
                    // toggle unchanged.
                    download(position, appInfo.getUrl(), appInfo);
                } else if (view.getId() == R.id.btn_not_wifi_cancel) {

                }
            }
        });
        dialog.show();
        dialog.setCancelable(false);
    }
}
