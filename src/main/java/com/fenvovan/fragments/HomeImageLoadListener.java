package com.fenvovan.fragments;

import android.view.View;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Shows the home fragment's floating icon once Glide delivers its image, and leaves Glide's normal
 * handling in place.
 */
class HomeImageLoadListener implements RequestListener<String, GlideDrawable>
{

	final HomeFragment homeFragment;

	HomeImageLoadListener(HomeFragment homefragment)
	{
		this.homeFragment = homefragment;
	}

	@Override
	public boolean onResourceReady(GlideDrawable resource, String model,
			Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource)
	{
		if(resource != null)
			homeFragment.floatIcon.setVisibility(View.VISIBLE);
		// Returning false lets Glide set the resource on the target as usual.
		return false;
	}

	@Override
	public boolean onException(Exception exception, String model, Target<GlideDrawable> target,
			boolean isFirstResource)
	{
		// Returning false leaves error handling to Glide, and the icon keeps whatever visibility
		// it had.
		return false;
	}
}
