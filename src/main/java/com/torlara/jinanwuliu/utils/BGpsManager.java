/*
 * Keeps one LocationClient for the app, registers itself as its listener and caches the latest
 * location it reports. create() builds the client on its first call and starts it whenever it is
 * stopped. getCurrentLocation() restarts a stopped client and returns the cached fix, which stays
 * null until the first callback arrives.
 */
package com.torlara.jinanwuliu.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 定位管理：每个界面创建时调用 create，没有定位权限时等到下次再启动
 */
public class BGpsManager implements BDLocationListener {
    private static final BGpsManager instance = new BGpsManager();
    public LocationClient mLocationClient;
    private BDLocation mLocation;

    public static BGpsManager getInstance() {
        return instance;
    }

    public void create(Context context) {
        // Only the first call's context is used to build the client; later calls reuse it.
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(context);
            mLocationClient.registerLocationListener(this);
        }
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
    }

    public BDLocation getCurrentLocation() {
        if (mLocationClient != null && !mLocationClient.isStarted()) {
            mLocationClient.start();
        }
        return mLocation;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Each callback replaces the cached location, so callers always read the most recent fix.
        mLocation = location;
    }
}
