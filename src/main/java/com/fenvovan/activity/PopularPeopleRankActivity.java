/*
 * Shows a two-tab ranking. initContent registers a CommandDispatcher for the "user._popularPeople"
 * command and requests the data. onResultObject parses the response's "list" and "lastList" arrays
 * into RankUser lists and hands them to the first and second tab fragments. A response that
 * reports failure, or any HTTP error in onResult, gives both tabs a failed result with null lists.
 * releaseResources unregisters the dispatcher before the base class cleans up.
 */
package com.fenvovan.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;

import com.http.Response;
import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.fenvovan.R;
import com.fenvovan.family.activity.VPBaseActivity;
import com.fenvovan.fragments.PopularPeopleRankFragment;
import com.fenvovan.api.ApiClient;
import com.fenvovan.model.RankUser;
import com.fenvovan.util.CommandDispatcher;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.Navigator;
import com.fenvovan.util.ResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopularPeopleRankActivity extends VPBaseActivity implements ResultCallback {

    private CommandDispatcher requestListener;
    private ApiClient requestManager;


    @Override
    protected String getTitleText() {
        return getString(R.string.title_popular_people);
    }

    @Override
    protected String[] getTabTitles() {
        return getResources().getStringArray(R.array.popular_people_rank_menu);
    }

    @Override
    protected void onHeaderReady(View v) {
        // When the header is ready, opens a description page in a web view, titled with the
        // act_album string.
        Navigator.openWebView(getString(R.string.act_album),"http://www.host.example/app/normal_webviews2/views/popularPeopleDesc.html");
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.addCommand("user._popularPeople");
        requestManager = ApiClient.getInstance();
        requestListener = new CommandDispatcher(requestManager, this);
        // The dispatcher is registered for the command before getPopularPeople is called, so it is
        // in place when the reply arrives.
        requestManager.registerListener(requestListener, apiRequest);
        requestManager.getPopularPeople();

        // Styles the "?" right header text as a 28 dp square with a circle background and a 10 dp
        // right margin.
        rightTextView.setBackgroundResource(R.drawable.x_cicle_white);
        rightTextView.setTextColor(getResources().getColor(R.color.defined_red));
        int wh = CommonUtils.dpToPx(this, 28.0f);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightTextView.getLayoutParams();
        layoutParams.width = wh;
        layoutParams.height = wh;
        layoutParams.rightMargin = CommonUtils.dpToPx(this, 10.0f);
        rightTextView.setLayoutParams(layoutParams);
    }

    @Override
    protected void releaseResources() {
        // Clearing both fields makes a second call a no-op.
        if(requestManager != null) {
            requestManager.unregisterListener(requestListener);
            requestListener.release();
            requestManager = null;
            requestListener = null;
        }
        super.releaseResources();
    }

    @Override
    protected Fragment createPage(int position) {
        // Every tab gets a fresh fragment of the same type, whatever the position.
        return PopularPeopleRankFragment.newInstance();
    }

    @Override
    public void onResultObject(String action, Object received, Map<String, String> reqHeader) {
        // Results for any other action are ignored.
        if("user._popularPeople".equals(action)) {
            Response response = new Response(received.toString());
            boolean ret = response.isSuccess();
            if(ret) {
                JSONObject datum = response.getData();
                JSONArray monthListJson = datum.optJSONArray("list");
                List<RankUser> monthRankUsers = parseUserList(monthListJson);

                JSONArray lastRankListJson = datum.optJSONArray("lastList");
                List<RankUser> lastRankUsers = parseUserList(lastRankListJson);

                // The "list" users go to the first tab and the "lastList" users to the second.
                updateFragments(true, monthRankUsers, lastRankUsers);
            }else{
                updateFragments(false, null, null);
            }
        }
    }

    @Override
    public void onResult(String action, HttpError httpError, Map<String, String> rhe) {
        updateFragments(false, null, null);
    }

    private void updateFragments(boolean ret, List<RankUser> monthRankUsers, List<RankUser> lastRankUsers) {
        // Fragments are cast by index, so the update runs only when exactly two pages exist.
        // Otherwise the data is dropped.
        if(pages != null && pages.length == 2) {
            PopularPeopleRankFragment monthFragment = (PopularPeopleRankFragment) pages[0];

            monthFragment.onDataLoaded(ret, monthRankUsers);

            PopularPeopleRankFragment lastFragment = (PopularPeopleRankFragment) pages[1];

            lastFragment.onDataLoaded(ret, lastRankUsers);
        }
    }

    /**
     * A missing array yields an empty list rather than null. Entries for which RankUser.fromJson
     * returns null are skipped, so the result can be shorter than the array.
     */
    private List<RankUser> parseUserList(JSONArray jsonArray) {
        List<RankUser> list = new ArrayList<>();
        if(jsonArray != null) {
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                RankUser rankUser = RankUser.fromJson(jsonArray.optJSONObject(i));
                if (rankUser != null) {
                    list.add(rankUser);
                }
            }
        }
        return list;
    }

    @Override
    protected boolean checkUserState() {
        return true;
    }

    @Override
    protected String getRightText() {
        return "?";
    }
}
