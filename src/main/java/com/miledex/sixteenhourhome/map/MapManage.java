/*
 * Wraps an AMap location client in a lazily created singleton, whose constructor builds,
 * configures and starts the client at once. mLocationListener passes successful fixes to the
 * registered OnLocationChangeListener and only logs failures. pauseMap stops updates, and
 * startMapLocation restarts them on the same client. destroyMap frees the client and clears the
 * singleton, so the next getInstance builds a fresh one.
 */
package com.miledex.sixteenhourhome.map;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class MapManage {
    //地图未开启
    public static final String MAP_DEL_LOCATION ="4.9E-324";
    /**
     * 此地图类为单例模式，如果不销毁则无法重新构建
     */
    private static MapManage mapManage;
    /**
     * 定位成功后的坐标
     */
    private AMapLocation location;
    /**
     * Read only by createMap, which runs inside the constructor while this field is still false,
     * so the built client is set up for single fixes.
     */
    private boolean isMultiLocation = false;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    private OnLocationChangeListener mOnLocationChangeListener = null;


    /**
     * Only successful fixes reach the listener; failures are just logged. The listener must be set
     * before the first fix arrives, or this throws.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // A null callback value is dropped without being logged.
            if (location != null) {
                if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    mOnLocationChangeListener.currentCoordinates(location.getLatitude(), location.getLongitude(), location);
                } else {
                    Log.e("AmapError", "location Error, ErrCode:"
                            + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo());
                }
            }
        }
    };

    private void createMap() {
        // Reads the context field, so the constructor must assign it before calling this method.
        mLocationClient = new AMapLocationClient(context);
        mLocationClient.setLocationListener(mLocationListener);

        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);////设置定位场景，目前支持三种场景（签到、出行、运动，默认无场景）
        mLocationOption.setOnceLocation(!isMultiLocation); //设置是否单次定位
        if (isMultiLocation) {
            mLocationOption.setOnceLocationLatest(false);
        } else {
            mLocationOption.setOnceLocationLatest(true);
        }
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationClient.setLocationOption(mLocationOption);
        // Stopping before starting restarts the request with the options just set.
        mLocationClient.stopLocation();
        mLocationClient.startLocation();
    }

    private Context context;

    private MapManage(Context context) {
        this.context = context;
        createMap();
    }

    /**
     * Not synchronized. The context is used only when the instance is first created; later calls
     * ignore it until destroyMap clears the singleton.
     */
    public static MapManage getInstance(Context context) {
        if (mapManage == null) {
            mapManage = new MapManage(context);
        }
        return mapManage;
    }

    public void setMultiLocation(boolean multiLocation) {
        this.isMultiLocation = multiLocation;
    }

    /**
     * Returns only what setLocation stored. The location callback never writes this field, and
     * destroyMap resets it to null.
     */
    public AMapLocation getLocation() {
        return this.location;
    }

    public void setLocation(AMapLocation location) {
        this.location = location;
    }

    public void pauseMap() {
        // Keeps the client so that startMapLocation can resume it. The isStarted check skips a
        // client that is not running.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stopLocation();
        }
    }
    /**
     * 地图销毁
     */
    public void destroyMap() {
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stopLocation();
        }
        // Destroys the client and clears the singleton; the next getInstance builds a new client.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        mapManage = null;
        location = null;
    }

    public interface OnLocationChangeListener {
        /**
         * 获取当前位置信息
         */
        void currentCoordinates(double latitude, double longitude, AMapLocation location);
    }

    public void startMapLocation() {
        mLocationClient.startLocation();
    }

    public void setOnLocationChangeListener(OnLocationChangeListener listener) {
        this.mOnLocationChangeListener = listener;
    }


}
