/*
 * Shows queued tips one after another in this text view. enqueue adds a TipCallback and starts
 * showNext when nothing is showing; showNext lets the callback fill the view, slides it in only
 * when the view was idle, and schedules hideRunnable on a Handler after a delay that shrinks as
 * the queue grows. When showNext finds the queue empty it clears busy and hides the view.
 * Detaching drops the queue and any pending callback.
 */
package com.fenvovan.component;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.utils.AppLog;

import java.util.LinkedList;

public class SingleTipView extends AppCompatTextView {

    public interface TipCallback {
        void show(TextView tipView);
    }

    private Runnable hideRunnable = new TipDismissTask(this);
    private LinkedList<TipCallback> queue = new LinkedList<>();
    private Handler handler;
    /**
     * True from the first shown tip until showNext finds the queue empty or the view detaches.
     */
    private boolean busy;

    public SingleTipView(Context context) {
        this(context, null);
    }

    public SingleTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        clearAnimation();
        queue.clear();
        handler.removeCallbacks(hideRunnable);
        setVisibility(GONE);
        busy = false;
        super.onDetachedFromWindow();
    }

    public SingleTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Handler() binds to the looper of the thread that builds the view.
        handler = new Handler();
    }

    public void enqueue(TipCallback callback) {
        if (callback != null) {
            AppLog.error("SingleTipView", "ADD MSG");
            queue.add(callback);
            if (!busy) {
                showNext();
            }
        }
    }

    final void showNext() {
        TipCallback callback = queue.pollFirst();
        if (callback != null) {
            // Only the first tip of a run animates; later ones replace the text in place.
            if (!busy) {
                busy = true;
                setVisibility(VISIBLE);
                callback.show(this);
                animateIn(this);
            } else {
                callback.show(this);
            }
            handler.removeCallbacks(hideRunnable);
            // The delay depends on the tips still waiting: 0 gives 2000 ms, 1 to 9 give 500, 11 to
            // 19 give 400, 21 to 29 give 300, and exactly 10, 20, or 30 and above fall through to
            // 200.
            int size = queue.size();

            int delayTime = 200;
            if (size == 0) {
                delayTime = 2000;
            } else if (size < 10) {
                delayTime = 500;
            } else if (size > 10 && size < 20) {
                delayTime = 400;
            } else if (size > 20 && size < 30) {
                delayTime = 300;
            }
            handler.postDelayed(hideRunnable, delayTime);
        } else {
            busy = false;
            setVisibility(GONE);
        }
    }

    protected void animateIn(View view) {
        view.clearAnimation();
        view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int width = view.getMeasuredWidth();
        // Starts one measured width left of the origin and slides back to its layout position in
        // 150 ms.
        ViewCompat.setX(view, -width);
        view.animate().translationX(0).setDuration(150).start();
    }
}
