/*
 * An ImageView that dims its image, or its background when it has no image, while touched: alpha
 * 120 on down and fully opaque again on up or cancel. It listens to its own touches and always
 * returns false, so normal touch and click handling still runs.
 */
package com.fenvovan.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class RCImageButton extends ImageView implements View.OnTouchListener{

	private Drawable drawable;
	
	public RCImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupTouchListener();
	}

	public RCImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupTouchListener();
	}

	public RCImageButton(Context context) {
		// This constructor registers no touch listener, so views created this way are not dimmed.
		super(context);
	}

	private void setupTouchListener()
	{
		setOnTouchListener(this);
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {

		drawable = getDrawable();
		if(drawable == null)
		{
			drawable = this.getBackground();
		}
		
		if(drawable == null) return false;
		// mutate() gives this view its own drawable state, so the alpha change does not spread to
		// other views sharing the same drawable resource.
		drawable = drawable.mutate();

		switch (event.getAction()) {
		
		case MotionEvent.ACTION_DOWN:
			drawable.setAlpha(120);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			drawable.setAlpha(0xFF);
			break;
		default:
			break;
		}
		return false;
	}
}
