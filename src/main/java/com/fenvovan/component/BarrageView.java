/*
 * Shows scrolling text barrages over its area. Each addBarrage call takes a text view, either
 * reused from a weakly held pool or newly inflated, places it in one of the horizontal rows that
 * fit the measured height, and animates it from the right edge until it is fully off the left.
 * Free row indices, per-row use counts and the latest view per row are shared state. They are
 * filled on the first add after a reset and cleared by clearState, which also cancels every
 * tracked animator. The on/off switch is read from AppSettings at init and written back on every
 * change.
 */
package com.fenvovan.component;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.utils.AppLog;
import com.utils.text.EmojiTextHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;

public class BarrageView extends FrameLayout {
    private static final String TAG = BarrageView.class.getSimpleName();
    /**
     * Weak references let pooled views be garbage collected; addBarrage discards entries whose
     * view is already gone.
     */
    LinkedList<WeakReference<TextView>> recycledViews;
    /**
     * Row indices not taken since the last reset; filled with 0 to column-1 on the first add, and
     * one is removed at random per add.
     */
    ArrayList<Integer> freeRows;
    /**
     * Per-row count of barrages placed, keyed by row index.
     */
    SparseArray<Integer> rowUseCounts;
    private EmojiTextHelper textBinder;
    /**
     * Most recently placed view for each row, used to pick a row to reuse once no free row is
     * left.
     */
    private SparseArray<TextView> rowViews;
    volatile boolean barrageOn;
    private int marginBottom;
    ArrayList<ObjectAnimator> animators;
    private boolean firstLayout = true;
    boolean stopped = false;
    /**
     * Number of rows; 5 only until the first add recomputes it from the measured height.
     */
    private int column = 5;

    public BarrageView(Context context) {
        super(context);
        init();
    }

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public int getColumn() {
        return column;
    }

    /**
     * Any switch, even to the same value, wipes rows, animators and children, so the next add
     * rebuilds the row layout from scratch.
     */
    public void setIsBarrageOn(boolean on) {
        barrageOn = on;
        clearState();
        removeAllViews();
        if (!on) {
            firstLayout = true;
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
        AppSettings.getInstance().setBarrageSwitch(on);
    }

    private void clearState() {
        recycledViews.clear();
        freeRows.clear();
        rowUseCounts.clear();
        rowViews.clear();
        // Makes the next addBarrage refill freeRows with the row count computed at that time.
        firstLayout = true;
        // Draining the list while cancelling leaves no animator referenced after a reset.
        while (animators.size() > 0)
            ((Animator) animators.remove(0)).cancel();
    }

    private void init() {
        recycledViews = new LinkedList();
        freeRows = new ArrayList();
        rowUseCounts = new SparseArray();
        rowViews = new SparseArray();
        marginBottom = ((int) getResources().getDimension(R.dimen.barrage_margin_bottom));
        barrageOn = AppSettings.getInstance().isBarrageSwitch();
        animators = new ArrayList();
        textBinder = new EmojiTextHelper(2);
    }

    public void toggleBarrage() {
        setIsBarrageOn(!this.barrageOn);
    }

    public void stop() {
        removeAllViews();
        this.stopped = true;
        clearState();
    }

    public void addBarrage(String barrage) {
        TextView txtView;
        // Before the first layout pass the measured height is 0, so rows can't be computed and the
        // barrage is dropped.
        if ((this.barrageOn) && (getMeasuredHeight() > 0)) {
            FrameLayout.LayoutParams layoutParams;
            txtView = null;
            // Takes the first pooled view still alive; if the pool empties without one, txtView
            // stays null and a new view is inflated below.
            while (!recycledViews.isEmpty()) {
                txtView = recycledViews.poll().get();
                if (txtView != null) {
                    break;
                }
            }
            if (txtView == null) {
                txtView = ((TextView) LayoutInflater.from(getContext()).inflate(R.layout.barrage_textview, null));
                layoutParams = new FrameLayout.LayoutParams(-2, -2);
            } else {
                layoutParams = (FrameLayout.LayoutParams) txtView.getLayoutParams();
                txtView.clearAnimation();
            }
            textBinder.setText(txtView, barrage);
            // Both specs are UNSPECIFIED, so the view reports its natural size, which sets the row
            // height and the distance it must travel.
            txtView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
            txtView.setTranslationX(0.0F);
            int barrageWidth = txtView.getMeasuredWidth();
            int singleBarrageHeight = this.marginBottom + txtView.getMeasuredHeight();
            int viewHeight = getMeasuredHeight();
            // Example: height 500 and a row of 60 (text plus margin) give 8 rows and top = (500 -
            // 480) / 2 = 10, centring the rows; row 3 then gets topMargin 10 + 180 = 190.
            this.column = (viewHeight / singleBarrageHeight);
            int top = (viewHeight - this.column * singleBarrageHeight) / 2;
            synchronized (freeRows) {
                if (firstLayout) {
                    for (int i = 0; i < this.column; i++) {
                        freeRows.add(i);
                    }
                    firstLayout = false;
                    AppLog.debug(TAG, "mIsFirst init:");
                }
            }
            int rowNumber = -1;
            if (freeRows.size() > 0) {
                synchronized (freeRows) {
                    int size = freeRows.size();
                    int index = (int) (Math.random() * size);
                    if (size > 0) {
                        rowNumber = freeRows.remove(index).intValue();
                    }
                }
            }
            if (rowNumber < 0) {
                // no free row left: reuse the row whose barrage has moved the furthest
                synchronized (this.rowViews) {
                    int rowCount = rowViews.size();
                    // When the view is shorter than one row, column is 0, so no row is ever free
                    // or occupied and the barrage is dropped here.
                    if (rowCount == 0) {
                        return;
                    }
                    TextView minTextView = rowViews.valueAt(0);
                    rowNumber = 0;
                    for (int i = 1; i < rowCount; i++) {
                        TextView textView = rowViews.valueAt(i);
                        if (minTextView.getTranslationX() > textView.getTranslationX()) {
                            rowNumber = i;
                            minTextView = textView;
                        }
                    }
                }
            }
            synchronized (rowUseCounts) {
                int rowCount = rowUseCounts.get(rowNumber, Integer.valueOf(0)).intValue() + 1;
                rowUseCounts.put(rowNumber, rowCount);
            }
            int topMargin = top + rowNumber * singleBarrageHeight;
            layoutParams.topMargin = topMargin;
            int finallX = getMeasuredWidth();
            addView(txtView, layoutParams);
            // Starts at translationX equal to the view width and ends at minus its own width, so
            // the text enters and leaves fully outside the view.
            ObjectAnimator animator = ObjectAnimator.ofFloat(txtView, "translationX", new float[]{finallX, -barrageWidth});
            // Text that is wider relative to the view moves for longer: width 300 in a 1200 view
            // gives sqrt(0.25) * 4000 + 4000 = 6000 ms.
            int duration = (int) ((float) Math.sqrt(barrageWidth / (float) finallX) * 4000.0F) + 4000;
            animator.setDuration(duration);
            animators.add(animator);
            // The row index is stored on the view as its tag.
            txtView.setTag(Integer.valueOf(rowNumber));
            synchronized (rowViews) {
                rowViews.put(rowNumber, txtView);
            }
            animator.addListener(new BarrageAnimListener(this, txtView));
            animator.start();
        }
    }
}
