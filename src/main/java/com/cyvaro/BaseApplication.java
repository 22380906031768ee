/*
 * Process-wide application object that the rest of the program reaches through the static
 * mInstance. onCreate sets up, in order, the image loader, the auto-setting preference defaults,
 * the multi-thread downloader, the LitePal database, the crash handler, statistics reporting and
 * the map SDK. Screens share state through it in two ways: public refresh flags and static fields
 * held only in memory, and objects kept as JSON strings in the default SharedPreferences. The
 * location helpers read the JSON stored under "location" with Gson, change one field and write the
 * whole object back, so they only have effect after some caller has saved a location object there.
 */
package com.cyvaro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.aspsine.multithreaddownload.DownloadConfiguration;
import com.aspsine.multithreaddownload.DownloadManager;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.cyvaro.bean.BannerBean;
import com.cyvaro.bean.LocationBean;
import com.cyvaro.utils.CustomCrashHandler;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.SPUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.litepal.LitePalApplication;

public class BaseApplication extends LitePalApplication {

    /**
     * Assigned first thing in onCreate, so static callers see null until the application has been
     * created; the location helpers read preferences through it rather than through this.
     */
    public static BaseApplication mInstance;
    /**
     * Refresh flags live only in memory, so they reset on a process restart: these five start
     * false, while isFromSplash and isDriverDiscountRefresh below start true.
     */
    public boolean isHomeRefresh;
    public boolean isDriverRefresh;
    public boolean isCoachRefresh;
    public boolean isGroupBuyRefresh;
    public boolean isGroupBuyListRefresh;
    /**
     * exit() finishes each activity in this list; nothing in this class adds to it, so it holds
     * only what callers register.
     */
    public static List<Activity> allActivity = new LinkedList<Activity>();
    private boolean isUnzip;
    public boolean isFromSplash = true;
    public boolean isDriverDiscountRefresh = true;

    public boolean isNewsBestRefresh() {
        return isNewsBestRefresh;
    }

    public void setIsNewsBestRefresh(boolean isNewBestRef) {
        this.isNewsBestRefresh = isNewBestRef;
    }

    /**
     * Backing field for isNewsBestRefresh() and setIsNewsBestRefresh() above; it is declared after
     * them but starts false like the other flags.
     */
    public boolean isNewsBestRefresh;

    // 播放视频是否全屏返回 true为全屏返回，不暂停播放
    public static boolean isFullVideoBack = false;
    // 定位当前城市
    public static String CurentCity;
    // 定位当前城市--------状态值（判断是否进入定位）
    public static boolean isCityRefresh = false;
    // 规则字体
    public static Typeface xiyuanTypeface;
    public static String cityId;
    public static String RegionNO;
    public List<BannerBean> bannerList = new ArrayList<BannerBean>();
    /**
     * Created while the application object is constructed on the main thread, so it is bound to
     * the main Looper and anything posted to it runs on the UI thread.
     */
    public Handler handler = new Handler();
    private PushAgent mPushAgent;
    public boolean flag;
    public static String orderId;
    public static String provinceId;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before the init calls so that code they trigger can already use mInstance.
        mInstance = this;
        // 初始化imageloder
        initImageLoader(getApplicationContext());
        // 初始化数据
        initData();
        // 初始化下载
        initDownloader();

