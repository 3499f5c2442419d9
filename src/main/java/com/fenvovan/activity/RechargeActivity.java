/*
 * Recharge screen built on the view-pager base with one page, a RechargeFragment. A header showing
 * the diamond count is inserted into the container. RechargeHelper loads the product list and
 * carries out purchases, reporting back through the two listener interfaces. The activity forwards
 * activity results to the helper and updates the diamond count from type-2110 EventBus messages.
 */
package com.fenvovan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.billingUtil.ProductDetails;
import com.fenvovan.event.EventMessage3;
import com.fenvovan.family.activity.VPBaseActivity;
import com.fenvovan.fragments.RechargeFragment;
import com.fenvovan.model.UserInfo;
import com.fenvovan.recharge.RechargeHelper;
import com.fenvovan.util.ToastUtil;
import com.utils.AppLog;

import de.greenrobot.event.EventBus;

import java.util.List;

public class RechargeActivity extends VPBaseActivity implements RechargeHelper.ProductListListener, RechargeHelper.RechargeListener {

	private TextView diamondView;
	private RechargeHelper billingManager;
	private RechargeFragment rechargeFragment;

	private void setDiamondCount(int value) {
		diamondView.setText(String.valueOf(value));
	}

	@Override
	protected boolean isTabLayoutVisible() {
		return false;
	}

	@Override
	protected String getTitleText() {
		return getString(R.string.google_recharge_title);
	}

	@Override
	protected String[] getTabTitles() {
		return getResources().getStringArray(R.array.recharge_menu);
	}

	/**
	 * Returns the same cached fragment for every position, creating it on first use.
	 */
	@Override
	protected Fragment createPage(int position) {
		if (rechargeFragment == null) {
			rechargeFragment = RechargeFragment.newInstance();
		}
		return rechargeFragment;
	}

	@Override
	public void onRechargeResult(boolean isSuccess,String msg, ProductDetails skuDetails) {
		AppLog.debug(TAG, "onRechargeResult, isSuccess:" + isSuccess + ", msg:" + msg);
		// Success sets RESULT_OK for the caller and re-fetches the user info. A failure shows a
		// toast only when a message is present.
		if (isSuccess) {
			setResult(RESULT_OK);
			UserInfoManager.getInstance().refreshMyInfo();
		} else if (!TextUtils.isEmpty(msg)) {
			ToastUtil.showLongText(msg);
		}
	}

	@Override
	public void onRechargeCanceled(String msg, ProductDetails skuDetails) {
		AppLog.debug(TAG, "onRechargeCanceled,  msg:" + msg + ",  skuDetails:" + skuDetails);
	}

	@Override
	protected void initContent(Bundle arg0) {
		super.initContent(arg0);

		View inflate = getLayoutInflater().inflate(R.layout.item_recharge_header, null);
		diamondView = (TextView) inflate.findViewById(R.id.tv_diamond);

		// The cached info is shown at once, while refreshMyInfo requests fresh data. The cached
		// point value appears only if the info is non-null.
		UserInfo userInfo = UserInfoManager.getInstance().getMyInfo();
		// 刷新用户信息
		UserInfoManager.getInstance().refreshMyInfo();
		if (userInfo != null) {
			setDiamondCount(userInfo.point);
		}

		// Index 1 places the header second among the container's children.
		containerLayout.addView(inflate, 1);
		
		billingManager = new RechargeHelper(this);
		billingManager.setProductsListener(this);
		billingManager.setRechargeListener(this);
		billingManager.loadProducts();
		// rechargeFragment must already have been set by createPage before this line, so the
		// fragment's clicks reach the billing helper.
		rechargeFragment.setListener(billingManager);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the billing helper can finish a purchase flow that returns through
		// onActivityResult.
		billingManager.onActivityResult2(requestCode, resultCode, data);
	}

	@Override
	public void onProductListLoaded(List<ProductDetails> products) {
		if (products == null) {
			rechargeFragment.showProducts(null);
		} else {
			rechargeFragment.showProducts(products);
		}
	}

	public void onEventMainThread(EventMessage3 msg) {
		if (msg.type == 2110) {
			String result = msg.data.toString();
			// data is a comma-separated string whose second field is the new diamond total. For
			// example, "5,120" sets the count to 120. Each of the first two fields must parse as
			// an int.
			String strs[] = result.split(",");
			Integer.parseInt(strs[0]);
			int total = Integer.parseInt(strs[1]);
			setDiamondCount(total);
		}
	}
	
	@Override
	protected void releaseResources() {
		EventBus.getDefault().unregister(this);
		// Null-checked, because the helper is created only in initContent.
		if(billingManager!=null) {
			billingManager.release();
		}
		super.releaseResources();
	}
}
