/*
 * Draws floating hearts that rise along random Bezier curves from a start point near the bottom,
 * spin, briefly pop in size and fade out over their lifetime. HeartView reads sizes, colors and
 * drawables from XML into a HeartConfig and a HeartRenderer. addHeart asks the renderer to spawn a
 * particle, and onDraw lets it draw every active particle, reposting itself while any remain. Each
 * HeartParticle pairs a tinted bitmap with a PathAnimator that turns a fraction of the lifetime
 * into a position matrix, and finished or paused particles are pooled in an idle list for reuse.
 */
package com.fenvovan.component;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;


import cn.finalteam.toolsfinal.BitmapUtils;

import com.fenvovan.R;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;

import com.fenvovan.util.DrawableResourceManager;

public class HeartView extends View {

    /**
     * Sizes are in pixels, and durationMs is the lifetime of a single heart.
     */
    public static class HeartConfig {
        /**
         * 位图的宽度
         */
        public int bitmapWidth;

        /**
         * 位图的高度
         */
        public int bitmapHeight;
        /**
         * 上升高度的基数
         */
        public int baseRise;

        /**
         * 上升高度的随机范围
         */
        public int wobbleRange;

        /**
         * 心形的起点，centerY 为距底部的距离
         */
        public int centerX, centerY;

        /**
         * 第二个控制点的Y偏移因子
         */
        public float swayFactor;

        /**
         * 贝塞尔曲线的控制点因子
         */
        public float riseFactor;

        /**
         * 终点X的随机偏移范围
         */
        public int maxRadius;

        /**
         * 每颗心的生命周期（时长）
         */
        public long durationMs = 6000;

    }

    /**
     * 心型的渲染者，根据情况设置外形，并添加心执行绘制
     */
    private class HeartRenderer {
        /**
         * Shared by all particles: draw changes its alpha and resets it to 255 afterwards, and
         * getHeartBitmap sets and then clears a color filter on it.
         */
        private Paint paint;
        /**
         * Unbounded until onMeasure supplies the view size; buildPath measures the start height up
         * from its bottom.
         */
        private Rect bounds;

        private Bitmap heartBitmap;
        private Bitmap borderBitmap;
        /**
         * Tinted heart bitmaps keyed by color value, so each color is rendered once and shared by
         * every heart of that color.
         */
        private SparseArray<Bitmap> bitmapCache;
        /**
         * Bitmaps made from the resource manager's drawables, keyed by color index.
         */
        private SparseArray<Bitmap> drawableCache = new SparseArray<Bitmap>();
        /**
         * Reusable canvas for drawing into new cache bitmaps.
         */
        private Canvas canvas;
        private HeartConfig config;
        private int[] heartColors;
        /**
         * Set on attach and cleared by pause or stop; while false no heart is spawned or drawn.
         */
        private boolean running = false;
        private Random random = new Random();
        /**
         * Pool of finished particles that spawnHeart reuses instead of allocating a new one per
         * heart.
         */
        private LinkedList<HeartParticle> idleHearts = new LinkedList<HeartParticle>();
        private LinkedList<HeartParticle> activeHearts = new LinkedList<HeartParticle>();

        private SparseArray<PathAnimator> pathCache = new SparseArray<PathAnimator>();
        /**
         * Where the two source bitmaps come from, so start can decode them again after stop.
         */
        private final Resources res;
        private final int iconRef, borderRef;

