/*
 * Fills the whole fragment with a single color taken from the "colors" argument.
 */
package com.fenvovan.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ColorFragment extends BaseFragment {
	private int color;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// A missing key gives -1, which is opaque white; missing arguments throw here and
			// leave color at 0, which is transparent.
			color = getArguments().getInt("colors", -1);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = new View(getContext());
		v.setBackgroundColor(color);
		return v;
	}
}
