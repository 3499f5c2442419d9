/*
 * Lists a user's published chorus entries in a pull-to-refresh RecyclerView. initViews decides
 * whose list to show: a missing or non-positive "uid" extra means the signed-in user, and
 * otherwise the "sex" extra picks the title. A ChorusLoader for that user serves as the
 * PtrPresenterImpl's data source. The presenter drives the ChorusAdapter and shows an empty tip
 * and a load-more footer. The loader's responses also reach PublishedChorusCountCallback.
 */
package com.fenvovan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.adapter.ChorusAdapter;
import com.fenvovan.widget.LoadMoreFooter;
import com.fenvovan.component.DividerItemDecoration;
import com.fenvovan.component.LinearLayoutManagerEx;
import com.fenvovan.component.ultraptr.PtrClassicFrameLayout;
import com.fenvovan.component.ultraptr.mvc.PtrPresenter;
import com.fenvovan.component.ultraptr.mvc.PtrPresenterImpl;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.model.ChorusInfo;
import com.fenvovan.model.source.ChorusLoader;
import com.fenvovan.model.source.PagedDataLoader;
import com.fenvovan.util.RefreshLayoutHelper;

import java.util.List;

public class PublishedChorusActivity extends BaseActivity {
    TextView chorusNumView;
    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private ChorusLoader chorusRequest;
    private PtrPresenter<List<ChorusInfo>> chorusListController;
    private ChorusAdapter chorusAdapter;


    private void initViews() {
        chorusNumView = findTextView(R.id.chorus_num_sing_tv);
        // The count label starts with both of its values at 0 until data arrives.
        chorusNumView.setText(getString(R.string.chorus_num_sing, 0, 0));
        refreshLayout = RefreshLayoutHelper.setupRefreshLayout(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManagerEx(getApplicationContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, R.drawable.divider_line_drawable));
        chorusListController = new PtrPresenterImpl<List<ChorusInfo>>(refreshLayout, new PublishedChorusEmptyTip(this),
                new LoadMoreFooter());
        Intent data = getIntent();
        // -1 marks a missing extra, which the check below treats like any other non-positive uid.
        int uid = data.getIntExtra("uid", -1);
        TextView titleTextView = findTextView(R.id.action_title);
        if (uid <= 0) {
            uid = UserInfoManager.getInstance().getMyUidValue();
            titleTextView.setText(R.string.my_chorus);
        } else {
            // A missing sex extra defaults to 1, which shows "his". Any other value shows "her".
            int sex = data.getIntExtra("sex", 1);
            if (sex == 1) {
                titleTextView.setText(R.string.his_chorus);
            } else {
                titleTextView.setText(R.string.her_chorus);
            }
        }

        // isSelf is also true when the passed uid happens to equal the signed-in user's uid.
        boolean isSelf = uid == UserInfoManager.getInstance().getMyUidValue();
        chorusRequest = new ChorusLoader(uid, "http://api.host.example/?param=", "song._getChorusMelodyList", isSelf);
        chorusRequest.setResponseListener(new PublishedChorusCountCallback(this));

        chorusListController.setDataSource(chorusRequest);
        chorusAdapter = new ChorusAdapter(this, chorusListController, uid);
        chorusListController.setAdapter(chorusAdapter);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_my_chorus);
        initViews();
    }

    /**
     * The loader callback is detached, the presenter released and the adapter unregistered from
     * the event bus, each only if it was created.
     */
    @Override
    protected void releaseResources() {
        super.releaseResources();
        if(chorusRequest != null) {
            // The cast picks which overload of setResponseListener receives the null.
            chorusRequest.setResponseListener((PagedDataLoader.RawCallback) null);
        }
        if(chorusListController != null) {
            chorusListController.release();
        }
        if(chorusAdapter != null) {
            chorusAdapter.unregisterEventBus();
        }
    }
}
