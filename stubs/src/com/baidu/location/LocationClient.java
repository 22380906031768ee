// Stand-in for the closed Baidu location SDK (no Maven artifact): a location device that reports
// the position a setting gives, so the app's code runs. The system properties cyvaro.city (default
// 深圳市), cyvaro.lat and cyvaro.lng (default a point in 深圳市 福田区) and cyvaro.addr (default
// 中国 + city) make the fix; it reaches the registered listeners on the main thread after start(),
// once, or every scanSpan ms until stop() when the option asks for that.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void start() {
        if (!mStarted) {
            mStarted = true;
            mHandler.post(mReport);
        }
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mReport);
    }

    public boolean isStarted() {
        return mStarted;
    }

    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            String city = System.getProperty("cyvaro.city", "深圳市");
            BDLocation location = new BDLocation(
                    Double.parseDouble(System.getProperty("cyvaro.lat", "22.543096")),
                    Double.parseDouble(System.getProperty("cyvaro.lng", "114.057865")),
                    mOption.isNeedAddress ? city : null,
                    mOption.isNeedAddress ? System.getProperty("cyvaro.addr", "中国" + city) : null);
            for (BDLocationListener l : new ArrayList<>(mListeners)) {
                l.onReceiveLocation(location);
            }
            if (mOption.scanSpan >= 1000 && mStarted) {
                mHandler.postDelayed(this, mOption.scanSpan);
            }
        }
    };
}
