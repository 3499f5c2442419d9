/*
 * Shows a vertical list of notices fetched from the server and cycles through it one row at a
 * time, next to an icon that reports a price to a callback. loadData requests the notices. On
 * success it hides the container if the response or its list is empty; otherwise it builds a fresh
 * adapter, resets the position and starts a Timer that advances the list every three seconds. The
 * timer runs off the main thread and only posts the actual scroll to the view, and it is cancelled
 * whenever the view is detached. The icon click passes on the price from the last successful
 * response.
 */
package com.fenvovan.main.labamsg;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import android.support.v7.widget.LinearLayoutManager;

import com.fenvovan.databinding.LabaMsgWidgetBinding;

import com.base.okhttp.BaseRequest;
import com.base.util.GSONUtil;
import com.bean.LaBaNotice;
import com.bean.LaBaNoticeResponse;
import com.fenvovan.R;
import com.utils.CustomLayoutManager;

import com.fenvovan.adapter.LabaMsgAdapter;

import com.fenvovan.api.AccountApi;

import com.fenvovan.AppApplication;

import com.fenvovan.util.DrawableResourceManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import com.fenvovan.util.ToastUtil;

public class LabaMsgWidget extends FrameLayout {
    private LabaMsgWidgetBinding binding;
    private Timer timer;
    private TimerTask timerTask;
    private int currentIndex;
    private LabaMsgAdapter adapter;
    private int price;
    private LabaMsgCallback callback;

    public LabaMsgWidget(Context context) {
        super(context);
        initView();
    }

    public LabaMsgWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LabaMsgWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        binding = LabaMsgWidgetBinding.inflate(LayoutInflater.from(getContext()), this, true);
    }

    /**
     * Any previous timer is stopped first, so repeated loadData calls never leave two timers
     * advancing the same index.
     */
    private void startAutoScroll() {
        stopAutoScroll();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread. Ticks that come while the view is detached, or
                // before any data has loaded, are skipped without moving the index.
                if (adapter == null || !isAttachedToWindow()) {
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The index is read and advanced only on the main thread, where loadData
                        // also resets it.
                        if (adapter == null) {
                            return;
                        }
                        int count = adapter.getItemCount();
                        if (count < 1) {
                            return;
                        }
                        // Wraps around after the last row: with 3 notices, the index goes 1, 2, 0, 1 on
                        // successive ticks.
                        if (currentIndex < (count - 1)) {
                            currentIndex++;
                        } else {
                            currentIndex = 0;
                        }
                        // The jump back to 0 is instant rather than animated, so wrapping does not
                        // scroll backwards through every row.
                        if (currentIndex == 0) {
                            binding.messageList.scrollToPosition(currentIndex);
                        } else {
                            binding.messageList.smoothScrollToPosition(currentIndex);
                        }
                    }
                });
            }
        };
        // The first advance comes after 2000 ms, then one every 3000 ms.
        timer.schedule(timerTask, 2000, 3000);
    }

    public void loadData() {
        AccountApi.requestLabaNotice(new BaseRequest.RequestCallback() {
            @Override
            public void onSuccess(String responseData) {
                // Responses that arrive after the view is detached, or after its Activity is
                // destroyed, are dropped so that no views that are gone get touched.
                if (!isAttachedToWindow()) {
                    return;
                }
                if (getContext() instanceof Activity) {
                    boolean isFinish = ((Activity) getContext()).isDestroyed();
                    if (isFinish) {
                        return;
                    }
                }

                LaBaNoticeResponse.DataBean dataBean = GSONUtil.fromJson(responseData, LaBaNoticeResponse.DataBean.class);
                if (dataBean == null) {
                    binding.container.setVisibility(View.GONE);
                    return;
                }
                // The price is stored even when the list below turns out to be empty.
                price = dataBean.getPrice();
                List<LaBaNotice> list = dataBean.getList();
                if (list == null || list.isEmpty()) {
                    binding.container.setVisibility(View.GONE);
                    return;
                }

                binding.container.setVisibility(View.VISIBLE);
                // A new layout manager and a new adapter are created on each successful load
                // instead of updating the old adapter.
                LinearLayoutManager layoutManager = new CustomLayoutManager(AppApplication.getInstance());
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                binding.messageList.setLayoutManager(layoutManager);
                adapter = new LabaMsgAdapter();
                adapter.setData(list);
                binding.messageList.setAdapter(adapter);
                currentIndex = 0;
                startAutoScroll();
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.show(msg);
                binding.container.setVisibility(View.GONE);
            }
        });
        // Runs right after the request is issued, not when it completes.
        binding.labaIcon.setImageDrawable(DrawableResourceManager.instance.getDrawable(R.drawable.ic_main_xlb));
    }

    public void stopAutoScroll() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        timerTask = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The listener is reattached on every attach. It reads price at click time, so a click
        // reports the value from the latest response. A callback must be set through
        // setLabaMsgCallback before the icon is clicked.
        binding.labaIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick(price);
            }
        });
        binding.labaIcon.setImageDrawable(DrawableResourceManager.instance.getDrawable(R.drawable.ic_main_xlb));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the timer is stopped here; onAttachedToWindow does not restart it, so scrolling
        // resumes only when loadData succeeds again.
        stopAutoScroll();
    }

    public void setLabaMsgCallback(LabaMsgCallback callback) {
        this.callback = callback;
    }

    public interface LabaMsgCallback {
        void onClick(int price);
    }
}
