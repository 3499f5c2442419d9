/*
 * Lists the chorus melodies a user has published, under a header that counts songs and partners.
 * start passes the uid and sex as extras. initViews picks the title and target uid from them, then
 * connects one request to a list controller and an adapter. The request's callback fills the
 * header, while the controller drives the pull-to-refresh list. Destroy detaches the callback and
 * releases the controller and adapter.
 */
package com.fenvovan.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.component.DividerItemDecoration;
import com.fenvovan.component.LinearLayoutManagerEx;
import com.fenvovan.component.ultraptr.PtrClassicFrameLayout;
import com.fenvovan.component.ultraptr.mvc.DefaultListController;
import com.fenvovan.component.ultraptr.mvc.ListController;
import com.fenvovan.model.ChorusInfo;

import d6.ChorusListAdapter;

import com.fenvovan.util.UserManager;

import java.util.List;

import org.json.JSONObject;

import t9.BaseRequest2;
import t9.ChorusMelodyRequest;

import ua.DefaultEmptyViewFactory;
import ua.EmptyViewHandler;

import com.fenvovan.api.ApiConfig;

import xa.PtrLayoutFactory;

public class PublishedChorusActivity extends BaseActivity {
    private TextView songCountView;
    private PtrClassicFrameLayout ptrLayout;
    private RecyclerView recyclerView;

    /**
     * Owns the request and the adapter for the list; it is released in releaseResources.
     */
    private ListController<List<ChorusInfo>> listController;
    private ChorusMelodyRequest chorusRequest;
    private ChorusListAdapter chorusAdapter;

    private void initViews() {
        songCountView = findTypedView(R.id.chorus_num_sing_tv);
        // The header shows 0 songs and 0 partners until the first successful response.
        songCountView.setText(getString(R.string.chorus_num_sing, 0, 0));
        ptrLayout = PtrLayoutFactory.create(this);

        RecyclerView list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManagerEx(getApplicationContext()));
        list.addItemDecoration(new DividerItemDecoration(this, R.drawable.divider_line_drawable));

        // The empty state shows the no-chorus text with an icon above it and hides the button.
        listController  = new DefaultListController<>(ptrLayout, new EmptyViewHandler() {
            @Override
            public boolean setupEmptyView(TextView txView, Button button) {
                txView.setText(R.string.tips_no_chorus);
                txView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.search_empty_tips), null, null);
                button.setVisibility(View.GONE);
                return true;
            }
        }, new DefaultEmptyViewFactory());

        Intent intent = getIntent();
        // A missing uid extra gives -1. Any uid of 0 or below means the current user with the "my
        // chorus" title. Otherwise a sex extra of 1, or a missing one, chooses "his" and any other
        // value chooses "her".
        int uid = intent.getIntExtra("uid", -1);
        TextView titleTextView = (TextView)findTypedView(R.id.action_title);
        if(uid <= 0) {
            uid = UserManager.getInstance().getUid();
            titleTextView.setText(R.string.my_chorus);
        } else if(intent.getIntExtra("sex", 1) == 1) {
            titleTextView.setText(R.string.his_chorus);
        } else {
            titleTextView.setText(R.string.her_chorus);
        }
        // True whenever the resolved uid is the current user, including the fallback case. For
        // example, start(ctx, 0, 2) resolves to the user's own uid, so publish is true.
        boolean publish = uid == UserManager.getInstance().getUid();
        chorusRequest = new ChorusMelodyRequest(uid, ApiConfig.API_URL, "song._getChorusMelodyList", publish);
        chorusRequest.setCallback(new BaseRequest2.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // A response without a "data" object leaves the header unchanged. Missing count
                // fields are read as 0 by optInt.
                JSONObject object = data.optJSONObject("data");
                if (object == null) {
                    return;
                }
                songCountView.setText(getString(R.string.chorus_num_sing, object.optInt("songCount"), object.optInt("partnerCount")));
            }
        });
        listController.setRequest(chorusRequest);
        // The adapter also receives the resolved uid, so it works with the same user as the
        // request.
        chorusAdapter = new ChorusListAdapter(this, listController, uid);
        listController.setAdapter(chorusAdapter);
        recyclerView = list;
    }

    /**
     * The uid and sex extras are read back in initViews.
     */
    public static void start(Context context, int uid, int sex) {
        Intent intent = new Intent(context, PublishedChorusActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("sex", sex);
        context.startActivity(intent);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // The layout must be set before initViews, because initViews looks up its views.
        setContentView(R.layout.activity_my_chorus);
        initViews();
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Detaches the header callback from the request before the controller and adapter are
        // released.
        if (chorusRequest != null) {
            chorusRequest.setCallback(null);
        }
        if (listController != null) {
            listController.release();
        }
        if (chorusAdapter != null) {
            chorusAdapter.release();
        }
    }
}
