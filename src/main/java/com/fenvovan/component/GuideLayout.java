/*
 * Overlay that darkens everything except a hole around a target view or a given rectangle, can
 * outline the hole and places its single child beside it. setGuideView registers for the target's
 * layout changes, and each change requests a new layout. onLayout and dispatchDraw then recompute
 * guideRect from the target's window position, the status bar offset and the margins. onLayout
 * positions the child by the gravity bits, dispatchDraw clips out the hole before painting the
 * mask and rim, and a press inside guideRect calls the listener kept by setOnClickListener.
 */
package com.fenvovan.component;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.utils.AppLog;
import com.fenvovan.R;

public class GuideLayout extends ViewGroup implements View.OnTouchListener, View.OnLayoutChangeListener{

    private Context context;
    private View guideView;
    private int guideLeftMargin;
    private int guideTopMargin;
    private int guideRightMargin;
    private int guideBottomMargin;
    /**
     * Hole bounds in this view's coordinates; a zero width means no hole is drawn, no child is
     * placed and no tap is detected.
     */
    private Rect guideRect;
    private int[] location;
    // No initializers here: the super constructor may already have set these from the layout background.
    private int maskColor;
    private boolean maskColorSet;
    private Path clipPath;
    /**
     * Bits, as onLayout reads them: 0x01 puts the child left of the hole, 0x04 right, 0x02 above
     * and 0x08 below; the default is above.
     */
    private int gravity= 0x02;
    /**
     * 0 cuts a circle; any other value cuts a rounded rectangle with 5-pixel corners.
     */
    private int shape= 0;
    private int borderColor;
    private int borderWidth;
    private boolean showBorder = true;
    private Paint paint;
    private OnClickListener clickListener;
    private int layoutWidth;
    private int layoutHeight;
    /**
     * Subtracted from window y positions; it stays 0 until a setter called with isFullScreen false
     * fetches the status bar height.
     */
    private int statusBarOffset;

    private int childRightMargin;
    private int childBelowMargin;

    private int childLeftMargin;
    private int childAboveMargin;

  public GuideLayout(Context context) {
    this(context, null);
  }

