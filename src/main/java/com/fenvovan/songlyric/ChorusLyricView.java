/*
 * Extends LyricMultlineView for duet lyrics. In chorus mode it tints each sentence by its role
 * (sectionType), draws a role avatar beside a line where the role changes, and reports role entry
 * and exit to a RoleChangeListener. Role 1 uses meBitmap and role 2 uses otherBitmap; any other
 * role uses a composite avatar. That composite is built the first time setMeBitmap or
 * setOtherBitmap stores a new bitmap, and until then no avatars are drawn. sentences, lineCount,
 * currentSentenceIndex, textPaint, textLeft and upLinePaint are inherited, and the setIsChorus and
 * setIsCreateChorus flags decide the colours and the cover art for each role.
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

public class ChorusLyricView extends LyricMultlineView {
    private RoleChangeListener roleChangeListener;
    private boolean chorus;
    private boolean createChorus;
    private int avatarMargin;
    /**
     * Semi-transparent black fill drawn as a circle behind each avatar, under its cover.
     */
    private Paint shadowPaint = new Paint();
    private volatile Bitmap meBitmap, otherBitmap, avatarBitmap;
    /**
     * Decoded cover drawables, keyed by resource id and held weakly; an entry that has been
     * collected is decoded again on the next draw.
     */
    private HashMap<Integer, WeakReference<Bitmap>> bitmapCache = new HashMap<>();
    private RectF avatarRect = new RectF();
    /**
     * Stays empty until buildAvatarBitmap sets it to the avatar size; drawAvatar then uses it as
     * the source area of every cover bitmap.
     */
    private Rect avatarSrcRect = new Rect();

    public ChorusLyricView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        shadowPaint.setColor(0xCC000000);
        shadowPaint.setStyle(Paint.Style.FILL);
        // A 5dp gap by which left-side avatars are pushed further from the text.
        avatarMargin = CommonUtils.dpToPx(context, 5.0F);
    }

    /**
     * 用默认头像和绿色边框合成合唱头像
     */
    private void buildAvatarBitmap() {
        // The composite is built only once; later bitmap setters return here at once.
        if (avatarBitmap != null) {
            return;
        }

        int avatarWidth = getResources().getDimensionPixelSize(R.dimen.chorus_sing_avatar_width);
        int avatarHeight = getResources().getDimensionPixelSize(R.dimen.chorus_sing_avatar_height);
        Bitmap normal = ((BitmapDrawable) getResources().getDrawable(R.drawable.default_chorus_avatar_normal)).getBitmap();
        Bitmap green = ((BitmapDrawable) getResources().getDrawable(R.drawable.green_cover_left)).getBitmap();
        Bitmap result = Bitmap.createBitmap(avatarWidth, avatarHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The default avatar is scaled into a square avatarHeight wide at the left edge, and the
        // ring is then stretched over the full width.
        canvas.drawBitmap(normal,
                new Rect(0, 0, normal.getWidth(), normal.getHeight()),
                new Rect(0, 0, avatarHeight, avatarHeight), null);
        canvas.drawBitmap(green,
                new Rect(0, 0, green.getWidth(), green.getHeight()),
                new Rect(0, 0, avatarWidth, avatarHeight), null);

        avatarBitmap = result;
        avatarSrcRect = new Rect(0, 0, avatarWidth, avatarHeight);
    }

    @Override
    protected void notifyRoleChange() {
        // Does nothing unless chorus mode is on and there are more sentences than lineCount.
        if (!chorus || sentences == null || sentences.size() <= lineCount) {
            return;
        }

        if (roleChangeListener != null) {
            // At the first sentence, or before it, only an entry for that sentence's role is sent.
            if (currentSentenceIndex <= 0) {
                roleChangeListener.onRoleEnter(sentences.get(0).sectionType);
            } else {
                LyricSentence curr = sentences.get(currentSentenceIndex);
                LyricSentence last = sentences.get(currentSentenceIndex - 1);
                // 上句与当前句是不同角色
                if (curr.sectionType != last.sectionType && curr.text != null && curr.text.trim().length() > 0) {
                    roleChangeListener.onRoleEnter(curr.sectionType);
                }
                roleChangeListener.onRoleExit(last.sectionType);
            }
        }
    }

    public List<LyricSentence> getLyricSentences() {
        return sentences;
    }

    public void setIsChorus(boolean chorus) {
        this.chorus = chorus;
    }

    public void setIsCreateChorus(boolean createChorus) {
        this.createChorus = createChorus;
    }

    /**
     * The old bitmap is recycled, so a caller must not draw it again after replacing it; passing
     * the same instance does nothing.
     */
    public void setMeBitmap(Bitmap meBitmap) {
        if (this.meBitmap == meBitmap) {
            return;
        }

        if (this.meBitmap != null) {
            this.meBitmap.recycle();
        }
        this.meBitmap = meBitmap;

        buildAvatarBitmap();
    }

    public void setOnRoleChangeListener(RoleChangeListener listener) {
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

        buildAvatarBitmap();
    }

    public void setUpLinePaintColor(int c) {
        if (upLinePaint != null) {
            upLinePaint.setColor(c);
            // Set after the colour, because setColor also replaces the alpha.
            upLinePaint.setAlpha(150);
        }
    }

    /**
     * 根据角色设置画笔颜色，绘制后还原
     */
    @Override
    protected void drawSentence(Canvas canvas, LyricSentence sentence, int sp, Rect r, int pos) {
        // The colour is saved so that the role tint applies to this sentence only and is restored
        // after drawing.
        int color = textPaint.getColor();
        if (chorus) {
            // Blue marks role 2 when creating a chorus, or role 1 when not; role 0 is green, and
            // other roles keep the current colour.
            if (sentence.sectionType == 2 && createChorus ||
                    sentence.sectionType == 1 && !createChorus) {
                textPaint.setColor(getResources().getColor(R.color.defined_blue));
            } else if (sentence.sectionType == 0) {
                textPaint.setColor(getResources().getColor(R.color.defined_green));
            }
            if (avatarBitmap != null) {
                // sweep is true, so only the bare avatar is drawn, at pos, for the sentence at
                // currentSentenceIndex rather than for the sentence passed in.
                drawAvatarForLine(canvas, pos, currentSentenceIndex, textLeft, textPaint, true);
            }
        }
        super.drawSentence(canvas, sentence, sp, r, pos);
        if (color != textPaint.getColor()) {
            textPaint.setColor(color);
        }
    }

    public ChorusLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    protected void drawLineAvatar(Canvas canvas, int top, int index, float left, Paint paint) {
        // Base drawing runs first, so the chorus avatar is painted over it.
        super.drawLineAvatar(canvas, top, index, left, paint);
        if (!chorus || avatarBitmap == null) {
            return;
        }

        drawAvatarForLine(canvas, top, index, left, paint, false);
    }

    /**
     * 根据句子的角色，为当前行左右加上角色
     *
     * @param top   行的纵坐标
     * @param index 当前句子
     * @param left  顶格左边位置
     * @param sweep 为true时只绘制头像，不绘制遮罩和边框
     */
    private void drawAvatarForLine(Canvas canvas, int top, int index, float left, Paint paint, boolean sweep) {
        LyricSentence sentence = sentences.get(index);
        // Blank sentences never get an avatar.
        if (sentence.text == null || sentence.text.trim().length() == 0) {
            return;
        }

        // 测量文字宽度
        float width = paint.measureText(sentence.text);
        int lineHeight = getTextLineHeight(paint);

        // 需要显示的角色头像坐标
        float targetLeft = sentence.sectionType == 2 ? left + width : left - avatarBitmap.getWidth();
        // Centres the avatar a quarter line-height above top; with a line height of 40 and an
        // avatar height of 60, targetTop is top - 40.
        float targetTop = top - lineHeight / 4f - avatarBitmap.getHeight() / 2f;

        // 首句或者与上句故异的角色，则需要绘制头像
        if (index == 0) {
            drawAvatar(canvas, sentence.sectionType, targetLeft, targetTop, sweep);
        } else {
            LyricSentence lastSentence = sentences.get(index - 1);
            if (lastSentence.sectionType != sentence.sectionType) {
                drawAvatar(canvas, sentence.sectionType, targetLeft, targetTop, sweep);
            }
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
        // Role 1 and the default roles use left covers and move left by avatarMargin; role 2 uses
        // a right cover with no shift.
        switch (role) {
            case 1:
                avatar = meBitmap;
                drawable = createChorus ? R.drawable.dark_red_cover_left : R.drawable.dark_blue_cover_left;
                left -= avatarMargin;
                break;
            case 2:
                avatar = otherBitmap;
                drawable = createChorus ? R.drawable.dark_blue_cover_right : R.drawable.dark_red_cover_right;
                break;
            default:
                avatar = avatarBitmap;
                drawable = R.drawable.dark_green_cover_left;
                left -= avatarMargin;
                break;
        }

        Bitmap bitmap = null;
        WeakReference<Bitmap> bitmapWeakReference = bitmapCache.get(drawable);
        if (bitmapWeakReference != null) {
            bitmap = bitmapWeakReference.get();
        }
        // On a cache miss, the cover is decoded from resources and cached again.
        if (bitmap == null) {
            bitmap = ((BitmapDrawable) getResources().getDrawable(drawable)).getBitmap();
            bitmapWeakReference = new WeakReference<>(bitmap);
            bitmapCache.put(drawable, bitmapWeakReference);
        }
        // With no avatar bitmap for the role, nothing is drawn, though the cover has still been
        // loaded.
        if (avatar != null) {
            canvas.drawBitmap(avatar, left, top, null);
            // sweep draws only the avatar, with no shadow or cover.
            if (sweep) return;
            int height = avatar.getHeight();
            int width = avatar.getWidth();
            float radius = height / 2;
            avatarRect.set(left, top, left + width, top + height);
            // The shadow circle's diameter is the avatar height; for role 2 it sits at the right
            // end. With width 80 and height 60, the centre x is left + 50 instead of left + 30.
            canvas.drawCircle(role == 2 ? left + (width - height) + radius : left + radius, top + radius, radius, shadowPaint);
            canvas.drawBitmap(bitmap, avatarSrcRect, avatarRect, null);
        }
    }

    /**
     * Rounds descent minus top up and adds 2; with a descent of 8.2 and a top of -30.5 this is 39
     * + 2 = 41.
     */
    public int getTextLineHeight(Paint p) {
        Paint.FontMetrics fontMetrics = p.getFontMetrics();
        return (int) Math.ceil(fontMetrics.descent - fontMetrics.top) + 2;
    }

    public interface RoleChangeListener {
        void onRoleEnter(int role);

        void onRoleExit(int role);
    }
}
