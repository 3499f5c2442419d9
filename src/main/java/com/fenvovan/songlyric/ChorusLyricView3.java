/*
 * Extends the lyric view for chorus songs: it tints the current line by singing role, draws a
 * framed avatar beside lines where the role changes, and reports role changes to a listener. Lines
 * use role 1 for the "me" avatar, role 2 for the "other" avatar and role 0 for a default one,
 * while role 3 lines get no avatar. Avatars load asynchronously through setMeAvatar and
 * setOtherAvatar. Each loaded bitmap also builds the default avatar, and until that exists no
 * covers are drawn. The view hides itself four seconds after being attached unless it is active.
 */
package com.fenvovan.songlyric;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import com.fenvovan.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import com.fenvovan.util.DensityUtils;

public class ChorusLyricView3 extends LyricView {

    private static final String TAG = ChorusLyricView.class.getSimpleName();

    public ChorusLyricView3(Context context) {
        super(context);
        initPaint(context);
    }

    public ChorusLyricView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public ChorusLyricView3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private Paint bgPaint = new Paint();
    private boolean chorus;
    /**
     * Volatile because the image-load callbacks write these bitmaps while drawing reads them.
     */
    private volatile Bitmap meBitmap;
    private volatile Bitmap otherBitmap;
    private volatile Bitmap defaultAvatar;
    /**
     * Frame bitmaps keyed by drawable resource id. The weak references let the frames be
     * collected, and a cleared entry is simply decoded again on the next draw.
     */
    private HashMap<Integer, WeakReference<Bitmap>> coverCache = new HashMap<>();

    private void initPaint(Context context) {
        bgPaint.setColor(0xCC000000);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAntiAlias(true);
        // 5dp, used by drawCover to shift the avatar sideways.
        coverOffset = DensityUtils.dp2px(context, 5);
    }

    private int coverOffset;
    private boolean createChorus;

    private RectF coverRect = new RectF();
    private void drawChorusCover(Canvas canvas, int currentRow, int currentShowSentence, boolean isCurrentLine) {
		final LyricSentence ls = lyrics.get(currentRow);
		// Blank lines and lines with role 3 get no avatar
		if (ls.text == null || ls.text.trim().length() == 0 || ls.sectionType == 3) {
			return;
		}

		// Width and height of the line as reported by the base view.
		// offsetCount is the left edge of the centred text. For a 1080px view and a 480px line,
		// offsetCount is 300. A role 2 avatar then goes at 780 plus a third of the avatar width,
		// and other roles at 300 minus the avatar width.
		final float lineWidth = getLineWidth(currentRow);
		final int lineHeight = getLineHeight(currentRow);
		final int offsetCount = (int) (getWidth() - lineWidth) / 2;
		final int lineBottom = getLineBottom(currentRow);
		// Starts at 3 so that when no earlier line has a role other than 3, the first voiced line
		// always gets an avatar.
		int lastType = 3;
		float coverX = ls.sectionType == 2 ? offsetCount + lineWidth + defaultAvatar.getWidth() / 3.0F : offsetCount - defaultAvatar.getWidth();
		float coverY = lineBottom - lineHeight / 2.0F - defaultAvatar.getHeight() / 4.0F;
		// The avatar is only drawn where the role differs from the last line that has one
		for (int i = currentRow - 1; i >= 0; i--) {
			if (lyrics.get(i).sectionType != 3) {
				lastType = lyrics.get(i).sectionType;
				break;
			}
		}

		if (lastType != ls.sectionType) {
			drawCover(canvas, ls.sectionType, coverX, coverY, isCurrentLine);
		}
	}

	/**
	 * Picks the avatar and frame resource by role, with the red and blue frames swapped by
	 * createChorus. Roles 0 and 1 shift left by 10dp and role 2 shifts right by 5dp. The frame is
	 * stretched over the avatar and widened by 6dp on the outer side, which is the left for role 2
	 * and the right otherwise. Nothing is drawn while the chosen avatar bitmap is still null.
	 */
	private void drawCover(Canvas canvas, int type, final float left, float top, boolean isCurrentLine) {
		int id = 0;
		float offsetX = left;
        Bitmap bmp = null;
		switch (type) {
		case 0:
		default:
            bmp = defaultAvatar;
			id = R.drawable.green_cover_left;
			offsetX -= coverOffset * 2;
			break;
		case 1:
            bmp = meBitmap;
			if (createChorus) {
                id = R.drawable.red_cover_left;
            } else {
                id = R.drawable.blue_cover_left;
            }
			offsetX -= coverOffset * 2;
			break;
		case 2:
            bmp = otherBitmap;
			if (createChorus) {
                id = R.drawable.blue_cover_right;
            } else {
                id = R.drawable.red_cover_right;
            }
			offsetX += coverOffset;
			break;
		}
        Bitmap resBmp = coverCache.get(id) != null ? coverCache.get(id).get() : null;
        if (resBmp == null) {
            resBmp = ((BitmapDrawable) getResources().getDrawable(id)).getBitmap();
            coverCache.put(id, new WeakReference<Bitmap>(resBmp));
        }
        if (bmp != null) {
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

            canvas.drawBitmap(bmp, offsetX, top, null);
            int height = bmp.getScaledHeight(canvas);
            int width = bmp.getScaledWidth(canvas);
            int extraWidth = type == 2 ? DensityUtils.dp2px(getContext(), 6) : 0;
            int extraHeightLeft = type == 2 ? 0 : DensityUtils.dp2px(getContext(), 6);
            coverRect.set(offsetX - extraWidth, top, offsetX + width + extraHeightLeft, top + height);

            canvas.drawBitmap(resBmp, null, coverRect, null);
        }
    }

