/*
 * An action bar fragment that inflates custom_actionbar and exposes its back button and title
 * views. The getters look the views up on every call, so the title setters work only once the view
 * has been created. The back button's click handling is attached in onActivityCreated through a
 * helper listener that receives this fragment.
 */
package com.fenvovan.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovan.R;

public class CustomActionBar extends BaseFragment {

	public ImageView getBackView(){
		return findImageView(R.id.action_back);
	}
	
	public TextView getTitleView(){
		return findTextView(R.id.action_title);
	}
	
	public void setTitle(String title){
		getTitleView().setText(title);
	}
	
	public void setTitleRes(int res){
		getTitleView().setText(getString(res));
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The view already exists here because onCreateView runs before onActivityCreated.
		getBackView().setOnClickListener(new CustomActionBarBackListener(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.custom_actionbar, container, false);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);
	}
	
}