        HeartRenderer(Context context, int iconRef, int borderRef) {
            res = context.getResources();
            this.iconRef = iconRef;
            this.borderRef = borderRef;
            heartBitmap = BitmapFactory.decodeResource(res, iconRef);
            borderBitmap = BitmapFactory.decodeResource(res, borderRef);
            bitmapCache = new SparseArray<Bitmap>();
            canvas = new Canvas();
            paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            bounds = new Rect(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
        }

        /**
         * An index outside the color array, or no colors at all, adds nothing and returns 0, which
         * addHeart treats as no need to redraw.
         */
        int addHeartForIndex(int index) {
            if (heartColors != null && index >= 0 && index < heartColors.length) {
                return spawnHeart(index, heartColors[index]);
            }
            return 0;
        }

        /**
         * 绘制，该方法应该在画布上调用; 返回是否仍有心在运动
         */
        boolean drawHearts(Canvas canvas) {
            // Particles whose lifetime has ended return false from draw and move to the idle pool;
            // the result tells onDraw whether to schedule another frame.
            if (!running) return false;
            // One wall-clock reading per frame is compared with each particle's start time.
            long now = System.currentTimeMillis();
            Iterator<HeartParticle> it = activeHearts.iterator();
            HeartParticle each;
            while (it.hasNext()) {
                each = it.next();
                if (!each.draw(canvas, paint, now)) {
                    it.remove();
                    idleHearts.add(each);
                }
            }
            if (activeHearts.size() > 0) {
                return true;
            } else {
                return false;
            }
        }

        int getColorCount() {
            return heartColors == null ? 0 : heartColors.length;
        }

        /**
         * Clears both lists and recycles every cached bitmap plus the two source bitmaps; any
         * error while recycling is printed and ignored.
         */
        void stop() {
            running = false;
            activeHearts.clear();
            idleHearts.clear();

            try {
                for (int i = 0, count = bitmapCache.size(); i < count; i++) {
                    bitmapCache.valueAt(i).recycle();
                }
                for (int i = 0, count = drawableCache.size(); i < count; i++) {
                    drawableCache.valueAt(i).recycle();
                }
                heartBitmap.recycle();
                borderBitmap.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
            bitmapCache.clear();
            drawableCache.clear();
        }

        void start() {
            running = true;
            // stop recycled the source bitmaps, and the cache bitmaps for new hearts are drawn
            // from them.
            if (heartBitmap.isRecycled()) {
                heartBitmap = BitmapFactory.decodeResource(res, iconRef);
                borderBitmap = BitmapFactory.decodeResource(res, borderRef);
            }
        }

        /**
         * Unlike stop, this keeps the particles for reuse by moving them to the idle pool and
         * leaves the bitmaps alone.
         */
        void pause() {
            running = false;
            idleHearts.addAll(activeHearts);
            activeHearts.clear();
        }

        void setBounds(int left, int top, int right, int bottom) {
            bounds.set(left, top, right, bottom);
        }

        void setHeartColors(int[] colors) {
            heartColors = colors;
        }

        void setConfig(HeartConfig config) {
            this.config = config;
        }

        /**
         * 创建空bitmap，内存不足时返回null
         */
        private Bitmap createBitmap(int width, int height) {
            try {
                return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * 构建路径，心形将依照这个路径运动
         */
        private Path buildPath(int id) {
            // A null config falls back to defaultConfig, which is built from the border bitmap and
            // the current bounds.
            if (config == null) {
                config = defaultConfig();
            }
            int startX = config.centerX;
            // centerY counts from the bottom, so in a view 1000 px tall with centerY 100 the heart
            // starts at y 900.
            int startY = bounds.height() - config.centerY;
            int endX = config.centerX + randomInt(-config.maxRadius, config.maxRadius);
            // Rise grows with the id: id 10, baseRise 200 and a wobble draw of 300 give 150 + 200
            // + 300 = 650 px. nextInt requires wobbleRange to be positive.
            int rise = id * 15 + config.baseRise + random.nextInt(config.wobbleRange);
            float riseFactor = config.riseFactor;
            float sway = config.swayFactor * rise;
            Path path = new Path();
            path.moveTo(startX, startY);
            float endY = startY - rise;
            // The first control point sits straight above the start at riseFactor times the rise,
            // and the second sits below the end by swayFactor times the rise, so the curve leaves
            // vertically and comes into endX from below.
            path.cubicTo(
                    startX, startY - riseFactor * rise,
                    endX, endY + sway,
                    endX, endY
            );
            return path;
        }

        /**
         * 默认的配置
         */
        private HeartConfig defaultConfig() {
            // With these values the start is the view centre, the bitmap matches the border size,
            // and hearts rise 200 to 999 px plus the id term over 6 s.
            HeartConfig config = new HeartConfig();
            config.bitmapWidth = borderBitmap.getWidth();
            config.bitmapHeight = borderBitmap.getHeight();
            config.centerX = bounds.width() / 2;
            config.centerY = bounds.height() / 2;
            config.baseRise = 200;
            config.wobbleRange = 800;
            config.swayFactor = 0.5f;
            config.riseFactor = 0.5f;
            config.maxRadius = 80;
            config.durationMs = 6000;
            return config;
        }

        /**
         * 获取染色后的心形位图
         */
        private Bitmap getHeartBitmap(int index, int color) {
            // Tinted bitmaps are looked up by color, prebuilt drawables by index.
            boolean byIndex = DrawableResourceManager.instance.isAvailable();
            SparseArray<Bitmap> cache = byIndex ? drawableCache : bitmapCache;
            int key = byIndex ? index : color;
            Bitmap r = cache.get(key);
            if (r != null) {
                return r;
            } else {
                if (config == null) {
                    config = defaultConfig();
                }
                // Scale from the border bitmap's size to the target size; a 100 px border with
                // bitmapWidth 50 gives 0.5.
                float scaleW = config.bitmapWidth * 1.0f / borderBitmap.getWidth();
                float scaleH = config.bitmapHeight * 1.0f / borderBitmap.getHeight();
                DrawableResourceManager manager = DrawableResourceManager.instance;
                // When the resource manager is available, a prebuilt drawable named by the index
                // is used untinted; a missing drawable returns null, so spawnHeart skips this
                // heart.
                if (byIndex) {
                    Drawable drawable = manager.getDrawable("love_rain_" + index);
                    if (drawable == null) {
                        return null;
                    }
                    r = BitmapUtils.drawableToBitmap(drawable);
                } else {
                    r = createBitmap(config.bitmapWidth, config.bitmapHeight);
                    if (r == null) {
                        return null;
                    }
                    canvas.setBitmap(r);
                    canvas.save();
                    // The border is drawn plain, then the heart is drawn centred in the border's
                    // own coordinates through a SRC_ATOP filter, so the color replaces only the
                    // heart's own opaque pixels.
                    canvas.scale(scaleW, scaleH);
                    canvas.drawBitmap(borderBitmap, 0, 0, paint);
                    paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
                    float left = (borderBitmap.getWidth() - heartBitmap.getWidth()) / 2.0f;
                    float top = (borderBitmap.getHeight() - heartBitmap.getHeight()) / 2.0f;
                    canvas.drawBitmap(heartBitmap, left, top, paint);
                    canvas.restore();
                    // The shared paint's filter and the canvas target are reset so that later
                    // particle drawing is not tinted and the cached bitmap is not drawn into
                    // again.
                    paint.setColorFilter(null);
                    canvas.setBitmap(null);
                }
                cache.put(key, r);
                return r;
            }
        }

        private PathAnimator createAnimator() {
            // A random id from 0 to 31 feeds the path's rise term, adding up to 465 px.
            int id = randomInt(0, 32);
            return new PathAnimator(buildPath(id));
        }

        /**
         * 添加一颗心,根据颜色与形状
         */
        private int spawnHeart(int shape, int color) {
            // While not running nothing is spawned, but the current active count is still
            // returned.
            if (running) {
                Bitmap bitmap = getHeartBitmap(shape, color);
                if (bitmap != null) {
                    HeartParticle heart = idleHearts.pollFirst();
                    if (heart == null) {
                        heart = new HeartParticle();
                    }
                    if (config == null) {
                        config = defaultConfig();
                    }
                    // The spin is drawn from 0 up to 30 degrees for the whole lifetime, and timing
                    // starts now with the config's duration.
                    heart.setup(bitmap, createAnimator(), randomFloat(0f, 30f));
                    heart.setTiming(System.currentTimeMillis(), config.durationMs);
                    activeHearts.add(heart);
                }
            }
            // addHeart starts the redraw loop when this returns 1, that is, when the active list
            // holds one heart after the call; with more hearts, onDraw is already reposting.
            return activeHearts.size();
        }

//##################### 以下是各个快捷方式 ############################################

        private float randomFloat(float start, float end) {
            return random.nextFloat() * (end - start);
        }

        private int randomInt(int start, int end) {
            // Returns a value from start inclusive to end exclusive; end must be greater than
            // start.
            return random.nextInt(end - start) + start;
        }

    }

    private class HeartParticle {
        private Bitmap bitmap;
        private PathAnimator pathAnimator;
        /**
         * 自旋角度
         */
        private float spinSpeed;
        private long startTime;
        private long duration;

        HeartParticle() {
        }

        /**
         * 线性内插
         *
         * @param value 插值，由此来计算当前的运行百分比
         * @param inMax 输入的上限
         * @param inMin 输入的下限
         * @param outMax 输入为上限时的结果值
         * @param outMin 输入为下限时的结果值
         */
        private float interpolate(double value, double inMax, double inMin, double outMax, double outMin) {
            // Maps value linearly from the range inMin..inMax onto outMin..outMax.
            return (float) ((value - inMin) / (inMax - inMin) * (outMax - outMin) + outMin);
        }

        /**
         * 设置心形图片，动画，自旋角度
         */
        public void setup(Bitmap bitmap, PathAnimator pathAnimator, float spinSpeed) {
            this.bitmap = bitmap;
            this.pathAnimator = pathAnimator;
            this.spinSpeed = spinSpeed;
        }

        /**
         * 设置定时
         * @param startTime start
         * @param duration duration
         */
        public void setTiming(long startTime, long duration) {
            this.startTime = startTime;
            this.duration = duration;
        }

        /**
         * @return 绘制成功为true；时间到了为false
         */
        public boolean draw(Canvas canvas, Paint paint, long time) {
            // With duration 6000 the heart ends once more than 6000 ms have passed since its
            // start.
            if (time - startTime > duration) {
                return false;
            }

            //在心的生命周期中的百分比
            float percent = (time - startTime) * 1.0f / duration;
            //沿路径取当前位置的矩阵
            Matrix matrix = pathAnimator.getMatrixAt(percent);
            // Rotation grows linearly up to spinSpeed degrees at the end of the life.
            matrix.preRotate(spinSpeed * percent);
            //开始阶段先放大再回弹到原大小，末段淡出
            float duration1 = 3000 * percent;
            float scale = 1f;
            if (duration1 < 200) {
                scale = interpolate(percent, 1 / 15.0f, 0, 1.1f, 0.2f);
            } else if (duration1 < 300) {
                scale = interpolate(percent, 1 / 10.0f, 1 / 15.0f, 1, 1.1f);
            }
            matrix.preScale(scale, scale);
            float fadeStart = 0.6f;
            if (percent > fadeStart) {
                // Alpha falls linearly over the last 40%: percent 0.8 gives 255 * (1 - 0.2 / 0.4)
                // = 127.
                int alpha = (int) (255 * (1 - (percent - fadeStart) / (1 - fadeStart)));
                paint.setAlpha(alpha);
            }
            canvas.drawBitmap(bitmap, matrix, paint);
            // Alpha is restored because the paint is shared by all particles.
            paint.setAlpha(255);
            return true;
        }
    }

    /**
     * 按比例沿 Path 取位置矩阵
     */
    private class PathAnimator {
        private Matrix matrix = new Matrix();
        private PathMeasure pathMeasure;
        private float pathLength;

        PathAnimator(Path path) {
            // forceClosed false keeps the path open, so its length covers only the curve from
            // start to end.
            pathMeasure = new PathMeasure(path, false);
            pathLength = pathMeasure.getLength();
        }

        public Matrix getMatrixAt(float per) {
            float distance = pathLength * per;
            // Only the position flag is used, so the matrix moves to the point without turning
            // along the tangent. The same matrix object is returned on every call and overwritten
            // by the next one.
            pathMeasure.getMatrix(distance, matrix, PathMeasure.POSITION_MATRIX_FLAG);
            return matrix;
        }
    }

//################################### 以下是对外提供的各方法 #############################

    private HeartRenderer renderer;

    public HeartView(Context context) {
        this(context, null);
    }

    public HeartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        HeartConfig config = new HeartConfig();
        int defaultHeart = R.drawable.heart, defaultFrame = R.drawable.heart_border;
        int[] colors = null;
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HeartView);
            // Each config field is read from its styleable index, and missing values default to 0,
            // except durationMs, which keeps its field default; the two drawables fall back to
            // heart and heart_border.
            config.bitmapWidth = array.getDimensionPixelSize(11, 0);
            config.bitmapHeight = array.getDimensionPixelSize(8, 0);
            config.centerX = array.getDimensionPixelSize(9, 0);
            config.centerY = array.getDimensionPixelSize(10, 0);
            config.baseRise = array.getDimensionPixelSize(1, 0);
            config.wobbleRange = array.getDimensionPixelSize(2, 0);
            config.durationMs = array.getInt(0, (int) config.durationMs);
            config.swayFactor = array.getFloat(4, 0f);
            config.riseFactor = array.getFloat(3, 0f);
            config.maxRadius = array.getDimensionPixelSize(12, 0);
            defaultHeart = array.getResourceId(7, R.drawable.heart);
            defaultFrame = array.getResourceId(5, R.drawable.heart_border);
            int colorArrayId = array.getResourceId(6, 0);
            // An optional color array resource supplies the per-index heart colors, and unset
            // entries read as 0.
            if (colorArrayId != 0) {
                TypedArray ta = context.getResources().obtainTypedArray(colorArrayId);
                colors = new int[ta.length()];
                for (int i = 0; i < ta.length(); i++) {
                    colors[i] = ta.getColor(i, 0);
                }
                ta.recycle();
            }
            array.recycle();
        }
        renderer = new HeartRenderer(context, defaultHeart, defaultFrame);
        if (colors != null) {
            renderer.setHeartColors(colors);
        } else {
            // Without XML colors, six built-in colors are used.
            renderer.setHeartColors(new int[]{0xffff0000, 0xff00ff00, 0xff0000ff, 0xff000000, 0xff888888, 0xffffff00});
        }
        // When attrs is null, no config is set, so the renderer falls back to defaultConfig.
        if (attrs != null) {
            renderer.setConfig(config);
        }
    }

    /**
     * 设置心形的颜色
     */
    public void setHeartColors(int[] colors) {
        renderer.setHeartColors(colors);
    }

    /**
     * 获取样式数
     */
    public int getHeartColorCount() {
        return renderer.getColorCount();
    }

    /**
     * 设置心形轨迹配置文件
     */
    public void setPathConfig(HeartConfig config) {
        renderer.setConfig(config);
    }

    /**
     * 对外显示的方法
     * @param id 颜色序号
     */
    public void addHeart(int id) {
        // Only the first heart after an idle period requests a frame; later hearts are picked up
        // by the running onDraw loop.
        if (renderer.addHeartForIndex(id) == 1) {
            postInvalidateOnAnimation();
        }
    }

    /**
     * 清除；
     * 这将清除所有绘图效果，并回收所有位图
     */
    public void clearHearts() {
        // This also recycles the renderer's bitmaps.
        renderer.stop();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching allows spawning and drawing again; detaching pauses and pools the particles.
        renderer.start();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        renderer.pause();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size becomes the renderer bounds, which buildPath and defaultConfig read.
        renderer.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing continues frame by frame until no heart is active.
        if (renderer.drawHearts(canvas)) {
            postInvalidateOnAnimation();
        }
    }
}
