/*
 * Shows a video detail page. It parses a video bean from the intent's JSON extra, loads a web page
 * for it, and either plays an already downloaded local file in the embedded VideoView or shows a
 * download preview. Downloads are requested through DownloadService2, and their progress comes
 * back as local broadcasts to the inner DownloadReceiver, which is registered in onResume and
 * unregistered in onPause. A completed download switches the page to playback through startPlay.
 * One Handler runs the controller show/hide timer and a 100 ms progress refresh loop. Playback
 * position is kept in SharedPreferences, keyed by the player's current URL.
 */
package com.cyvaro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aspsine.multithreaddownload.DownloadInfo;
import com.aspsine.multithreaddownload.DownloadManager;
import com.sollator.sns.tencent.SnsQQ;
import com.google.gson.Gson;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.cyvaro.BaseActivity;
import com.cyvaro.BaseApplication;
import com.cyvaro.bean.VideoInfoBean;
import com.cyvaro.mb.R;
import com.cyvaro.service.DownloadService2;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.DialogUtil;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.NetManager;
import com.cyvaro.utils.ThirdShareUtil;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.utils.video.MediaPlayerController;
import com.cyvaro.utils.video.OnChangeListener;
import com.cyvaro.utils.video.VideoView;
import com.cyvaro.views.CustomTextView;
import com.cyvaro.views.NumberProgressBar;
import com.cyvaro.views.TitleManager;

import java.io.File;
import java.util.Date;

import org.json.JSONObject;

/*
 * 学车易视频详情页面
 */
