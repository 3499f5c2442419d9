/*
 * A vertically scrolling strip of title graphics, each either a PNG image or an SVGA animation,
 * that advances one row every three seconds while the view is attached. setTitles installs a fresh
 * adapter and resets the position. The timer starts on attach and stops on detach, and its ticks
 * do nothing until an adapter exists. Each row picks a static image or an animation by URL suffix.
 * An animation is played from ResourceDownloader's local file if that file exists; otherwise it is
 * downloaded and played from DownloadCallback on the UI thread.
 */
package com.fenvovan.main.topbanner;

import com.fenvovan.adapter.BaseModelAdapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.fenvovan.databinding.KRoomCardTitleItemBinding;
import com.fenvovan.databinding.KRoomCardTitleWidgetBinding;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.utils.CustomLayoutManager;

import com.fenvovan.AppApplication;
import com.fenvovan.util.ResourceDownloader;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import com.fenvovan.util.ImageLoader;

import com.fenvovan.util.SvgaLoader;

import com.fenvovan.util.ToastUtil;

public class KRoomCardTitleWidget extends FrameLayout {
    private KRoomCardTitleWidgetBinding binding;
    private Timer timer;
    private TimerTask timerTask;
    private int currentIndex;
    private TitleAdapter adapter;

    public KRoomCardTitleWidget(Context context) {
        super(context);
        initView();
    }

    public KRoomCardTitleWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public KRoomCardTitleWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        binding = KRoomCardTitleWidgetBinding.inflate(LayoutInflater.from(getContext()), this, true);
    }

    private void startAutoScroll() {
        // Clearing any earlier timer first keeps a single timer running even if attach happens
        // twice.
        stopAutoScroll();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The index is read and advanced only on the main thread, where setTitles
                        // also resets it. Ticks that come before setTitles has run leave it
                        // untouched.
                        if (adapter == null) {
                            return;
                        }
                        int count = adapter.getItemCount();
                        if (count < 1) {
                            return;
                        }
                        // Wraps to 0 after the last title; with 2 titles, for example, the index
                        // alternates 1, 0, 1.
                        if (currentIndex < (count - 1)) {
                            currentIndex++;
                        } else {
                            currentIndex = 0;
                        }
                        // Wrapping jumps straight to the top instead of animating back up through
                        // the list.
                        if (currentIndex == 0) {
                            binding.titleList.scrollToPosition(currentIndex);
                        } else {
                            binding.titleList.smoothScrollToPosition(currentIndex);
                        }
                    }
                });
            }
        };
        // The first move comes 2000 ms after attach, then one every 3000 ms.
        timer.schedule(timerTask, 2000, 3000);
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
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }

    /**
     * Resetting currentIndex keeps the next tick in range of the new list. The running timer is
     * reused and picks up the new adapter on its next tick.
     */
    public void setTitles(List<String> titles) {
        LinearLayoutManager layoutManager = new CustomLayoutManager(AppApplication.getInstance());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.titleList.setLayoutManager(layoutManager);
        adapter = new TitleAdapter();
        adapter.setData(titles);
        binding.titleList.setAdapter(adapter);
        currentIndex = 0;
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        KRoomCardTitleItemBinding binding;

        public TitleViewHolder(KRoomCardTitleItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        // Plays a cached file directly, otherwise downloads it first
        private void loadAvatar(String bizKey) {
            String fileName = ResourceDownloader.getInstance().getFilePath(0, bizKey);
            File file = new File(fileName);
            if (file.exists()) {
                playSvga(file);
                return;
            }
            // The callback keeps a reference to this holder and calls playSvga on it once the file
            // has arrived.
            ResourceDownloader.getInstance().download(0, bizKey, new DownloadCallback(this));
        }


        /**
         * Package-private rather than private because DownloadCallback, a separate class in the
         * same package, calls it.
         */
        final void playSvga(File file) {
            try {
                SvgaLoader.instance
                        .decode(file, new SVGAParser.ParseCompletion() {

                            @Override
                            public void onComplete(SVGAVideoEntity videoItem) {
                                // The SVGA view is made visible only once decoding succeeds; on a
                                // decode failure, only a toast is shown.
                                binding.svgaView.setVisibility(View.VISIBLE);
                                binding.svgaView.setImageDrawable(new SVGADrawable(videoItem));
                                binding.svgaView.startAnimation();
                            }

                            @Override
                            public void onError() {
                                ToastUtil.show("svga avatar decode fail");
                            }
                        });
            } catch (IOException e) {
                // An IOException thrown from decode is reported only by a toast.
                ToastUtil.show("svga avatar decode error");
            }
        }

        private void showImage(String url) {
            // Any SVGA left in this recycled row is hidden first so that it does not cover the
            // image.
            hideSvga();
            binding.imageView.setVisibility(View.VISIBLE);
            ImageLoader.load(binding.imageView, url);
        }

        private void showSvga(String url) {
            loadAvatar(url);
            // The image view is hidden right away, while the SVGA view stays as hideSvga or an
            // earlier bind left it until decoding completes.
            binding.imageView.setVisibility(View.GONE);
        }

        private void hideSvga() {
            binding.svgaView.setVisibility(View.GONE);
            binding.svgaView.setTag(null);
            if (binding.svgaView.isAnimating()) {
                binding.svgaView.stopAnimation();
            }
        }

        public void bind(String url, int index) {
            // The suffix test is case-insensitive and uses Locale.ROOT, so "A.PNG" matches
            // regardless of the device locale. Any other suffix leaves the row's views unchanged.
            if (url.toLowerCase(Locale.ROOT).endsWith(".png")) {
                showImage(url);
            } else if (url.toLowerCase(Locale.ROOT).endsWith(".svga")) {
                showSvga(url);
            }
        }
    }

    /**
     * Each model is a title URL, handed straight to TitleViewHolder.bind.
     */
    public class TitleAdapter extends BaseModelAdapter<String, TitleViewHolder> {

        @Override
        protected void onBindViewHolder(TitleViewHolder holder, String model, int position) {
            holder.bind(model, position);
        }

        @Override
        protected TitleViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            // attachToParent is false because RecyclerView adds the row itself.
            KRoomCardTitleItemBinding binding = KRoomCardTitleItemBinding.inflate(inflater, parent, false);
            return new TitleViewHolder(binding);
        }
    }
}
