/*
 * Shows who received a red envelope or box. start packs the envelope, the caller's own record and
 * the full record list into an intent. initContent reads those extras back and builds a
 * RedEnvelopeListPresenterImpl from the records, and onStart starts that presenter. As the
 * RedEnvelopeListView, the activity places the adapter it is given on the RecyclerView and builds
 * the header describing the envelope. Box envelopes use their own title, colors and texts
 * throughout.
 */
package com.fenvovan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.component.AvatarView;
import com.fenvovan.controller.RedEnvelopeListPresenter;
import com.fenvovan.controller.RedEnvelopeListPresenterImpl;
import com.fenvovan.controller.RedEnvelopeListView;
import com.fenvovan.model.gson.RedEnvelopesPacketInfo;
import com.fenvovan.model.gson.RedEnvelopesRecordInfo;
import com.utils.RecyclerHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RedEnvelopesGetActivity extends BaseActivity implements RedEnvelopeListView, View.OnClickListener {

	private RecyclerView recordList;
	private RedEnvelopesRecordInfo myRecord;
	private RedEnvelopesPacketInfo envelopeInfo;
	private RedEnvelopeListPresenterImpl recordAdapter;
	private List<RedEnvelopesRecordInfo> records;

	@Override
	public void setAdapter(RecyclerView.Adapter adapter) {
		recordList.setAdapter(adapter);
	}

	@Override
	public void onResult(RedEnvelopeListPresenter result) {
		// The presenter is made in initContent, so the one handed in is not kept.
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		super.initContent(savedInstanceState);
		setContentView(R.layout.activity_red_envelopes_get);
		TextView titleView = (TextView) findView(R.id.tv_title);
		recordList = (RecyclerView) findViewTyped(R.id.list);
		RecyclerHelper.setupLinearWithDividerOptions(recordList, R.drawable.shape_rectangle_e2ddd6,
				false, false);
		findViewById(R.id.tv_close).setOnClickListener(this);

		Intent intent = getIntent();
		if (intent != null) {
			// All three extras may be absent. The header and colors then fall back to the non-box,
			// empty layout.
			myRecord = intent.getParcelableExtra("KEY_MY_RECORD");
			envelopeInfo = intent.getParcelableExtra("RedEnvelopesInfo");
			records = intent.getParcelableArrayListExtra("RedEnvelopesRecordInfo");
			if (envelopeInfo != null && envelopeInfo.isBox()) {
				titleView.setText(R.string.ktv_red_envelopes_box);
				findViewById(R.id.toolbar).setBackgroundColor(Color.parseColor("#F2A144"));
			}
		}

		// Built from the records extra, which is null if the intent lacked it.
		recordAdapter = new RedEnvelopeListPresenterImpl(this, records);
	}

	@Override
	protected int getStatusBarColor() {
		// Uses the same box test as initContent, so the status bar matches the toolbar color.
		if (envelopeInfo != null && envelopeInfo.isBox()) {
			return Color.parseColor("#F2A144");
		}

		return Color.parseColor("#D94F44");
	}

	@Override
	public View getListView() {
		// Part of RedEnvelopeListView: returns a newly inflated header. Without envelope info, the
		// header is returned unfilled.
		View headerView = LayoutInflater.from(getActivityContext()).inflate(R.layout.item_red_envelopes_get_header, null);
		AvatarView avatar = (AvatarView) headerView.findViewById(R.id.avatar);
		TextView nameText = (TextView) headerView.findViewById(R.id.tv_name);
		TextView statusText = (TextView) headerView.findViewById(R.id.tv_status);
		TextView contentText = (TextView) headerView.findViewById(R.id.tv_content);
		TextView moreText = (TextView) headerView.findViewById(R.id.tv_more);

		if (envelopeInfo != null) {
			avatar.loadUser(envelopeInfo.owner.userId);

			if (envelopeInfo.isBox()) {
				((ImageView) headerView.findViewById(R.id.top_bg)).setImageResource(R.drawable.red_envelopes_get_top_bar_bg_orange);
				nameText.setText(getString(R.string.ktv_red_envelopes_box_title, envelopeInfo.owner.nickname));
			} else {
				nameText.setText(getString(R.string.ktv_red_envelopes_title, envelopeInfo.owner.nickname));
			}
			contentText.setText(envelopeInfo.mess);
			// No own record hides the status. A quantity of 0 shows the "failed" text for the
			// envelope type. Otherwise the quantity and the item name are shown together, so 3
			// with a name shows "3" followed by that name.
			if (myRecord == null) {
				statusText.setVisibility(View.GONE);
			} else {
				if (myRecord.itemQty == 0) {
					statusText.setText(envelopeInfo.isBox() ? R.string.get_red_envelopes_box_faiture : R.string.get_red_envelopes_faiture);
					statusText.setVisibility(View.VISIBLE);
				} else {
					statusText.setText(String.format(Locale.getDefault(), "%d%s", myRecord.itemQty, myRecord.itemName));
					statusText.setVisibility(View.VISIBLE);
				}
			}

			if (envelopeInfo.isBox()) {
				// Both format strings receive the total quantity and the total coin value, in that
				// order.
				moreText.setText(getString(R.string.red_envelopes_box_more_info, envelopeInfo.totalQty, envelopeInfo.totalCoin));
			} else {
				moreText.setText(getString(R.string.red_envelopes_more_info, envelopeInfo.totalQty, envelopeInfo.totalCoin));
			}
		}
		return headerView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_close) {
			finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Null-checked, because the presenter exists only once initContent has run.
		if (recordAdapter != null) {
			recordAdapter.start();
		}
	}

	/**
	 * The extra keys here must match those read in initContent.
	 */
	public static void start(Context context, RedEnvelopesPacketInfo info, RedEnvelopesRecordInfo myRecord, ArrayList<RedEnvelopesRecordInfo> records) {
		final Intent intent = new Intent(context, RedEnvelopesGetActivity.class);
		intent.putExtra("KEY_MY_RECORD", myRecord);
		intent.putExtra("RedEnvelopesInfo", info);
		intent.putParcelableArrayListExtra("RedEnvelopesRecordInfo", records);
		ActivityStackManager.startTopActivity(intent);
	}
}