    @Override
    protected void drawCurrentLine(Canvas canvas) {
        // The shared paint is tinted only for this line and restored afterwards, so the other
        // lines keep their normal colour.
        Paint textPaint = highlightTextPaint;
        int oldColor = textPaint.getColor();
        if (chorus) {
            int type = lyrics.get(currentLineIndex).sectionType;
            // The highlight colour goes to role 2 when createChorus is set and to role 1
            // otherwise. Role 0 gets a second colour, and any other role keeps the paint's own
            // colour.
            if ((type == 2 && createChorus) || (type == 1 && !createChorus)) {
                textPaint.setColor(Color.parseColor("#00BAFF"));
            } else if (type == 0){
                textPaint.setColor(Color.parseColor("#00FFBA"));
            }
        }
        super.drawCurrentLine(canvas);
        if (chorus && defaultAvatar != null) {
            drawChorusCover(canvas, currentLineIndex, 0, true);
        }
        if (oldColor != textPaint.getColor()) {
            textPaint.setColor(oldColor);
        }
    }

    @Override
    protected void drawLine(Canvas canvas, int top, int currentRow, LyricLine paragraph) {
        super.drawLine(canvas, top, currentRow, paragraph);
        if (chorus && defaultAvatar != null) {
            drawChorusCover(canvas, currentRow, top, false);
        }
    }

    /**
     * Runs only once. It scales the default avatar resource into a 28dp square ARGB bitmap, and
     * drawing checks this bitmap's existence before showing any covers.
     */
    private void createDefaultAvatar() {
        if (defaultAvatar != null) {
            return;
        }
        final int width = DensityUtils.dp2px(getContext(), 28);
        final int height = DensityUtils.dp2px(getContext(), 28);
        BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.default_chorus_avatar_normal);
        Bitmap src = drawable.getBitmap();
        Bitmap bmp = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
        Rect rectF = new Rect(0, 0, height, height);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(src, null, rectF, null);
        defaultAvatar = bmp;
    }

    public void setIsChorus(boolean isChorus) {
        this.chorus = isChorus;
    }

    public void setIsCreateChorus(boolean isCreateChorus) {
        this.createChorus = isCreateChorus;
    }

    private ChorusLyricView.RoleChangeListener roleChangeListener;

    public void setOnRoleChangeListener(ChorusLyricView.RoleChangeListener listener) {
        this.roleChangeListener = listener;
    }

    /**
     * At index 0 or before, reports the first line's role. Otherwise it reports the current role
     * only when it differs from the previous line's role and the line is not blank. The previous
     * line's role is reported on every change.
     */
    @Override
    protected void onLineChanged() {
        if (chorus && lyrics != null && roleChangeListener != null) {
            if (currentLineIndex <= 0) {
                roleChangeListener.onRoleEnter(lyrics.get(0).sectionType);
                return;
            }
            LyricSentence current = lyrics.get(currentLineIndex);
            LyricSentence prev = lyrics.get(currentLineIndex - 1);
            if (current.sectionType != prev.sectionType) {
                if (current.text != null && current.text.trim().length() > 0) {
                    roleChangeListener.onRoleEnter(current.sectionType);
                }
            }
            roleChangeListener.onRoleExit(prev.sectionType);
        }
    }

    public void setMeAvatar(String url) {
        final int loadImageSize = DensityUtils.dp2px(getContext(), 20);
        // Loads the image at 20dp and crops it to a circle. The result arrives later in the
        // callback.
        Glide.with(getContext()).load(url).asBitmap().override(loadImageSize, loadImageSize).transform(new CircleCropTransform(getContext())).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                setMeBitmap(resource.copy(Bitmap.Config.ARGB_8888, false));
            }
        });
    }

    /**
     * The same-instance check keeps a bitmap from being recycled while it is also being set. A
     * different, older bitmap is recycled before it is replaced.
     */
    private void setMeBitmap(Bitmap meBitmap) {
        if (this.meBitmap == meBitmap) {
            return;
        }
        if (this.meBitmap != null) {
            this.meBitmap.recycle();
        }
        this.meBitmap = meBitmap;
        createDefaultAvatar();
    }

    public void setOtherAvatar(String url) {
        final int loadImageSize = DensityUtils.dp2px(getContext(), 20);
        Glide.with(getContext()).load(url).asBitmap().override(loadImageSize, loadImageSize).transform(new CircleCropTransform(getContext())).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                setOtherBitmap(resource.copy(Bitmap.Config.ARGB_8888, false));
            }
        });
    }

    /**
     * Follows the same replace-and-recycle rule as setMeBitmap.
     */
    public void setOtherBitmap(Bitmap otherBitmap) {
        if (this.otherBitmap == otherBitmap) {
            return;
        }
        if (this.otherBitmap != null) {
            this.otherBitmap.recycle();
        }
        this.otherBitmap = otherBitmap;
        createDefaultAvatar();
    }

    public List<LyricSentence> getLyricSentences() {
        return lyrics;
    }

    /**
     * Hides the view only if it is not active when the delay ends.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (!lyricValid) {
                setVisibility(GONE);
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(hideRunnable, 4000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending hide so it cannot run after the view has left the window.
        removeCallbacks(hideRunnable);
    }
}
