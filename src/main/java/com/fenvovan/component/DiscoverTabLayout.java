/*
 * Bar combining a TabLayout with a search text view. It registers itself once as the TabLayout's
 * listener and forwards all three tab callbacks to a single replaceable external listener. A
 * search click goes to the OnTabActionListener with action 0 when one is set; otherwise the bar
 * runs its own login check and opens the search screen.
 */
package com.fenvovan.component;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.controller.LoginController;
import com.fenvovan.ktv.KtvRoomSearchActivity;

public class DiscoverTabLayout extends LinearLayout implements View.OnClickListener, TabLayout.OnTabSelectedListener{

	private TabLayout tabLayout;
	private TextView searchView;

	private TabLayout.OnTabSelectedListener tabSelectedListener;
	private OnTabActionListener handleListener;


	public DiscoverTabLayout(Context context) {
		super(context);
		initViews();
	}

	public DiscoverTabLayout(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews(){
		inflate(getContext(), R.layout.item_discover_tab_layout, this);
		tabLayout = (TabLayout) findViewById(R.id.tabs);
		// Registered once; swapping the target through setOnTabSelectedListener needs no
		// re-registration, and with no target the events are dropped.
		tabLayout.addOnTabSelectedListener(this);
		searchView = (TextView) findViewById(R.id.search);
		searchView.setOnClickListener(this);
	}

	public int getSelectedTabPosition(){
		// TabLayout returns -1 when no tab is selected.
		return tabLayout.getSelectedTabPosition();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.search:
			if(handleListener != null){
				// 0 is the only action code passed in the shown code.
				handleListener.onTabAction(0, v);
			}else{
				// The default search opens only when checkLogin(true) returns false.
				if (!LoginController.getInstance().checkLogin(true))
					ActivityStackManager.startTopActivityOfClass(KtvRoomSearchActivity.class);
			}
			break;
		}
	}

	public void onTabReselected(TabLayout.Tab tab) {
		if(tabSelectedListener != null){
			tabSelectedListener.onTabReselected(tab);
		}
	}

	public void onTabSelected(TabLayout.Tab tab) {
		if(tabSelectedListener != null){
			tabSelectedListener.onTabSelected(tab);
		}
	}

	public void onTabUnselected(TabLayout.Tab tab) {
		if(tabSelectedListener != null){
			tabSelectedListener.onTabUnselected(tab);
		}
	}

	public void setOnHandleListener(OnTabActionListener l){
		this.handleListener = l;
	}

	public interface OnTabActionListener{
		public void onTabAction(int action, View actionView);
	}

	public void setOnTabSelectedListener(TabLayout.OnTabSelectedListener listener){
		this.tabSelectedListener = listener;
	}

	public void setSearchHint(String hint){
		searchView.setText(hint);
	}
}
