/*
 * Applies the same chorus tinting, avatars and role notices as ChorusLyricView, on top of
 * LyricView. It uses LyricView's lyrics, currentLineIndex and highlightTextPaint, and places
 * avatars with getLineWidth, getLineHeight and getLineBottom. Only the current line is tinted.
 * Sentences of sectionType 3 get no avatar and are skipped when looking for the previous role.
 * Cover bitmaps are drawn whole, scaled into the avatar rectangle, and avatar sizes follow the
 * canvas density.
 */
package com.fenvovan.songlyric;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.fenvovan.R;
import com.fenvovan.util.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 *
 * 合唱歌词
 */
public class ChorusLyricView2 extends LyricView {
    private static final String TAG = ChorusLyricView.class.getSimpleName();
    /**
     * Reuses the listener interface declared in ChorusLyricView.
     */
    private ChorusLyricView.RoleChangeListener roleChangeListener;
    private boolean isChorus;
    private boolean isCreateChorus;
    private int avatarMargin;
    private Paint shadowPaint = new Paint();
    private volatile Bitmap meBitmap, otherBitmap, chorusBitmap;
    private HashMap<Integer, WeakReference<Bitmap>> bitmapCache = new HashMap<>();
    private RectF avatarRect = new RectF();
    private Rect avatarSrcRect = new Rect();

    public ChorusLyricView2(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        shadowPaint.setColor(0xCC000000);
        shadowPaint.setStyle(Paint.Style.FILL);
        // Anti-aliasing smooths the edge of the shadow circle.
        shadowPaint.setAntiAlias(true);
        avatarMargin = CommonUtils.dpToPx(context, 5.0F);
    }

