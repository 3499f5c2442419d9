/*
 * Shows the picture whose url is in the fragment's arguments in the given image view, using the
 * fragment's shared display options. The arguments are read when the runnable runs, not when it is
 * built.
 */
package com.fenvovan.fragments;

import android.os.Bundle;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

class PictureLoadRunnable implements Runnable {

	private final PictureFragment fragment;
	private final ImageView imageView;

	PictureLoadRunnable(PictureFragment fragment, ImageView imageView) {
		this.fragment = fragment;
		this.imageView = imageView;
	}

	@Override
	public void run() {
		// Get arguments
		Bundle args = fragment.getArguments();

		// Load picture
		ImageLoader.getInstance().displayImage(args.getString("url"), imageView, PictureFragment.DISPLAY_OPTIONS);
	}
}
