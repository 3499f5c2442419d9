/*
 * Shows people near the user in a pull-to-refresh list, filtered by sex. Startup wires the list
 * presenter to a nearby-people loader, registers for location updates, and prepares a
 * delete-my-location command. Location work starts only after nearby sharing is allowed. Allowed
 * means either a stored setting or a confirmation dialog. Each location fix stops the location
 * service and is posted back to the UI. From there requestNearbyPeople feeds the coordinates and
 * the current sex index into the loader and triggers a refresh. Changing the sex filter stores the
 * new index and reloads when a location is already known. A successful delete-location result
 * clears the allow flag and closes the screen.
 */
package com.fenvovan.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.http.Response;
import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.api.ApiClient;
import com.fenvovan.component.DividerItemDecoration;
import com.fenvovan.component.LinearLayoutManagerEx;
import com.fenvovan.component.ultraptr.PtrClassicFrameLayout;
import com.fenvovan.component.ultraptr.mvc.PtrPresenter;
import com.fenvovan.component.ultraptr.mvc.PtrPresenterImpl;
import com.fenvovan.im.fragments.AttenDialogFragment;
import com.fenvovan.widget.LoadMoreFooter;
import com.fenvovan.model.NearByPersonInfo;
import com.fenvovan.util.CommandDispatcher;
import com.fenvovan.util.LocationHelper;
import com.fenvovan.util.RefreshLayoutHelper;
import com.fenvovan.util.ResultCallback;
import com.fenvovan.util.ToastUtil;
import com.fenvovan.util.DialogUtils.DialogBuilder;
import com.utils.AppLog;

import java.util.List;
import java.util.Map;

