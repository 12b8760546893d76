/*
 * Parses the location extra into a latitude and longitude, puts a marker there and moves the
 * camera to it at zoom 16. A missing extra, a value without a slash, or a part that is not a
 * number throws in onCreate, before the screen is shown.
 */
package com.calritia.lehuojianzhi.UI.New;

import android.os.Bundle;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.calritia.lehuojianzhi.Base.BaseActivity;
import com.calritia.lehuojianzhi.R;

/**
 * The job's place on the map. The "location" extra is "lat/lon"; the place gets a marker and the
 * camera moves there. MapView needs the activity's lifecycle forwarded to it.
 */
public class GaodeMapActivity extends BaseActivity {
    private MapView mMapView;
    private AMap mAMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gaode_map);
        updateTitle("工作地点");
        updateLeftImageView(R.drawable.activity_bill_com_title_back);
        mMapView = (MapView) findViewById(R.id.activity_gaode_map_mapview);
        // Runs before getMap and receives savedInstanceState, so a recreated map gets back what
        // onSaveInstanceState stored.
        mMapView.onCreate(savedInstanceState);
        mAMap = mMapView.getMap();

        // For example, "39.9/116.4" splits into "39.9" as latitude and "116.4" as longitude; any
        // parts after the second are ignored.
        String[] location = getIntent().getStringExtra("location").split("/");
        LatLng latLng = new LatLng(Double.parseDouble(location[0]), Double.parseDouble(location[1]));
        mAMap.addMarker(new MarkerOptions().position(latLng));
        // moveCamera jumps straight to the marker at zoom 16, without animation.
        mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Called after super, so the map's state goes into the same bundle that onCreate later
        // hands back to the MapView.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onLeftImageViewClicked(View view) {
        finish();
    }
}
