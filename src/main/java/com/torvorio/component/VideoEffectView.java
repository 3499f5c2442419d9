/*
 * Tile showing one filter effect: the constructor inflates its layout and keeps the image, label
 * and check-mark views, bindEffect fills them from a FilterEffect with the filter applied to its
 * preview image, and setChecked shows or hides the mark.
 */
package com.torvorio.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.model.FilterEffect;

import org.wysaid.nativePort.CGENativeLibrary;

public class VideoEffectView extends RelativeLayout {
	private ImageView effectImage;
	private TextView textLabel;
	private ImageView check;
	private boolean checked;

	public VideoEffectView(Context context) {
		this(context, null);
	}

	public void bindEffect(FilterEffect effect) {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), effect.getImageResId());
		// The call's return value is not used; the same bitmap object is what gets shown next.
		CGENativeLibrary.filterImage_MultipleEffectsWriteBack(bitmap, effect.getConfig(), 1);
		effectImage.setImageBitmap(bitmap);
		int label = effect.getLabel();
		// values above 100 are string resource ids, smaller ones are shown as numbers
		if (label > 100){
			textLabel.setText(label);
		} else{
			// An int passed to setText would be looked up as a resource id, so a small label such
			// as 7 is turned into the text 7 first.
			textLabel.setText("" + label);
		}
		
	}

	public void setChecked(boolean newChecked) {
		// Only an actual change touches the view; GONE also frees the mark's layout space.
		if (checked != newChecked) {
			check.setVisibility(newChecked ? VISIBLE : GONE);
			checked = newChecked;
		}
	}

	public VideoEffectView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VideoEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		View.inflate(context, R.layout.view_video_effect, this);
		effectImage = ((ImageView) findViewById(R.id.iv_image));
		check = ((ImageView) findViewById(R.id.iv_checked));
		textLabel = ((TextView) findViewById(R.id.tv_text));
	}
}