public class NearbyPersonActivity extends BaseActivity implements BDLocationListener, ResultCallback {
    private PtrClassicFrameLayout refreshLayout;
    com.fenvovan.adapter.NearByAdapter adapter;
    private PtrPresenter<List<NearByPersonInfo>> listController;
    com.fenvovan.util.LocationHelper locationService;
    private int pageIndex;
    private com.fenvovan.model.source.NearbyPersonLoader nearbyModel;
    /**
     * Option labels shown in the filter dialog; allSexes holds the labels the title shows for the
     * selected index.
     */
    String[] filterSexes;
    private String[] allSexes;
    /**
     * Stays -1 until initViews loads the saved index; the same value is passed to the loader as
     * the sex filter.
     */
    private int selectedSexIndex = -1;
    private TextView titleView;
    // 上一次定位结果
    BDLocation lastLocation;
    private ApiClient requestQueue;
    /**
     * Dispatcher registered for the location.delMyLocation request, which routes its result to
     * this activity; releaseResources unregisters it.
     */
    private com.fenvovan.util.CommandDispatcher delLocationTask;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_nearby);
        this.filterSexes = getResources().getStringArray(R.array.filter_sexes);
        this.allSexes = getResources().getStringArray(R.array.all_sexes);
        this.requestQueue = ApiClient.getInstance();
        initViews();
        this.locationService = LocationHelper.getInstance();
        this.locationService.addListener((BDLocationListener) this);

        // The delete-location command is registered up front, so cancelRequests only has to fire
        // it and the outcome reaches onResultObject or onResult.
        ApiRequest request = new ApiRequest();
        request.addCommand("location.delMyLocation");
        delLocationTask = new CommandDispatcher(requestQueue, this);
        requestQueue.registerListener(delLocationTask, request);

        checkLocationThen(new NearbyLocationPermissionRunnable(this));
    }

    private void initViews() {
        TextView title = (TextView) findViewById(R.id.action_title);
        ImageView action_img = (ImageView) findViewById(R.id.action_right);
        this.refreshLayout = RefreshLayoutHelper.setupRefreshLayout(this, false);
        RecyclerView list = (RecyclerView) findViewById(R.id.list);
        LinearLayoutManagerEx layoutManager = new LinearLayoutManagerEx(this);
        list.addItemDecoration(new DividerItemDecoration(this, R.drawable.divider_line_drawable));
        list.setLayoutManager(layoutManager);
        // The presenter links the refresh layout, the empty-list handler and the load-more footer;
        // the data source and adapter are attached just below.
        listController = new PtrPresenterImpl<>(refreshLayout, new NearbyNoPersonHandler(this),
                new LoadMoreFooter());
        // The loader has no position yet; requestNearbyPeople supplies latitude, longitude and sex
        // before each refresh.
        this.nearbyModel = new com.fenvovan.model.source.NearbyPersonLoader("http://api.karaoke.example/?param=", "user.nearbyPeople");
        this.listController.setDataSource(nearbyModel);
        this.adapter = new com.fenvovan.adapter.NearByAdapter(null);
        this.listController.setAdapter(adapter);
        this.adapter.setItemClickListener(new NearbyPersonItemListener(this));
        title.setText(R.string.near_users);
        action_img.setOnClickListener(new NearbyFilterClickListener(this));
        titleView = title;
        // The saved index is stored first, so the call below normally only sets the title. A saved
        // value above 2 is clamped and saved again, but no reload happens because lastLocation is
        // still null.
        selectedSexIndex = AppSettings.getInstance().getLocationSex();
        updateSexFilterTitle(selectedSexIndex);
    }

    /**
     * Runs cb at once when nearby sharing is already allowed. Otherwise it shows a confirm dialog
     * whose positive button goes through NearbyClickListener carrying cb. Cancel only closes the
     * dialog, because auto-dismiss is on.
     */
    private void checkLocationThen(Runnable cb) {
        if (AppSettings.getInstance().isNearbyAllow()) {
            cb.run();
        } else {
            DialogBuilder dialog = new DialogBuilder(this);
            dialog.setTitleRes(R.string.title_tip);
            dialog.setMessageRes(R.string.tip_nearby_position_log_info);
            dialog.setNegativeTextRes(R.string.cancel);
            dialog.setPositiveTextRes(R.string.conform);
            dialog.setPositiveListener(new NearbyClickListener(this, cb));
            dialog.setAutoDismiss(true);
            dialog.show();
        }
    }

    @Override
    public void onResultObject(String reqType, Object value, Map<String, String> urlParams) {
        if ("location.delMyLocation".equalsIgnoreCase(reqType)) {
            Response response = new Response(value.toString());
            if (response.isSuccess()) {
                onCleanSuccess();
            } else {
                showCleanFailure();
            }
        }
    }

    private void showCleanFailure() {
        ToastUtil.showShort(R.string.tip_nearby_info_clean_failure);
    }

    /**
     * Clearing the allow flag means the next visit goes through the confirmation dialog in
     * checkLocationThen again.
     */
    private void onCleanSuccess() {
        AppSettings.getInstance().setNearbyAllow(false);
        ToastUtil.showShort(R.string.tip_nearby_info_had_clean);
        finish();
    }

    @Override
    public void onResult(String reqType, HttpError error, Map<String, String> urlParams) {
        if ("location.delMyLocation".equalsIgnoreCase(reqType)) {
            showCleanFailure();
        }
    }

    final void showFilterDialog() {
        AttenDialogFragment dialog = AttenDialogFragment.newInstance(filterSexes, null);
        dialog.setListener(new NearbyTabSelectListener(this));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(dialog, "nearby_fragment");
        // commitAllowingStateLoss lets the dialog be added even after the activity state has been
        // saved, at the cost of losing it on restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * The title is always rebuilt, and indices above 2 are clamped: index 3 shows allSexes[2]. The
     * filter is saved and the list cleared, reset to page 0 and re-requested only when the index
     * actually changes and a location is known.
     */
    final void updateSexFilterTitle(int sexIndex) {
        StringBuffer title = new StringBuffer(getResources().getString(R.string.near_users));
        if (sexIndex > 2) {
            sexIndex = 2;
        }
        title.append(" (").append(allSexes[sexIndex]).append(")");
        titleView.setText(title.toString());
        if (sexIndex != selectedSexIndex) {
            selectedSexIndex = sexIndex;
            AppSettings.getInstance().setLocationSex(sexIndex);
            if (lastLocation != null) {
                if (adapter != null) {
                    adapter.clearPeople();
                }
                pageIndex = 0;
                requestNearbyPeople(lastLocation);
            }
        }
    }

    /**
     * Asks the server to delete this user's stored location; the result arrives through the
     * dispatcher set up in initContent.
     */
    final void cancelRequests() {
        requestQueue.delMyLocation();
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        this.locationService.removeListener(this);
        if (null != this.listController) {
            this.listController.release();
        }
        requestQueue.unregisterListener(delLocationTask);
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        locationService.stop();
        refreshLayout.post(new NearbyLocationTask(this, location));
    }

    /**
     * The current selectedSexIndex goes into the loader with the coordinates, so a later filter
     * change must call this again to take effect.
     */
    void requestNearbyPeople(BDLocation location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        this.nearbyModel.setLocation(latitude, longitude, selectedSexIndex);
        locationService.updateCoordinates(latitude, longitude);
        refreshLayout.autoRefresh();
    }

    @Override
    public void onConnectHotSpotMessage(String message, int code) {
        AppLog.error("NearbyPersonActivity", "onConnectHotSpotMessage");
    }
}