        LitePalApplication.initialize(this);
        // 初始化规则字体
        initTypeface(getAssets());
        initCrashHandler();
        initBT();
        SDKInitializer.initialize(this);
    }

    private void initPush() {
        this.mPushAgent.setNotificationPlaySound(1);
        this.mPushAgent.onAppStart();
        this.mPushAgent.enable();

        LogUtil.i("ssss", UmengRegistrar.getRegistrationId(this));

        PushAgent.getInstance(this).onAppStart();
    }

    public void initImageLoader(Context context) {

        // Images are cached under the app's own cache directory at the given relative path; the
        // disk cache passed in has no size limit.
        File cacheDir = StorageUtils.getOwnCacheDirectory(
                getApplicationContext(), "demoapp/Cache");
        // 拒绝不同大小的图片多次缓存到内存，按LIFO顺序加载，磁盘缓存不限大小
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).threadPriority(Thread.NORM_PRIORITY - 2)
                .threadPoolSize(3).denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheFileCount(100)
                .diskCache(new UnlimitedDiskCache(cacheDir)).build();
        // Turns off the image loader's own log output.
        L.writeLogs(false);
        ImageLoader.getInstance().init(config);
    }

    private void initData() {
        // AUTO_SETTING defaults to true, so on a first launch with nothing stored the three
        // practice options are set to true. This runs on every start, so while AUTO_SETTING stays
        // true, any of these options the user turned off is set back to true. If AUTO_SETTING is
        // stored as false, the saved options are left alone.
        boolean flag = (boolean) SPUtils.get(this,
                "AUTO_SETTING", true);
        // 判断是否选中自动设置
        if (flag) {
            SPUtils.put(this, "STAT_NEXT", true);
            // 自动设置打开学习模式
            SPUtils.put(this, "STUDY_MODE", true);
            // 自动设置打开试题解析
            SPUtils.put(this, "QUESTION_ANALYSE", true);
        }
    }

    /**
     * 初始化下载
     */
    private void initDownloader() {
        // Each download is split across 3 threads, and the manager runs at most 10 threads in
        // total.
        DownloadConfiguration configuration = new DownloadConfiguration();
        configuration.setMaxThreadNum(10);
        configuration.setThreadNum(3);
        DownloadManager.getInstance().init(getApplicationContext(),
                configuration);
    }

    public void initCrashHandler() {
        CustomCrashHandler mCustomCrashHandler = CustomCrashHandler
                .getInstance();
        mCustomCrashHandler.setCustomCrashHanler(getApplicationContext());
    }

    public static void initTypeface(AssetManager asset) {
    }

    /**
     * finish() only asks each activity to close; killProcess follows at once, so their later
     * lifecycle callbacks may not run before the process ends.
     */
    public void exit() {
        for (Activity activity : allActivity) {
            activity.finish();
        }

        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Any object is turned into JSON by a new Gson and stored as a string; commit() writes to disk
     * before it returns.
     */
    public void saveInfoToSp(String key, Object obj) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        sp.edit().putString(key, new Gson().toJson(obj)).commit();
    }

    /**
     * Returns the code field of the stored location object, or null when nothing is stored under
     * "location".
     */
    public String getCityID() {
        String str = mInstance.getSpInfo("location");
        String studentCode;
        if (str == null) {
            studentCode = null;
        } else {
            LocationBean userBean = new Gson().fromJson(
                    str, LocationBean.class);
            studentCode = userBean.getCode();
        }

        return studentCode;
    }

    /**
     * Read-modify-write of the stored location: when nothing is stored yet the call does nothing,
     * so a code cannot be saved before a location object exists.
     */
    public void saveCityID(String cityId) {
        String str = mInstance.getSpInfo("location");
        if (str != null) {
            LocationBean userBean = new Gson().fromJson(
                    str, LocationBean.class);
            userBean.setCode(cityId);
            saveInfoToSp("location", userBean);
        }
    }
    /**
     * Same read-modify-write as saveCityID, for the RegionNO field; it is a no-op while no
     * location is stored.
     */
    public void saveCityRegionNO(String RegionNO) {
        String str = mInstance.getSpInfo("location");
        if (str != null) {
            LocationBean userBean = new Gson().fromJson(
                    str, LocationBean.class);
            userBean.setRegionNO(RegionNO);
            saveInfoToSp("location", userBean);
        }
    }
    /**
     * Returns the stored RegionNO, or null when no location is stored.
     */
    public String getCityRegionNO() {
        String str = mInstance.getSpInfo("location");
        String cityId;
        if (str == null) {
            cityId = null;
        } else {
            LocationBean userBean = new Gson().fromJson(
                    str, LocationBean.class);
            cityId = userBean.getRegionNO();
        }
        return cityId;
    }
    /**
     * Same read-modify-write for the name field; it has no effect while no location is stored.
     */
    public void saveCityName(String cityName) {
        String str = mInstance.getSpInfo("location");
        if (str != null) {
            LocationBean userBean = new Gson().fromJson(
                    str, LocationBean.class);
            userBean.setName(cityName);
            saveInfoToSp("location", userBean);
        }
    }

    public String getCityName() {
        String str = mInstance.getSpInfo("location");
        String cityName;
        if (str == null) {
            cityName = null;
        } else {
            LocationBean userBean = new Gson().fromJson(
                    str, LocationBean.class);
            cityName = userBean.getName();
        }

        return cityName;
    }


    /**
     * Plain accessors over public fields; callers that read or write the fields directly get the
     * same result.
     */
    public boolean isGroupBuyListRefresh() {
        return isGroupBuyListRefresh;
    }

    public void setGroupBuyListRefresh(boolean isGroupBuyListRefresh) {
        this.isGroupBuyListRefresh = isGroupBuyListRefresh;
    }
    public boolean isGroupBuyRefresh() {
        return isGroupBuyRefresh;
    }

    public void setGroupBuyRefresh(boolean isGroupBuyRefresh) {
        this.isGroupBuyRefresh = isGroupBuyRefresh;
    }

    public boolean isDriverRefresh() {
        return isDriverRefresh;
    }

    public void setDriverRefresh(boolean isDriverRefresh) {
        this.isDriverRefresh = isDriverRefresh;
    }

    public boolean isCoachRefresh() {
        return isCoachRefresh;
    }

    public void setCoachRefresh(boolean isCoachRefresh) {
        this.isCoachRefresh = isCoachRefresh;
    }

    public boolean isHomeRefresh() {
        return isHomeRefresh;
    }

    public void setHomeRefresh(boolean isHomeRefresh) {
        this.isHomeRefresh = isHomeRefresh;
    }

    /**
     * Returns the raw string stored under key, or null when the key is absent.
     */
    public String getSpInfo(String key) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        String userInfo = sp.getString(key, null);
        if (userInfo == null) {
            userInfo = null;
        }
        return userInfo;
    }

    /**
     * False until saveSpDBStatus stores true; nothing in this class sets it back.
     */
    public boolean getSpDBStatus() {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        return sp.getBoolean("isReadToDB", false);
    }

    public void saveSpDBStatus() {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        sp.edit().putBoolean("isReadToDB", true).commit();
    }

    /**
     * isBack defaults to true and saveSpIsBack can only store false, so this returns true until
     * the first save and false from then on.
     */
    public boolean getSpIsBack() {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        return sp.getBoolean("isBack", true);
    }

    public void saveSpIsBack() {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        sp.edit().putBoolean("isBack", false).commit();
    }
    /**
     * Unlike the other location helpers this does not check for an absent entry; Gson's fromJson
     * returns null for a null string, so callers get null when no location is stored.
     */
    public LocationBean getLocationInfo() {
        String str = getSpInfo("location");

        LocationBean userBean = new Gson().fromJson(
                str, LocationBean.class);
        return userBean;
    }
    // 清除SP中数据
    public void clearSpInfo(String cityName) {
        // Passing null to putString removes the entry, so afterwards getSpInfo with the same key
        // returns null.
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        sp.edit().putString(cityName, null).commit();
    }

    private void initBT() {
        // Statistics settings: sessions end after 30 seconds, logs are sent without delay on a
        // timed interval with the value 1, and debug output is on.
        StatService.setAppKey("YOUR_BAIDU_STAT_APP_KEY");

        StatService.setAppChannel(this, "", false);
        StatService.setSessionTimeOut(30);

        StatService.setOn(this, 1);

        StatService.setLogSenderDelayed(0);

        StatService.setSendLogStrategy(this,
                SendStrategyEnum.SET_TIME_INTERVAL, 1, false);

        StatService.setDebugOn(true);

    }

    private void sendBroadCast() {
        Intent intent = new Intent();
        intent.setAction("com.xcy.unzip.finish");
        sendBroadcast(intent);
    }

    public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {

        @Override
        public void onRegistered(String registrationId) {
            if (Build.VERSION.SDK_INT >= 11) {
                String deviceToken = mPushAgent.getRegistrationId();
                LogUtil.i("stttt", deviceToken);

            }


        }
    };

}