public class VedioDetailActivity2 extends BaseActivity implements
        View.OnClickListener, Handler.Callback, SeekBar.OnSeekBarChangeListener,
        OnChangeListener {
    /**
     * Comes from the "video_bean" JSON extra, so it is null when that extra is missing. In that
     * case findViews skips the web and share setup and handleIntent finishes the activity.
     */
    private VideoInfoBean vediobean;
    private Button video_cancle_bt, video_sure_bt;
    private ImageView iv_video_play, iv_video_pre;
    private FrameLayout fl_screen;
    private Dialog warnDialog;
    /**
     * True while the user drags the seek bar, so setProgress stops moving the thumb under the
     * finger.
     */
    private boolean isSeekbarStartTrackingTouch = false;
    /**
     * Request code that onRecvData compares against.
     */
    private static final String GETINFO = "GETINFO";
    private View warnDialogView;
    private NumberProgressBar numberbar;
    private DownloadInfo downloadInfo;
    private DownloadReceiver mReceiver;
    private TextView tv_empty;
    private ImageView ibPlay;
    private String videoID;
    private WebSettings settings;
    private WebView mWebview;

    /***************************分享部分*/
    private CustomTextView mTvWechat, mTvFriend, mTvQQ, mTvSina;
    private String mTitle, mImgUrl, mZhaiyao, mShareUrl;
    /***************************分享部分*/

    private LinearLayout ll_video_pre;

    private RelativeLayout player_screen;
    private TextView mTVBuffer;
    private ViewGroup mBufferLoadingView;
    private ViewGroup mController;
    private VideoView mDefaultPlayer;

    private ImageView mTogglePlayBtn;
    private TextView mTVTime;
    private TextView mTVLength;
    private SeekBar mSeekBar;
    private Handler mHandler;
    private MediaPlayerController mPlayer;
    private final static int HANDLE_HIDE_CONTROLLER = 0;
    private final static int HANDLE_SHOW_CONTROLLER = 1;
    private final static int HANDLE_SET_PROGRESS = 2;
    /**
     * Delay in milliseconds before a shown controller is hidden again; every new SHOW message
     * restarts it.
     */
    private final static int CONTROLLER_DELAY_HIDE = 5 * 1000;
    /**
     * 0 means no download was requested from this page or the last tap paused it; 1 means a
     * download was started, either by a tap or by confirming the non-Wi-Fi dialog.
     */
    private int down_status = 0;
    // 点按的时长在0~200ms之间
    private static final long GUESTURE_CLICK_DURATION = 200L;
    // 每滑动1像素对应100ms
    private static final int DELTA_TO_TIME = 100;
    // 判定手指滑动的最小距离
    private static final float MIN_DELTA = 50F;

    private String localpath;
    /**
     * Set only in handleIntent, from the download record's status. handleMessage shows the
     * controller only while this is true.
     */
    private boolean hasDownload;
    /**
     * Set to true in handleIntent, which makes onEnd destroy the player instead of trying
     * playNext.
     */
    private boolean isPlayOnce = false;
    /**
     * Controls whether onPause and onEnd write the playback position.
     */
    private boolean isRecordPosition = true;
    private long mStartTime = 0L;
    /**
     * Raw X of the last touch-down; doEventUp turns the difference from it into a seek offset.
     */
    private float mLastX = 0F;
    public static final String PLAYER_SETTINGS = "PLAYER_SETTINGS";
    /**
     * Name of the SharedPreferences file that holds one saved position per play URL.
     */
    public static final String RECORD_POSITION = "RECORD_POSITION";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: findViews parses vediobean and finds the views that init and handleIntent
        // use, and setListener needs the share views to exist.
        findViews();
        init();
        setListener();
    }

    public void findViews() {
        String video = getIntent().getStringExtra("video_bean");
        // Gson returns null for a null string, which is how a missing extra ends up as a null
        // bean.
        vediobean = new Gson().fromJson(video, VideoInfoBean.class);

        if (vediobean!=null) {
            TitleManager.showTitle(VedioDetailActivity2.this,null,vediobean.getName(), R.string.title_back, 0,VedioDetailActivity2.this);
            mWebview = (WebView) findViewById(R.id.mWebview);
            settings = mWebview.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            // LOAD_CACHE_ELSE_NETWORK serves a cached copy even if it has expired, and goes to the
            // network only when nothing is cached.
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

            // The title, summary, image and share URL built here are reused unchanged by every
            // share button in onClick.
            mTitle = "学车易独家实拍：" + vediobean.getName();
            mImgUrl = vediobean.getImage();
            mZhaiyao = vediobean.getContent() + "——下载学车易App看高清学车视频";
            mShareUrl = vediobean.getShare_url();
            LogUtil.e("####", "VideoTitle==" + mTitle);
            LogUtil.e("####", "VideoImgUrl==" + mImgUrl);
            LogUtil.e("####", "VideoZhaiyao==" + mZhaiyao);
            LogUtil.e("####", "VideoShareUrl==" + mShareUrl);

            // The page is chosen by the bean's news id, passed as the mkvideoId query parameter.
            mWebview.loadUrl(Constant.BASE_WEBVIEW_PATH + "mk_video.html?mkvideoId=" + vediobean.getNewsid());
            LogUtil.e("####","##视频详情##" + Constant.BASE_WEBVIEW_PATH + "mk_video.html?mkvideoId=" + vediobean.getNewsid());
        }

        ibPlay = (ImageView) findViewById(R.id.ib_play);
        ibPlay.setOnClickListener(this);
        mTogglePlayBtn = (ImageView) findViewById(R.id.ibt_play);
        fl_screen = (FrameLayout) findViewById(R.id.fl_screen);
        ll_video_pre = (LinearLayout) findViewById(R.id.ll_video_pre);
        iv_video_pre = (ImageView) findViewById(R.id.iv_video_pre);
        iv_video_pre.setOnClickListener(this);
        iv_video_play = (ImageView) findViewById(R.id.iv_video_play);
        iv_video_play.setOnClickListener(this);

        tv_empty = (TextView) findViewById(R.id.tv_empty);
        numberbar = (NumberProgressBar) findViewById(R.id.numberbar);

        /******分享部分*/
        mTvWechat = (CustomTextView) findViewById(R.id.tv_wechat);
        mTvFriend = (CustomTextView) findViewById(R.id.tv_friend);
        mTvQQ = (CustomTextView) findViewById(R.id.tv_qq);
        mTvSina = (CustomTextView) findViewById(R.id.tv_sina);
        /******分享部分*/

        player_screen = (RelativeLayout) findViewById(R.id.player_screen);

        // 按720:1208的比例设定播放区域高度
        player_screen.getLayoutParams().height = getScreenWidth(this) * 720
                / 1208;
    }

    public void init() {
        // mkdir creates only the last path component, so this relies on the parent of SD_PATH
        // already existing.
        File file = new File(Constant.SD_PATH);
        if (!file.exists()) {
            file.mkdir();
        }
        mDefaultPlayer = (VideoView) findViewById(R.id.def_video);
        mBufferLoadingView = (ViewGroup) findViewById(R.id.rl_loading);
        mTVBuffer = (TextView) findViewById(R.id.tv_buffer);
        mController = (ViewGroup) findViewById(R.id.controller);
        mTVTime = (TextView) mController.findViewById(R.id.tv_time);
        mTVLength = (TextView) mController.findViewById(R.id.tv_length);
        mSeekBar = (SeekBar) mController.findViewById(R.id.sb_video);
        mSeekBar.setOnSeekBarChangeListener(this);
        mDefaultPlayer.setOnChangeListener(this);
        // All playback calls go through the MediaPlayerController interface of this VideoView.
        mPlayer = mDefaultPlayer;
        // Handler bound to the main looper; its messages are routed to handleMessage below.
        mHandler = new Handler(this);
        handleIntent();
    }

    /**
     * Decides between local playback and download mode once, when the activity is created.
     */
    private void handleIntent() {
        isPlayOnce = true;
        if (vediobean == null) {
            finish();
            return;
        }
        // 播放本地视频
        downloadInfo = DownloadManager.getInstance().getDownloadProgress(
                vediobean.getUrl());
        // With no download record, hasDownload keeps its default false and the preview branch is
        // taken.
        if (downloadInfo != null) {
            hasDownload = downloadInfo.isStatus();
        }

        if (hasDownload) {
            localpath = vediobean.getLocalpath();
            // The player is prepared on the local file here, but it starts only on return from
            // full-screen playback or when the user presses play.
            mPlayer.initPlayer(localpath);

            // Static flag that is cleared as soon as it is used, so only the first detail page
            // opened after returning from full screen auto-starts.
            if (BaseApplication.isFullVideoBack) {
                iv_video_play.setVisibility(View.GONE);
                mPlayer.start();

                BaseApplication.isFullVideoBack = false;
            }

            LogUtil.e("####", "播放本地视频地址：" + localpath);
            fl_screen.setVisibility(View.VISIBLE);
            ll_video_pre.setVisibility(View.GONE);
            mController.setVisibility(View.VISIBLE);
        } else {
            // The path is stored in preview mode too, so togglePlay and the full-screen intent
            // have a path to use.
            localpath = vediobean.getLocalpath();
            fl_screen.setVisibility(View.GONE);
            ll_video_pre.setVisibility(View.VISIBLE);
            mController.setVisibility(View.GONE);
        }
    }

    public void setListener() {
        mTogglePlayBtn.setOnClickListener(this);

        /***************************分享部分*/
        mTvWechat.setOnClickListener(this);
        mTvFriend.setOnClickListener(this);
        mTvQQ.setOnClickListener(this);
        mTvSina.setOnClickListener(this);
        /***************************分享部分*/
    }

    /**
     * The argument has to be an Activity, because of the cast. Example for the player height: with
     * a width of 1080 px, 1080 * 720 / 1208 = 643 px after integer division.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Pausing saves the position. A saved position of 0, which is the case before any save or
     * after onEnd, re-initialises the player from localpath and starts it. Any other value resumes
     * with play(). Image level 1 marks the paused state and level 0 the playing state.
     */
    private void togglePlay() {
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
            recordPosition(mPlayer.getTime());
            mTogglePlayBtn.setImageLevel(1);
        } else {
            if (readPosition() == 0) {
                mPlayer.initPlayer(localpath);
                mPlayer.start();
                mTogglePlayBtn.setImageLevel(0);
            } else {
                mPlayer.play();
                mTogglePlayBtn.setImageLevel(0);
            }
        }
    }

    // Time Format
    @SuppressLint("DefaultLocale")
    private String parseTime(long duration) {
        int sec = (int) (duration / 1000L);
        int temp = sec / 60;
        int second = sec % 60;
        int minute = temp % 60;
        int hour = temp / 60;
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    private void setProgress() {
        // Skipped while dragging or not playing. Durations and times are cast to int for the
        // SeekBar.
        if (!isSeekbarStartTrackingTouch && mPlayer.isPlaying()) {
            mSeekBar.setMax((int) mPlayer.getDuration());
            mSeekBar.setProgress((int) mPlayer.getTime());
            mTVLength.setText(parseTime(mPlayer.getDuration()));
            mTVTime.setText(parseTime(mPlayer.getTime()));
        }
    }

    private void showController() {
        // The guard keeps the open animation from replaying while the controller is already
        // visible.
        if (mController.getVisibility() != View.VISIBLE) {
            mController.setVisibility(View.VISIBLE);
            mController.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.operate_controler_open));
        }
    }

    private void hideController() {
        if (mController.getVisibility() != View.GONE) {
            // The close animation is started before the view becomes GONE.
            mController.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.operate_controler_close));
            mController.setVisibility(View.GONE);
        }
    }

    private void showBuffering() {
        mBufferLoadingView.setVisibility(View.VISIBLE);
    }

    private void hideBuffering() {
        mBufferLoadingView.setVisibility(View.GONE);
    }

    /**
     * Positions are keyed by the player's current URL, so each source keeps its own resume point.
     * commit() writes synchronously on the calling thread.
     */
    private void recordPosition(long time) {
        SharedPreferences pre = getSharedPreferences(RECORD_POSITION,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        String path = mPlayer.getCurrentPlayUrl();
        LogUtil.e("####", "当前path" + path);
        editor.putLong(path, time);
        editor.commit();
    }

    /**
     * Returns 0 when nothing was saved for the current URL, which togglePlay and onResume treat as
     * "start from the beginning".
     */
    private long readPosition() {
        SharedPreferences pre = getSharedPreferences(RECORD_POSITION,
                Context.MODE_PRIVATE);
        return pre.getLong(mPlayer.getCurrentPlayUrl(), 0);
    }

    private void doEventDown(MotionEvent event) {
        mLastX = event.getRawX();
        // Touch-down time, compared in doEventUp against the 200 ms tap threshold.
        mStartTime = new Date().getTime();
    }

    private void doEventMove(MotionEvent event) {
        final float xDistance = event.getRawX() - mLastX;

        if (Math.abs(xDistance) > MIN_DELTA) {
            long offsetValue = mPlayer.getTime() + (int) xDistance
                    * DELTA_TO_TIME;
            if (offsetValue > mPlayer.getDuration()) {
                mPlayer.getDuration();
            }
        }
    }

    private void doEventUp(MotionEvent event) {
        // A press shorter than 200 ms counts as a tap and toggles the controller. A longer press
        // seeks by the horizontal distance: for example, -30 px moves back 30 * 100 = 3000 ms.
        if ((new Date().getTime() - mStartTime) < GUESTURE_CLICK_DURATION) {
            if (mController.getVisibility() == View.VISIBLE) {
                mHandler.sendEmptyMessage(HANDLE_HIDE_CONTROLLER);
            } else {
                mHandler.sendEmptyMessage(HANDLE_SHOW_CONTROLLER);
            }
        } else {
            final float xDistance = event.getRawX() - mLastX;
            mPlayer.setTime(mPlayer.getTime() + (int) xDistance * DELTA_TO_TIME);
        }
        // The gesture state is reset so the next gesture starts fresh.
        mStartTime = 0L;
        mLastX = 0f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case HANDLE_SHOW_CONTROLLER:
                if (hasDownload) {
                    showController();

                    mHandler.removeMessages(HANDLE_HIDE_CONTROLLER);
                    mHandler.sendEmptyMessageDelayed(HANDLE_HIDE_CONTROLLER,
                            CONTROLLER_DELAY_HIDE);
                }
                break;

            case HANDLE_HIDE_CONTROLLER:
                hideController();
                break;

            case HANDLE_SET_PROGRESS:
                setProgress();
                mHandler.sendEmptyMessageDelayed(HANDLE_SET_PROGRESS, 100);
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_video_play:// 视频播放按钮
                togglePlay();
                iv_video_play.setVisibility(View.GONE);
                break;
            case R.id.iv_video_pre:// 下载按钮
                //判断网络连接情况
                if (down_status == 0 && !NetManager.isWifiConnected(this)) {
                    showNotWifiDialog(
                            VedioDetailActivity2.this,
                            0,
                            vediobean.getUrl(),
                            vediobean);
                    break;
                }

                // Each tap alternates between starting and pausing the download. down_status
                // belongs to this instance, so each opening of the page starts from 0.
                if (down_status == 0) {

                    LogUtil.e("####", "##开始下载视频##");

                    iv_video_pre.setImageLevel(1);
                    download(0, vediobean.getUrl(),
                            vediobean);
                    down_status = 1;
                } else {
                    LogUtil.e("####", "##暂停下载视频##");
                    iv_video_pre.setImageLevel(0);
                    pause(vediobean.getUrl());
                    down_status = 0;
                }
                break;
            case R.id.ibt_play:
                togglePlay();
                break;
            case R.id.ib_play:// 本地视频播放按钮
                // Hands the video to VideoPlayerActivity2 with the local path and a flag naming
                // this page, then finishes this page.
                Intent intent = new Intent(this, VideoPlayerActivity2.class);
                intent.putExtra("video_bean", vediobean.toString());
                intent.putExtra("title", vediobean.getName());
                intent.putExtra("flag", "VedioDetailActivity2");
                intent.putExtra("localPath", localpath);
                startActivity(intent);
                finish();
                break;
            // Buttons from CreatePosDialog. Cancel starts playing from the player's current
            // position, while confirm seeks to the saved position first. Both dismiss the
            // warnDialog field, so the dialog must have been created before.
            case R.id.video_cancle_bt:
                mPlayer.start();
                warnDialog.dismiss();
                break;
            case R.id.video_sure_bt:
                mPlayer.setTime(readPosition());
                mPlayer.start();
                warnDialog.dismiss();
                break;

            /*********************************分享部分*/
            case R.id.tv_wechat:// 微信
                // Both WeChat buttons send the same data; the last argument is 0 here and 1 for
                // the moments button below.
                ThirdShareUtil.share(VedioDetailActivity2.this, ThirdShareUtil.WX, mTitle,
                        mZhaiyao, mImgUrl, mShareUrl, 0);
                break;
            case R.id.tv_friend:// 微信朋友圈
                ThirdShareUtil.share(VedioDetailActivity2.this, ThirdShareUtil.WX, mTitle,
                        mZhaiyao, mImgUrl, mShareUrl, 1);
                break;
            case R.id.tv_qq:// QQ好友
                // The result of the QQ share is only logged; cancelling does nothing.
                SnsQQ.getInstance(this).shareToQQ(this,
                        mTitle,
                        mZhaiyao,
                        mImgUrl,
                        mShareUrl,
                        new IUiListener() {
                            @Override
                            public void onError(UiError error) {
                                LogUtil.e("####", "##分享失败##" + error.errorDetail);
                            }

                            @Override
                            public void onComplete(Object response) {
                                LogUtil.e("####", "##分享成功##" + response.toString());
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                break;
            case R.id.tv_sina:// 微博
                ThirdShareUtil.share(VedioDetailActivity2.this, ThirdShareUtil.WB, mTitle,
                        mZhaiyao, mImgUrl, mShareUrl, 0);
                break;
            /****************************************分享部分*/

            default:
                break;
        }
        // Reached after every branch, including the non-Wi-Fi early break, so any click shows the
        // controller and restarts its hide timer (this takes effect only when hasDownload is
        // true).
        mHandler.sendEmptyMessage(HANDLE_SHOW_CONTROLLER);
    }

    /**
     * The video URL is used as the download tag, and the receiver matches it to tell which
     * broadcasts belong to this page.
     */
    private void download(int position, String tag, VideoInfoBean appInfo) {
        DownloadService2.intentDownload(this, position, tag,
                appInfo);
    }

    private void pause(String tag) {
        DownloadService2.intentPause(this, tag);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // setProgress calls from code arrive with fromUser false, so they never seek; only user
        // drags on a seekable player do.
        if (fromUser && mPlayer.canSeekble()) {
            mPlayer.setTime(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isSeekbarStartTrackingTouch = true;
        // Keeps the controller on screen while dragging; onStopTrackingTouch sends SHOW, which
        // restarts the hide timer.
        mHandler.removeMessages(HANDLE_HIDE_CONTROLLER);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isSeekbarStartTrackingTouch = false;
        mHandler.sendEmptyMessage(HANDLE_SHOW_CONTROLLER);
    }

    @Override
    public void onBufferChanged(float buffer) {
        if (buffer >= 100) {
            hideBuffering();
        } else {
            showBuffering();
        }
        mTVBuffer.setText(getResources().getString(R.string.msg_buffering,
                (int) buffer + "%"));
    }

    @Override
    public void onPositionChanged(long position) {
    }

    @Override
    public void onLoadComplet() {
    }

    @Override
    public void onError() {
        ToastUtil.show(this, getResources().getString(R.string.play_error));
        finish();
    }

    @Override
    public void onEnd() {
        iv_video_play.setVisibility(View.VISIBLE);
        if (isRecordPosition) {
            recordPosition(0);
        }
        if (isPlayOnce) {
            mPlayer.destroy();
            mTogglePlayBtn.setImageLevel(1);
        } else {
            if (!mPlayer.playNext()) {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        register();
        if (!mPlayer.isPlaying()) {
            mPlayer.pause();
            if (readPosition() != 0) {
                mPlayer.setTime(readPosition());
            }
            mHandler.sendEmptyMessage(HANDLE_SET_PROGRESS);
            mHandler.sendEmptyMessage(HANDLE_SHOW_CONTROLLER);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        unRegister();
        if (mPlayer.isPlaying()) {
            if (isRecordPosition) {
                recordPosition(mPlayer.getTime());
            }
            mPlayer.stop();
        }
        mHandler.removeMessages(HANDLE_SET_PROGRESS);
        super.onPause();
    }

    /**
     * LocalBroadcastManager delivers only broadcasts sent within this app's process.
     */
    private void register() {
        mReceiver = new DownloadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter
                .addAction("com.aspsine.multithreaddownload.demo:action_download_broad_cast2");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver,
                intentFilter);
    }

    private void unRegister() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(
                    mReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        mPlayer.destroy();
        super.onDestroy();
    }

    /**
     * Called when the receiver sees a completed download. It switches the views to player mode the
     * way handleIntent does for an existing download, but leaves the player paused and only starts
     * the progress loop and the SHOW message. It does not set hasDownload.
     */
    private void startPlay() {
        localpath = vediobean.getLocalpath();
        mPlayer.initPlayer(localpath);
        LogUtil.e("####", "播放本地视频地址：" + localpath);
        fl_screen.setVisibility(View.VISIBLE);
        ll_video_pre.setVisibility(View.GONE);
        mController.setVisibility(View.VISIBLE);
        if (!mPlayer.isPlaying()) {
            mPlayer.pause();
            mHandler.sendEmptyMessage(HANDLE_SET_PROGRESS);
            mHandler.sendEmptyMessage(HANDLE_SHOW_CONTROLLER);
        }
    }

    /**
     * Drops broadcasts that lack the info extra, lack a position (-1 is the default when the extra
     * is missing) or carry a different URL. Matching broadcasts copy the status into vediobean:
     * the downloading status also updates the bar and size text, the complete status calls
     * startPlay, and the error status clears the size.
     */
    class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null
                    && action
                    .equals("com.aspsine.multithreaddownload.demo:action_download_broad_cast2")) {
                int position = intent.getIntExtra("extra_position2", -1);
                VideoInfoBean tmpInfo = (VideoInfoBean) intent
                        .getSerializableExtra("extra_app_info2");
                if (tmpInfo == null || position == -1
                        || !vediobean.getUrl().equals(tmpInfo.getUrl())) {
                    return;
                }

                int status = tmpInfo.getStatus();

                if (status == 1) {
                    vediobean.setStatus(1);
                    LogUtil.e("####", "##STATUS_CONNECTING##");
                } else if (status == 3) {
                    vediobean.setStatus(3);
                    vediobean.setProgress(tmpInfo.getProgress());
                    vediobean.setDownloadPerSize(tmpInfo.getDownloadPerSize());
                    LogUtil.e("####", "##STATUS_DOWNLOADING##");
                    numberbar.setProgress(vediobean.getProgress());
                    tv_empty.setText("正在下载 " + vediobean.getDownloadPerSize());
                } else if (status == 6) {
                    vediobean.setStatus(6);
                    vediobean.setProgress(tmpInfo.getProgress());
                    vediobean.setDownloadPerSize(tmpInfo.getDownloadPerSize());
                    LogUtil.e("####", "##STATUS_COMPLETE##");
                    //播放本地视频
                    startPlay();

                } else if (status == 4) {
                    vediobean.setStatus(4);
                    LogUtil.e("####", "##STATUS_PAUSED##");
                } else if (status == 5) {
                    vediobean.setStatus(5);
                    vediobean.setDownloadPerSize("");
                    LogUtil.e("####", "##STATUS_DOWNLOAD_ERROR##");
                }
            }
        }

    }

    /**
     * Builds the resume-position dialog and stores it in warnDialog; its two buttons are handled
     * in onClick. The type and bundle arguments are not read here.
     */
    public void CreatePosDialog(int type, Bundle bundle) {
        warnDialogView = View.inflate(this, R.layout.custom_video_dialog, null);
        video_cancle_bt = (Button) warnDialogView
                .findViewById(R.id.video_cancle_bt);
        video_cancle_bt.setOnClickListener(this);
        video_sure_bt = (Button) warnDialogView
                .findViewById(R.id.video_sure_bt);

        video_sure_bt.setOnClickListener(this);
        warnDialog = DialogUtil.getDialog(this, warnDialogView);
        warnDialog.show();

    }

    @Override
    public void onRecvData(String requestCode, JSONObject data) {
        if (requestCode.equals(GETINFO)) {// 视频详情
            LogUtil.e("####", "##查询视频详情##" + data.toString());
        }
    }

    /**
     * The local warnDialog hides the field of the same name, so this dialog does not replace the
     * one that onClick dismisses. Only the confirm button starts a download, and
     * setCancelable(false) keeps the back key from closing the dialog.
     */
    public void showNotWifiDialog(Context context, final int position,
                                  final String downloadUrl, final VideoInfoBean vediobean) {
        Dialog warnDialog = DialogUtil.getWarnNotWifiDialog(context,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.btn_not_wifi_sure) {
                            LogUtil.e("####", "##开始下载视频##");

                            download(position,
                                    downloadUrl, vediobean);
                            down_status = 1;
                        } else if (v.getId() == R.id.btn_not_wifi_cancel) {
                        }
                    }
                });

        warnDialog.show();
        warnDialog.setCancelable(false);
    }
}