  public GuideLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public GuideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // The default mask applies only if no ColorDrawable background reached setBackgroundDrawable
    // during the super constructor.
    if (!maskColorSet) maskColor = Color.parseColor("#80000000");
    this.context = context;
    clipPath = new Path();
    location = new int[2];
    guideRect = new Rect();
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GuideLayout);
    gravity = typedArray.getInt(9, 0x02);
    shape = typedArray.getInt(10, 0);
    borderColor = typedArray.getColor(11, Color.WHITE);
    borderWidth = typedArray.getDimensionPixelSize(12, 0);
    showBorder = typedArray.getBoolean(0, true);
    //上下左右的margin值
    guideLeftMargin = typedArray.getDimensionPixelSize(6, 0);
    guideTopMargin = typedArray.getDimensionPixelSize(8, 0);
    guideRightMargin = typedArray.getDimensionPixelSize(7, 0);
    guideBottomMargin = typedArray.getDimensionPixelSize(5, 0);
    //说明界面上，右，左，上，下的间隔值
    childRightMargin = typedArray.getDimensionPixelSize(2, 0);
    childBelowMargin = typedArray.getDimensionPixelSize(4, 0);
    childLeftMargin = typedArray.getDimensionPixelSize(3, 0);
    childAboveMargin = typedArray.getDimensionPixelSize(1, 0);

    typedArray.recycle();

    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.FILL);
    // Touches on this view go to onTouch, which hit-tests the hole.
    setOnTouchListener(this);
  }

  private int getSystemDimen(Resources res, String name) {
        // Looks up a framework dimension by name and returns 0 when the platform does not define
        // it.
        int dimenId = res.getIdentifier(name, "dimen", "android");
        return dimenId > 0 ? res.getDimensionPixelSize(dimenId) : 0;
    }

  @Override
  protected void onDetachedFromWindow() {
    View child = getChildAt(0);
    if (child != null) {
      child.clearAnimation();
    }

    // Unregistering stops target moves from relaying out an overlay that is no longer attached.
    if (guideView != null)
    guideView.removeOnLayoutChangeListener(this);
    super.onDetachedFromWindow();
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    AppLog.error("GuideView", "onLayout");
    int currentLayoutWidth = right - left;
    int currentLayoutHeight = bottom - top;
    if (layoutWidth != currentLayoutWidth || layoutHeight != currentLayoutHeight) {
      layoutWidth = currentLayoutWidth;
      layoutHeight = currentLayoutHeight;
    }
    // The hole is recomputed first because child placement is relative to it; with no target view,
    // the rect from setGuideRect is kept.
    updateGuideRect();
    int childCount = getChildCount();
    if (childCount > 1) {
      throw new RuntimeException("GuideLayout can only have one child view!");
    } else if (childCount == 1 && guideRect.width() > 0) {
      int w = guideRect.width();
      int h = guideRect.height();
      View child = getChildAt(0);
      int childWidth = child.getMeasuredWidth();
      int childHeight = child.getMeasuredHeight();
      int childLeft;
      int childTop;
      // Horizontal: both 0x01 and 0x04, or neither, center the child on the hole. 0x01 alone puts
      // its right edge childLeftMargin left of the hole; 0x04 alone puts its left edge
      // childRightMargin past the hole.
      if ((gravity & 0x01) != 0 && (gravity & 0x04) != 0) {
        childLeft = centerOffset(guideRect.left, w, childWidth);
      } else if ((gravity & 0x01) != 0) {
        childLeft = guideRect.left - childWidth - childLeftMargin;
      } else if ((gravity & 0x04) != 0) {
        childLeft = guideRect.left + w + childRightMargin;
      } else {
        childLeft = centerOffset(guideRect.left, w, childWidth);
      }

      // Vertical: both 0x02 and 0x08, or neither, put the child's top at the hole's middle. 0x02
      // alone ends the child childAboveMargin above the hole; 0x08 alone starts it
      // childBelowMargin below.
      if ((gravity & 0x02) != 0 && (gravity & 0x08) != 0) {
        childTop = guideRect.top + (h / 2);
      } else if ((gravity & 0x02) != 0) {
        childTop = guideRect.top - childHeight - childAboveMargin;
      } else if ((gravity & 0x08) != 0) {
        childTop = guideRect.top + h + childBelowMargin;
      } else {
        childTop = guideRect.top + (h / 2);
      }
      child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
    }
  }

  private int centerOffset(int origin, int selfSize, int otherSize) {
    // Centers otherSize on a span: hole left 90, width 220 and child width 300 give 90 - 40 = 50,
    // so the child spans 50 to 350 around center 200.
    return origin - ((otherSize - selfSize) / 2);
  }

  @Override
  public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    requestLayout();
      AppLog.error("GuideView", "onLayoutChange");
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int modeW = MeasureSpec.getMode(widthMeasureSpec);
    int modeH = MeasureSpec.getMode(heightMeasureSpec);
    int sizeW = MeasureSpec.getSize(widthMeasureSpec);
    int sizeH = MeasureSpec.getSize(heightMeasureSpec);
    int width = 0;
    int height = 0;

    // Children are measured first because the non-exact branch sizes this view from their measured
    // dimensions.
    measureChildren(widthMeasureSpec, heightMeasureSpec);
    if (modeW == MeasureSpec.EXACTLY && modeH == MeasureSpec.EXACTLY) {
      width = sizeW;
      height = sizeH;
    } else {
      int childCount = getChildCount();
      View child;
      for (int i = 0; i < childCount; i++) {
        child = getChildAt(i);
        if (child.getMeasuredHeight() > height) height = child.getMeasuredHeight();
        width += child.getMeasuredWidth();
      }
      if (modeW == MeasureSpec.EXACTLY) width = sizeW;
      else {
        width += getPaddingLeft() + getPaddingRight();
      }
      if (modeH == MeasureSpec.EXACTLY) height = sizeH;
      else {
        height += getPaddingTop() + getPaddingBottom();
      }
    }
    setMeasuredDimension(width, height);
  }


  private boolean updateGuideRect() {
    if (guideView != null) {
        int newWidth = guideView.getMeasuredWidth();
        int newHeight = guideView.getMeasuredHeight();
        if (newWidth == 0 || newHeight == 0) {
            // With no measured size yet, the target is measured with spec 0 (UNSPECIFIED, size 0)
            // before giving up.
            guideView.measure(0,0);
            newWidth = guideView.getMeasuredWidth();
            newHeight = guideView.getMeasuredHeight();
            if (newWidth == 0 || newHeight == 0) {
                AppLog.error("GuideView", "calculate W & H NONE");
                return false;
            }
        }
        AppLog.error("GuideView", "calculate W & H");
        int guideWidth = newWidth + guideRightMargin;
        int guideHeight = newHeight + guideBottomMargin;
        guideView.getLocationInWindow(location);
        // Example: target at window (100, 300), size 200x80, status bar 60 and all margins 10 give
        // left 90, top 230, right 310 and bottom 330.
        guideRect.set(location[0] - guideLeftMargin, location[1] - statusBarOffset - guideTopMargin, location[0] + guideWidth,
            location[1] - statusBarOffset + guideHeight);
        return true;
    }
    return false;
  }


  @Override
  protected void dispatchDraw(Canvas canvas) {
    updateGuideRect();
    if(guideRect.width()!=0) {
      int w = guideRect.width();
      int h = guideRect.height();
      // The radius is half the smaller side, e.g. 220x100 gives 50; the clipped hole uses that
      // radius minus borderWidth.
      int radius = Math.min(w, h) / 2;
      clipPath.reset();
      if (shape == 0) clipPath.addCircle(guideRect.left + (w / 2), guideRect.top + (h / 2), radius - borderWidth, Path.Direction.CW);
      else clipPath.addRoundRect(new RectF(guideRect.left + borderWidth, guideRect.top + borderWidth, guideRect.right - borderWidth, guideRect.bottom - borderWidth), 5.0f, 5.0f, Path.Direction.CW);
      // DIFFERENCE keeps the hole out of everything drawn afterwards: the mask, the rim and, since
      // the clip is not restored, the child drawn by super.dispatchDraw.
      canvas.clipPath(clipPath, Region.Op.DIFFERENCE);

      canvas.drawColor(maskColor);
      if (showBorder && borderWidth > 0) {
        paint.setColor(borderColor);
        // The rim is filled at full size, but the clip hides its inner part, leaving a band
        // borderWidth thick.
        if (shape == 0) canvas.drawCircle(guideRect.left + (w / 2), guideRect.top + (h / 2), radius, paint);
        else canvas.drawRoundRect(new RectF(guideRect), 5.0f, 5.0f, paint);
      }
    }
    super.dispatchDraw(canvas);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Only the press counts, and only when a hole exists and a listener is set; other touches
    // return false and go on to normal handling.
    if (event.getAction() == MotionEvent.ACTION_DOWN && guideRect.width() > 0 && clickListener != null){
      if (guideRect.contains((int)event.getX(), (int)event.getY())){
        clickListener.onClick(this);
        return true;
      }
    }
    return false;
  }

  @Override
  public void setBackgroundColor(int color) {
    // Overridden so the color becomes the mask instead of a real background.
    maskColor = color;
  }

  @Override
  public void setBackgroundDrawable(Drawable drawable) {
    // Drawables that are not ColorDrawable are ignored, and no background is set.
    if (drawable instanceof ColorDrawable) {
      maskColor = ((ColorDrawable) drawable).getColor();
      maskColorSet = true;
    }
  }

    public void setGuideRect(Rect rect,boolean isFullScreen) {
    // The rect is taken in window coordinates and shifted up by statusBarOffset; with isFullScreen
    // true the offset keeps its earlier value. A target set by setGuideView replaces this rect at
    // the next layout or draw.
    guideRect.set(rect);
    if(!isFullScreen) {
      statusBarOffset = getSystemDimen(context.getResources(), "status_bar_height");
    }
    guideRect.top = guideRect.top - statusBarOffset;
    guideRect.bottom = guideRect.bottom-statusBarOffset;

    requestLayout();
  }

  public void setGuideView(View view,boolean isFullScreen) {
    if(!isFullScreen) {
      statusBarOffset = getSystemDimen(context.getResources(), "status_bar_height");
    }
    guideView = view;
    // Target layout changes reach onLayoutChange, which requests a layout so the hole follows the
    // target.
    guideView.addOnLayoutChangeListener(this);
    requestLayout();
  }

  @Override
  public void setOnClickListener(OnClickListener l) {
    // Stored only for taps inside the hole; the view's own click handling is not enabled.
    clickListener = l;
  }
}
