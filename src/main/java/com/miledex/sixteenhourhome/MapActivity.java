/*
 * Shows an AMap map with two markers, one at a fixed coordinate and one at the position held in
 * Constants, and draws a riding route between them. onCreate binds the views, starts the MapView,
 * takes its AMap and then adds the markers. Adding the first marker also starts an asynchronous
 * ride-route search. Its callback builds one yellow polyline from the first path's steps and moves
 * the camera. Every lifecycle callback is passed on to the MapView, which needs them to manage its
 * map and saved state.
 */
package com.miledex.sixteenhourhome;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RideStep;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.miledex.sixteenhourhome.base.BaseActivity;
import com.miledex.sixteenhourhome.constant.Constants;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends BaseActivity {
    @BindView(R.id.map)
    MapView mMap;
    @BindView(R.id.shopName)
    TextView mShopName;
    @BindView(R.id.navigation)
    ImageView mNavigation;
    private PolylineOptions mPolylineOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        ButterKnife.bind(this);
        mMap.onCreate(savedInstanceState);// 此方法必须重写
        initViews();
        // aMap is taken from the MapView only after mMap.onCreate. initMapManager uses aMap
        // without a null check, so this order must hold.
        if (aMap == null) {
            aMap = mMap.getMap();
        }
        initMapView();
        initMapManager();
    }

    /**
     * 初始化高德地图
     */
    private void initMapView() {
        if (aMap != null) {
            aMap.getUiSettings().setZoomControlsEnabled(false);//隐藏缩放按钮
        }
    }

    AMap aMap;
    private void initViews() {
        initTitleViews();
        initNormalBar();
    }
    /**
     * 初始化地图
     */
    private void  initMapManager() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // The location layer updates every 2000 ms and rotates without recentring. clear() then
        // removes any earlier overlays before the two markers are added.
        myLocationStyle.interval(2000);// 设置连续定位模式下的定位间隔
        myLocationStyle.showMyLocation(false);
        // The blue dot is hidden because showMyLocation is false.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true); // 设置为true表示启动显示定位蓝点 ，false表示隐藏定位蓝点并不进行定位
        aMap.clear();
        // setMapMark also starts the route search. The search reads its own fixed start and the
        // Constants values rather than these arguments, so both places must stay in agreement.
        setMapMark(new LatLng(30.724106, 104.179300));
        setReceiveLocation(new LatLng(Constants.USER_LAT, Constants.user_lon));
    }

    /**
     * 设置收货人的坐标
     */
    private void setReceiveLocation(LatLng latLng) {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.baidumap_receive_item, null);
        MarkerOptions options = new MarkerOptions();
        //设置Marker不可拖动
        options.draggable(false);
        // The icon is rendered from an inflated layout through BitmapDescriptorFactory.fromView.
        // With flat off, the marker stays upright when the map is tilted.
        options.icon(BitmapDescriptorFactory.fromView(view));
        options.setFlat(false);
        //设置Marker覆盖物的位置坐标
        options.position(latLng);
        options.visible(true);
        //根据MarkerOptions添加Marker
        aMap.addMarker(options);
    }

    /**
     * 设置商家的坐标
     */
    private void setMapMark(LatLng latLng) {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.baidumap_item, null);
        MarkerOptions options = new MarkerOptions();
        //设置Marker不可拖动
        options.draggable(false);
        options.icon(BitmapDescriptorFactory.fromView(view));
        // 设置Marker覆盖物的平贴效果
        options.setFlat(false);
        //设置Marker覆盖物的位置坐标
        options.position(latLng);
        options.visible(true);
        //根据MarkerOptions添加Marker
        aMap.addMarker(options);
        // Drawing the route is a side effect of adding this marker.
        getRouteOnMap();
    }

    /**
     * 计算商家到用户的路线规划
     */
    private void getRouteOnMap() {
        RouteSearch routeSearch = new RouteSearch(this);
        LatLonPoint start = new LatLonPoint(30.724106, 104.179300);//起点
        // Start and end are fixed here rather than passed in. The start repeats the coordinate
        // given to setMapMark, and the end reads Constants.USER_LAT and Constants.user_lon.
        LatLonPoint end = new LatLonPoint(Constants.USER_LAT, Constants.user_lon);//终点
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);
        RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo, RouteSearch.RIDING_DEFAULT);
        routeSearch.calculateRideRouteAsyn(query);
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
                // Only a ride query is issued, so the bus, drive and walk callbacks only log.
                Log.e(TAG, "onBusRouteSearched: " + busRouteResult);
            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
                Log.e(TAG, "onBusRouteSearched: " + driveRouteResult);
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
                Log.e(TAG, "onBusRouteSearched: " + walkRouteResult);
            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {
                // Only success is handled. Any other code returns without drawing.
                if (errorCode != AMapException.CODE_AMAP_SUCCESS) return;
                // initPolyline gives a fresh options object each time, so a repeated result never
                // appends to an earlier line.
                initPolyline();
                List<RidePath> paths = rideRouteResult.getPaths();
                if(paths.size()>0){
                    // Only the first path is drawn. Each step's points are appended to the one
                    // polyline, and the camera animates to that step's bounds with 15 px padding.
                    // With three steps, for example, the camera moves three times and ends on the
                    // third step's bounds. The line is added to the map once, after the loop.
                    List<RideStep> steps = paths.get(0).getSteps();
                    for (int m = 0; m < steps.size(); m++) {
                        RideStep step = steps.get(m);
                        convertToLatLng(step.getPolyline().get(0));
                        if (mPolylineOptions != null) {
                            mPolylineOptions.addAll(convertArrList(step.getPolyline()));
                            LatLngBounds.Builder b = LatLngBounds.builder();
                            for (int t = 0; t < step.getPolyline().size(); t++) {
                                b.include(new LatLng(step.getPolyline().get(t).getLatitude(), step.getPolyline().get(t).getLongitude()));
                            }
                            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 15));// 移动地图，使该段路线自适应显示
                        }
                    }
                    addPolyLine(mPolylineOptions);
                }
            }
        });
    }

    /**
     * 已添加到地图上的线
     */
    protected List<Polyline> allPolyLines = new ArrayList<Polyline>();

    /**
     * 往地图上添加线。
     */
    protected void addPolyLine(PolylineOptions options) {
        // Null options are ignored. A non-null polyline returned by the map is recorded in
        // allPolyLines, which only grows.
        if (options == null) {
            return;
        }
        Polyline polyline = aMap.addPolyline(options);
        if (polyline != null) {
            allPolyLines.add(polyline);
        }
    }

    private void initPolyline() {
        mPolylineOptions = null;
        mPolylineOptions = new PolylineOptions();
        // The fresh options are yellow and 18 wide, and they hold no points until the route
        // callback adds them.
        mPolylineOptions.color(getResources().getColor(R.color.yellow)).width(18);
    }

    /**
     * 将集合转为LatLng集合
     */
    public ArrayList<LatLng> convertArrList(List<LatLonPoint> shapes) {
        // The input order is kept, and an empty input gives an empty list. Each point goes through
        // convertToLatLng.
        ArrayList<LatLng> lineShapes = new ArrayList<LatLng>();
        for (LatLonPoint lonPoint : shapes) {
            LatLng latLngTemp = convertToLatLng(lonPoint);
            lineShapes.add(latLngTemp);
        }
        return lineShapes;
    }

    /**
     * 经纬度转换。
     */
    public LatLng convertToLatLng(LatLonPoint latLonPoint) {
        // Copies latitude and longitude from the search library's point type into the map
        // library's LatLng, which polylines and markers take.
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each lifecycle method calls super first and then the MapView, so the map's resources
        // follow the activity's state. onSaveInstanceState lets the map restore itself from the
        // bundle later passed to mMap.onCreate.
        mMap.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMap.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMap.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMap.onSaveInstanceState(outState);
    }

    @OnClick(R.id.navigation)
    public void onViewClicked() {
    }
}