    /**
     * 用默认头像和绿色边框合成合唱头像
     */
    private void layoutLines() {
        // Builds the composite role-0 avatar once; later calls return here. It is called from both
        // bitmap setters.
        if (chorusBitmap != null) {
            return;
        }

        int avatarWidth = getResources().getDimensionPixelSize(R.dimen.chorus_sing_avatar_width);
        int avatarHeight = getResources().getDimensionPixelSize(R.dimen.chorus_sing_avatar_height);
        Bitmap normal = ((BitmapDrawable) getResources().getDrawable(R.drawable.default_chorus_avatar_normal)).getBitmap();
        Bitmap green = ((BitmapDrawable) getResources().getDrawable(R.drawable.green_cover_left)).getBitmap();
        Bitmap result = Bitmap.createBitmap(avatarWidth, avatarHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(normal,
                new Rect(0, 0, normal.getWidth(), normal.getHeight()),
                new Rect(0, 0, avatarHeight, avatarHeight), null);
        canvas.drawBitmap(green,
                new Rect(0, 0, green.getWidth(), green.getHeight()),
                new Rect(0, 0, avatarWidth, avatarHeight), null);

        chorusBitmap = result;
        avatarSrcRect = new Rect(0, 0, avatarWidth, avatarHeight);
    }

    @Override
    protected void drawCurrentLine(Canvas canvas) {
        Paint highlightTextPaint = this.highlightTextPaint;
        final int oldColor = highlightTextPaint.getColor();// 保存画笔的颜色


        // Tints only the highlight paint, and only for the line at currentLineIndex.
        if (isChorus) {
            // 根据角色设置画笔颜色
            LyricSentence sentence = lyrics.get(currentLineIndex);
            if (sentence.sectionType == 2 && isCreateChorus ||
                    sentence.sectionType == 1 && !isCreateChorus) {
                highlightTextPaint.setColor(getResources().getColor(R.color.defined_blue));
            } else if (sentence.sectionType == 0) {
                highlightTextPaint.setColor(getResources().getColor(R.color.defined_green));
            }
        }

        super.drawCurrentLine(canvas);

        // 显示合唱头像
        if (isChorus && chorusBitmap != null) {
            // sweep is true, so only the bare avatar is redrawn over the highlighted line. Its
            // position comes from the line's own geometry, not from the 0 passed here.
            drawAvatarForLine(canvas, currentLineIndex, 0, true);
        }

        // Restored so the role tint does not carry over to later draws.
        if (oldColor != highlightTextPaint.getColor()) {// 还原画笔的颜色
            highlightTextPaint.setColor(oldColor);
        }
    }

    public List<LyricSentence> getLyricSentences() {
        return lyrics;
    }

    public void setIsChorus(boolean chorus) {
        this.isChorus = chorus;
    }

    public void setIsCreateChorus(boolean createChorus) {
        this.isCreateChorus = createChorus;
    }

    public void setMeBitmap(Bitmap meBitmap) {
        if (this.meBitmap == meBitmap) {
            return;
        }

        if (this.meBitmap != null) {
            // Recycles the replaced bitmap; callers must not use it afterwards.
            this.meBitmap.recycle();
        }
        this.meBitmap = meBitmap;
        layoutLines();
    }

    public void setOnRoleChangeListener(ChorusLyricView.RoleChangeListener listener) {
        this.roleChangeListener = listener;
    }

    public void setOtherBitmap(Bitmap otherBitmap) {
        if (this.otherBitmap == otherBitmap) {
            return;
        }

        if (this.otherBitmap != null) {
            this.otherBitmap.recycle();
        }
        this.otherBitmap = otherBitmap;
        layoutLines();
    }

    @Override
    protected void onLineChanged() {
        // Unlike ChorusLyricView, there is no minimum sentence count here; only non-null lyrics
        // and chorus mode are required.
        if (!isChorus || lyrics == null) {
            return;
        }

        if (roleChangeListener != null) {
            if (currentLineIndex <= 0) {
                roleChangeListener.onRoleEnter(lyrics.get(0).sectionType);
            } else {
                // 上句与当前句是不同角色
                LyricSentence curr = lyrics.get(currentLineIndex);
                LyricSentence last = lyrics.get(currentLineIndex - 1);
                // The exit for the previous line's role is sent on every line change after the
                // first, even when the role stays the same.
                if (curr.sectionType != last.sectionType && curr.text != null && curr.text.trim().length() > 0) {
                    roleChangeListener.onRoleEnter(curr.sectionType);
                }
                roleChangeListener.onRoleExit(last.sectionType);
            }
        }
    }

    public ChorusLyricView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChorusLyricView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void drawLine(Canvas canvas, int lineY, int lineIndex, LyricLine lineReader) {
        // Base line drawing comes first, so avatars overlay the text.
        super.drawLine(canvas, lineY, lineIndex, lineReader);
        if (!isChorus || chorusBitmap == null) {
            return;
        }

        drawAvatarForLine(canvas, lineIndex, lineY, false);
    }

    /**
     * 根据句子的角色，为当前行左右加上角色
     */
    private void drawAvatarForLine(Canvas canvas, int lineIndex, int lineY, boolean sweep) {
        LyricSentence sentence = lyrics.get(lineIndex);
        // Blank sentences and sentences of role 3 never show an avatar.
        if (sentence.text == null || sentence.text.trim().length() == 0 || sentence.sectionType == 3) {
            return;
        }

        // 测量文字宽度
        float width = getLineWidth(lineIndex);// 行的宽度
        int lineHeight = getLineHeight(lineIndex);// 行的高度
        // Assumes the line is centred; a 400-pixel line in a 600-pixel view starts at x = 100.
        int x = (int) (getWidth() - width) / 2;// 行居中后的起始x坐标
        int h = getLineBottom(lineIndex);

        // 需要显示的角色头像坐标
        float targetLeft = sentence.sectionType == 2 ? x + width : x - chorusBitmap.getWidth();
        // Centres the avatar a quarter line-height above the line bottom; with a line height of 40
        // and an avatar height of 60, targetTop is bottom - 40.
        float targetTop = h - lineHeight / 4f - chorusBitmap.getHeight() / 2f;

        // 首句或者与上句故异的角色，则需要绘制头像
        int lastSectionType = 3;
        if (lineIndex > 0) {
            // 向前跳过类型为3的句子，找到上一个角色
            for (int i = lineIndex - 1; i >= 0; i--) {
                lastSectionType = lyrics.get(i).sectionType;
                if (lastSectionType != 3) {
                    break;
                }
            }
        }

        if (lastSectionType != sentence.sectionType) {
            drawAvatar(canvas, sentence.sectionType, targetLeft, targetTop, sweep);
        }
    }

    /**
     * 绘制角色
     *
     * @param role   角色id
     * @param left   头像左边位置
     * @param top    头像上边位置
     */
    private void drawAvatar(Canvas canvas, int role, float left, float top, boolean sweep) {
        Bitmap avatar;
        int drawable;
        switch (role) {
            case 1:
                avatar = meBitmap;
                drawable = isCreateChorus ? R.drawable.dark_red_cover_left : R.drawable.dark_blue_cover_left;
                left -= avatarMargin;
                break;
            case 2:
                avatar = otherBitmap;
                drawable = isCreateChorus ? R.drawable.dark_blue_cover_right : R.drawable.dark_red_cover_right;
                break;
            default:
                avatar = chorusBitmap;
                drawable = R.drawable.dark_green_cover_left;
                left -= avatarMargin;
                break;
        }

        Bitmap bitmap = null;
        WeakReference<Bitmap> bitmapWeakReference = bitmapCache.get(drawable);
        if (bitmapWeakReference != null) {
            bitmap = bitmapWeakReference.get();
        }
        if (bitmap == null) {
            bitmap = ((BitmapDrawable) getResources().getDrawable(drawable)).getBitmap();
            bitmapWeakReference = new WeakReference<>(bitmap);
            bitmapCache.put(drawable, bitmapWeakReference);
        }
        if (avatar != null) {
            canvas.drawBitmap(avatar, left, top, null);
            if (sweep) return;
            // Scaled sizes follow the canvas density, so the shadow and cover match the size the
            // avatar is drawn at.
            int height = avatar.getScaledHeight(canvas);
            int width = avatar.getScaledWidth(canvas);
            float radius = height / 2;
            avatarRect.set(left, top, left + width, top + height);
            canvas.drawCircle(role == 2 ? left + (width - height) + radius : left + radius, top + radius, radius, shadowPaint);
            // A null source rectangle scales the whole cover bitmap into avatarRect.
            canvas.drawBitmap(bitmap, null, avatarRect, null);
        }
    }
}
