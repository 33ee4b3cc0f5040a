/*
 * Finds the device's current place and returns a matching entry from a locally loaded place tree.
 * onCreate starts the spinner and creates the empty list; initData then fills the tree from
 * LocationDataLoader and calls locateCity. locateCity asks for location permission and starts
 * LocationHelper. On success the address is shown and looked up by exact name among provinces,
 * their children and their grandchildren, and the first match becomes selectedLocation. On failure
 * or denied permission the row shows a failed state and can be tapped to try again. Leaving the
 * screen always finishes it, and attaches the match under "LOCATIONINFO" only when one was found.
 */
package com.elnenor.socialitylib.mineedit;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivityV2;
import com.elnenor.socialitylib.bean.mine.LocationInfo;
import com.elnenor.socialitylib.location.LocationHelper;
import com.elnenor.socialitylib.mineedit.presenter.LocationDataLoader;
import com.elnenor.socialitylib.permission.PermissionConstants;
import com.elnenor.socialitylib.permission.PermissionUtil;
import com.elnenor.socialitylib.permission.PermissionUtil.PermissionCallback;
import com.elnenor.socialitylib.stat.EventTracker;
import com.elnenor.socialitylib.util.StatusBarUtil2;
import com.elnenor.socialitylib.util.ViewUtils;

import java.util.ArrayList;

public class EditCountryActivity extends BaseActivityV2 implements View.OnClickListener{
    private RelativeLayout locationLayout;
    private ImageView backButton, tickleView;
    private TextView titleView, cityView;

    private Context activity;
    private LocationDataLoader locationLoader;
    /**
     * The three-level tree: provinces, whose child lists hold cities, whose child lists hold
     * areas.
     */
    private ArrayList<LocationInfo> locations;
    /**
     * Stays null until an address matches a name exactly; once set, it is kept if a later attempt
     * finds nothing.
     */
    private LocationInfo selectedLocation;
    /**
     * Set on every failure or denial and cleared on success; it decides whether a tap on the row
     * retries.
     */
    private boolean locationFailed;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_country);
        StatusBarUtil2.setStatusBarTransparent(this);
        activity=this;

        initView();
        // Must come after initView, since it uses tickleView and titleView, and before initData,
        // which fills the list created here.
        initLocationView();
        initData();
        initListener();
    }

    @Override
    public void initView() {
        locationLayout = (RelativeLayout) findViewById(R.id.layout);
        backButton = (ImageView) findViewById(R.id.ivBack);
        titleView = (TextView) findViewById(R.id.tvTitle);
        cityView = (TextView) findViewById(R.id.tvCity);
        tickleView = (ImageView) findViewById(R.id.ivTickle);
    }

    private void initLocationView(){
        tickleView.startAnimation(ViewUtils.getRotateAnimation());

        locations = new ArrayList<>();
        titleView.setText(R.string.mine_set_location);
    }


    private void locateCity(){
        PermissionUtil.requestPermission(PermissionConstants.LOCATION, activity, new PermissionCallback() {
            @Override
            public void onGranted() {
                LocationHelper helper = new LocationHelper();
                helper.startLocation(activity, new LocationHelper.LocationCallback() {
                    @Override
                    public void onLocationResult(double lng, double lat, String address, int result) {
                        // The spinner is stopped whatever the outcome.
                        if (tickleView.getAnimation() != null) tickleView.getAnimation().cancel();
                        // A result of 0 counts as success; any other code takes the failure
                        // branch.
                        if (result == 0) {
                            //定位成功
                            locationFailed = false;
                            cityView.setText(address);
                            tickleView.setImageResource(R.drawable.mine_edit_location_tickle);
                            // The search is depth-first and returns on the first hit: each
                            // province is checked before its cities, and each city before its
                            // areas. So a name in the second province is found only after the
                            // whole first province has been searched.
                            for(LocationInfo provinceInfo:locations){
                                if(address.equals(provinceInfo.location_name)){
                                    selectedLocation=provinceInfo;
                                    return;
                                }else{
                                    for(LocationInfo cityInfo:provinceInfo.child){
                                        if(address.equals(cityInfo.location_name)){
                                            selectedLocation=cityInfo;
                                            return;
                                        }else{
                                            for(LocationInfo areaInfo:cityInfo.child){
                                                if(address.equals(areaInfo.location_name)){
                                                    selectedLocation=areaInfo;
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            locationFailed = true;
                            // The failed state is red text plus a refresh icon, the same as the
                            // denied branch below.
                            cityView.setText("定位失败");
                            cityView.setTextColor(0xFFFF5353);
                            tickleView.setImageResource(R.drawable.edit_location_refresh);
                        }
                    }
                });
            }

            @Override
            public void onDenied() {
                locationFailed = true;
                cityView.setText("定位失败");
                cityView.setTextColor(0xFFFF5353);
                tickleView.setImageResource(R.drawable.edit_location_refresh);
            }
        });

    }
    @Override
    public void initData() {
        locationLoader = new LocationDataLoader(activity);
        ArrayList<LocationInfo> list = locationLoader.loadLocations();
        // Clearing before addAll replaces the list's contents. locateCity is called only after
        // that, so the tree is already filled when a result comes in.
        locations.clear();
        locations.addAll(list);
        locateCity();
    }

    @Override
    public void initListener() {
        backButton.setOnTouchListener(ViewUtils.getAlphaTouchListener(0.8f));
        backButton.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back icon is matched by id and the row by reference.
        if(v.getId()==R.id.ivBack){
            onBackPressed();
        }
        else if (v == locationLayout) {
            // The row responds only after a failure. It restores the loading icon, the spinner and
            // dark "locating" text, then asks for the location again.
            if (!locationFailed) return;
            tickleView.setImageResource(R.drawable.edit_location_loading);
            tickleView.startAnimation(ViewUtils.getRotateAnimation());
            cityView.setTextColor(0xFF343434);
            cityView.setText("定位中...");
            locateCity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activity=null;
    }

    @Override
    public void onBackPressed() {
        // The exit event is logged on every way out, including the back icon.
        EventTracker.onEvent(activity, R.string.社交模块_注册登陆_补全信息页_地区选择页_退出地区选择页);
        if(selectedLocation!=null){
            // The result is the launching intent with the selected entry added; with no match, no
            // result is set before finishing.
            setResult(Activity.RESULT_OK,getIntent().putExtra("LOCATIONINFO", selectedLocation));
        }
        finish();
    }
}
