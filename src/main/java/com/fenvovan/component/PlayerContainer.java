/*
 * A FrameLayout that turns a horizontal swipe into a previous or next player command.
 * onInterceptTouchEvent takes over the gesture once the finger moves sideways past the paging
 * touch slop and farther than it moves vertically. onTouchEvent then fades in an optional drag
 * view with the distance and shows an optional hint text once the distance reaches swipeThreshold.
 * On release or cancel past the threshold, it starts PlayerService with action "prev" for a
 * rightward swipe or "next" for a leftward one. When keepAspect is set, the view is also measured
 * as a square, sized from either its width or its height.
 */
package com.fenvovan.component;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.service.PlayerService;
import com.fenvovan.util.CommonUtils;
import com.utils.AppLog;

public class PlayerContainer extends FrameLayout{
    private static final String TAG = "PlayerContainer";

	/**
	 * 需要被设置透明度的View
	 */
	private View dragView;
	
	/**
	 * Shows a release-to-previous or release-to-next text while the swipe distance is at or past
	 * swipeThreshold; it is found through hintViewId after inflation.
	 */
	private TextView hintView;
	
	/**
	 * 滑动的时候占用的边距（决定着滑动的时候左右 滑动的速率）
	 */
	private float swipeThreshold;
	
	/**
	 * 手指按下的坐标
	 */
	private float downX;
	
	/**
	 * Written only in onInterceptTouchEvent's ACTION_DOWN; onTouchEvent reads it but resets only
	 * downX.
	 */
	private float downY;
	
	/**
	 * 是否是正在滑动状态
	 */
	private boolean isSwiping;
	
	/**
	 * 是否使用宽度来约束高度，默认true,否则使用高度约束宽度
	 */
	private boolean useWidthForHeight = true;
	
	/**
	 * 是否保持宽高一致
	 */
	private boolean keepAspect;
	
	/**
	 * Resource ids from layout attributes; -1 means none, and onFinishInflate looks up only
	 * positive ids.
	 */
	private int dragViewId = -1;
	
	private int hintViewId = -1;
	
	/**
	 * Paging touch slop in pixels; sideways movement must exceed it before a gesture counts as a
	 * swipe.
	 */
	private int touchSlop;
	
	private int maxSwipeDistance;
	
	/**
	 * This code-only constructor reads no attributes, so keepAspect stays false and no drag or
	 * hint view is ever looked up.
	 */
	public PlayerContainer(Context context) {
		super(context);
		touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(context));
		swipeThreshold = CommonUtils.dpToPx(context, 90.0F);
	}

	public PlayerContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public PlayerContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}
	
	/**
	 * Attributes are read by index, then the pixel sizes are derived. The 90dp swipeThreshold is
	 * both the distance that triggers a command and the distance at which the drag view reaches
	 * full opacity.
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PlayerContainer);
		// Attribute indices follow the order of R.styleable.PlayerContainer. keepAspect defaults
		// to true, so the view is square unless told otherwise.
		useWidthForHeight = a.getBoolean(1, true);
		keepAspect = a.getBoolean(2, true);
		dragViewId = a.getResourceId(3, -1);
		hintViewId = a.getResourceId(0, -1);
		a.recycle();

		touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(getContext()));
		final float density = context.getResources().getDisplayMetrics().density;
		maxSwipeDistance = (int) (density * 400);
		swipeThreshold = CommonUtils.dpToPx(context, 90.0F);
	}
	
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Both lookups run after inflation, when the referenced child views exist. hintViewId must
		// name a TextView or the cast fails.
		if (dragViewId > 0) {
			dragView = this.findViewById(dragViewId);
		}
		
		if (hintViewId > 0) {
			hintView = (TextView) this.findViewById(hintViewId);
		}
		
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates keep down and move positions comparable across the intercept
			// and touch callbacks. Pressed and clickable are set at every down and cleared once a
			// swipe is detected.
			downX = (int) ev.getRawX();
			downY = (int) ev.getRawY();
			isSwiping = false;
			
			this.setPressed(true);
			this.setClickable(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float xDistance = Math.abs(ev.getRawX() - downX);
			float yDistance = Math.abs(ev.getRawY() - downY);;
			// Example: with a slop of 16px, a move of 30px sideways and 10px down starts a swipe,
			// but 30px sideways and 40px down does not.
			if(xDistance > touchSlop && xDistance > yDistance)
			{
				isSwiping = true;
				this.setPressed(false);
				this.setClickable(false);
			}
		default:
			break;
		}
		super.onInterceptTouchEvent(ev);
		// Returning true takes the rest of the gesture from the children, and onTouchEvent
		// receives the following events up to ACTION_UP.
		return isSwiping;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (keepAspect) {
			if (useWidthForHeight) {
				int w = widthMeasureSpec;
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(w), MeasureSpec.EXACTLY);
			}else {
				int h = heightMeasureSpec;
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(h), MeasureSpec.EXACTLY);
			}
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
        // Logs every size change through the app logger at error level.
        AppLog.errorf(TAG, "onSizeChanged w:%d,h:%d,oldw:%d,oldh:%d", w, h, oldw, oldh);
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		super.onTouchEvent(ev);

		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = (int) ev.getRawX();
				break;
			case MotionEvent.ACTION_MOVE:
				float currentX = ev.getRawX();
				// The signed distance keeps the direction for the hint text; positive means the
				// finger moved right.
				float xDistance = currentX - downX;
				float absDistance = Math.abs(xDistance);
				float xDistance2 = absDistance;
				float yDistance = Math.abs(ev.getRawY() - downY);
				// Repeats the intercept test for gestures that reach this method without having
				// been intercepted, such as when no child took the down.
				if(!this.isSwiping && xDistance2 > touchSlop
						&& xDistance2 > yDistance)
				{
					isSwiping = true;
					this.setPressed(false);
					this.setClickable(false);
				}
				
				if (dragView != null) {
					// Alpha grows linearly with distance. With a 90dp threshold, 45dp gives 0.5
					// and 90dp gives 1.0; larger ratios are passed on unchanged.
					float alpha = absDistance / this.swipeThreshold;
					dragView.setAlpha(alpha);
				}

				if (hintView != null) {
					//满足阀值提示
					if (absDistance >= this.swipeThreshold) {
						hintView.setVisibility(View.VISIBLE);
						//上一首
						if (xDistance > 0) {
							hintView.setText(com.fenvovan.R.string.release_to_pre);
						}else {
							//下一首
							hintView.setText(com.fenvovan.R.string.release_to_next);
						}
					}else {
						hintView.setVisibility(View.GONE);
					}
				}
				
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Release and cancel both reset the visual feedback first. The command is then
				// decided from the horizontal distance alone, without checking isSwiping or the
				// vertical distance.
				if (this.dragView != null) {
					dragView.setAlpha(0.0f);
				}

				if (hintView != null) {
					hintView.setVisibility(View.GONE);
				}

				float xDistance1 = ev.getRawX() - downX;
				// Example: with swipeThreshold 270px (90dp at density 3), ending 300px to the
				// right sends "prev", 300px to the left sends "next", and 200px either way sends
				// nothing.
				if (Math.abs(xDistance1) >= swipeThreshold) {
					Intent intent = new Intent(this.getContext(), PlayerService.class);
					if (xDistance1 > 0) {
						intent.setAction("prev");
					}else {
						intent.setAction("next");
					}
					this.getContext().startService(intent);
				}
				
				break;
			default:
				break;
		}
		
		// Always returns true, so the container keeps every gesture that reaches this method.
		return true;
	}
}
