/*
 * Inflates the gallery layout and binds a selected-count label to it. It sends clicks on the send
 * button to this activity's onClick and sets the list up as a grid through RecyclerHelper.
 */
package com.fenvovan.im;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.im.callback.ChatCallback;
import com.utils.RecyclerHelper;

public class GalleryActivity extends BaseActivity implements ChatCallback, View.OnClickListener {
    private TextView selectedCountView;
    /**
     * Passed to RecyclerHelper.setupGridWithDivider together with 4 when the list is configured in
     * initContent.
     */
    private int spanCount = 8;
    private RecyclerView recyclerView;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        selectedCountView = (TextView) findViewTyped(R.id.tv_selected_count);
        // Clicks on the send button arrive in onClick below, so any send behaviour belongs there.
        findViewTyped(R.id.btn_send).setOnClickListener(this);

        recyclerView = (RecyclerView) findViewTyped(R.id.list);
        RecyclerHelper.setupGridWithDivider(recyclerView, 4, spanCount);

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResult(Object result) {

    }
}
