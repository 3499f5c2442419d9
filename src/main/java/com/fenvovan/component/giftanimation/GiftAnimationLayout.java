/*
 * Shows queued gift animations one at a time over the screen, picking Lottie, SVGA or
 * alpha-channel MP4 playback from the resource's file extension. Callers add items with enqueue.
 * playNext polls the queue, fills the icon, name and count views, and hands the item to the
 * matching show method. Each player's end callback clears the shared playing flag, hides the
 * layout and calls playNext again, so the queue drains itself until it is empty. When a resource
 * file is missing locally, the item is skipped, a download starts, and the download callback later
 * re-enqueues it; stop empties the queue and halts whichever player is running.
 */
package com.fenvovan.component.giftanimation;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.fenvovan.databinding.GiftAnimationBinding;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieTask;
import com.blankj.utilcode.util.CloseUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.ss.ugc.android.alpha_player.controller.PlayerController;
import com.ss.ugc.android.alpha_player.model.ScaleType;

import com.ss.ugc.android.alpha_player.IMonitor;
import com.ss.ugc.android.alpha_player.IPlayerAction;
import com.ss.ugc.android.alpha_player.model.DataSource;
import com.ss.ugc.android.alpha_player.player.DefaultSystemPlayer;
import com.fenvovan.util.AlphaResourceLoader;
import com.fenvovan.util.AnimationConfig;
import com.fenvovan.util.ResourceDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Queue;

import com.fenvovan.ktv.beans.gson.KtvGiftInfo;

import com.fenvovan.util.ImageLoader;

import com.fenvovan.util.StatusBarUtil;

import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.SvgaLoader;
import com.fenvovan.util.StringUtil;

import com.utils.AppLog;
import android.animation.AnimatorListenerAdapter;

public class GiftAnimationLayout extends FrameLayout {

    private final static String TAG = "GiftAnimationLayout";

    private GiftAnimationBinding binding;

    /**
     * Pending items in arrival order; enqueue adds at the tail and playNext polls from the head.
     */
    private Queue<KtvGiftInfo> giftQueue;

    /**
     * Set true once a show method commits to playing an item, and reset by the player callbacks;
     * enqueue only starts playback itself while this is false, so a new item waits behind the
     * current one.
     */
    private boolean playing = false;

    /**
     * Built lazily in initPlayers together with the SVGA callback and playerController; stop
     * treats a null value here as meaning none of the players exist yet.
     */
    private LottieDrawable lottieDrawable;

    private PlayerController playerController;

    public GiftAnimationLayout(Context context) {
        super(context);
        initView();
    }

    public GiftAnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GiftAnimationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Shared by all three constructors: inflates the layout into this view, wires the close button
     * to stop, and pads the top by the status bar height so the content sits below it.
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        binding = GiftAnimationBinding.inflate(inflater, this);
        binding.closeButton.setOnClickListener((v) -> {
            stop();
        });
        setPadding(0, StatusBarUtil.getStatusBarHeight(getContext()), 0, 0);
        giftQueue = new LinkedList<>();
    }

    /**
     * Any exception is only logged, so stop can still go on to halt the players.
     */
    public void clearGiftQueue() {
        try {
            giftQueue.clear();
        } catch (Exception e) {
            AppLog.error(TAG, "clearGiftQueue error.", e);
        }
    }

    /**
     * Runs on every playNext but builds the players only once, guarded by the lottieDrawable null
     * check. All three are set up together, so after the first call both the SVGA callback and
     * playerController exist.
     */
    private void initPlayers() {
        if (lottieDrawable == null) {
            lottieDrawable = new LottieDrawable();
            lottieDrawable.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    AppLog.info(TAG, "onAnimationStart");
                    setVisibility(View.VISIBLE);
                }
                @Override
                public void onAnimationCancel(Animator animation) {
                    AppLog.debug(TAG, "onAnimationCancel");
                    // A cancel is handled like a normal end; because stop clears the queue before
                    // cancelling, playNext then finds nothing and hides the layout.
                    playing = false;
                    setVisibility(View.GONE);
                    playNext();
                }
                @Override
                public void onAnimationEnd(Animator animation) {
                    AppLog.info(TAG, "onAnimationEnd");
                    playing = false;
                    setVisibility(View.GONE);
                    playNext();
                }
            });

            binding.svgaView.setCallback(new SVGACallback() {
                @Override
                public void onFinished() {
                    playing = false;
                    binding.svgaView.setVisibility(View.GONE);
                    setVisibility(View.GONE);
                    playNext();
                }
                @Override
                public void onRepeat() {
                }
                @Override
                public void onStep(int frame, double percentage) {
                    if (frame == 0) {
                        setVisibility(View.VISIBLE);
                    }
                }
            });

            AlphaResourceLoader resourceLoader = new AlphaResourceLoader(getContext(), AnimationConfig.getInstance().getCacheDir());
            playerController = PlayerController.Companion.get(resourceLoader, new DefaultSystemPlayer());
            playerController.setPlayerAction(new IPlayerAction() {
                @Override
                public void startAction() {
                    AppLog.verbose(TAG, "mp4 startAction");
                    setVisibility(View.VISIBLE);
                }

                @Override
                public void endAction() {
                    AppLog.verbose(TAG, "mp4 endAction");
                    playing = false;
                    // Detached after every clip; showMp4 attaches it again before each start.
                    playerController.detachAlphaView(binding.mp4View);
                    binding.mp4View.setVisibility(View.GONE);
                    setVisibility(View.GONE);
                    playNext();
                }

                @Override
                public void onVideoSizeChanged(int w, int h, ScaleType s) {
                    AppLog.verbose(TAG, "mp4 onVideoSizeChanged w:" + w + " h:" + h + " s:" + s);
                }
            });
            playerController.setMonitor(new IMonitor() {
                @Override
                public void monitor(boolean success, String playType, int what, int extra, String errorInfo) {
                    // Only the flag is reset here; unlike endAction, this callback neither hides the
                    // view nor calls playNext.
                    playing = false;
                    AppLog.verbose(TAG, "call monitor(), state: " + success +
                            ", playType = " + playType + ", what = " + what + ", extra = " + extra + ", errorInfo = " + errorInfo);
                }
            });
        }
    }

    /**
     * The queue is cleared first so that the end or cancel callbacks fired by stopping find
     * nothing to play next. The player checks are skipped entirely when initPlayers has never run.
     */
    public void stop() {
        clearGiftQueue();
        if (lottieDrawable != null) {
            playing = false;
            if (lottieDrawable.isAnimating()) {
                lottieDrawable.cancelAnimation();
            }
            if (binding.svgaView.isAnimating()) {
                binding.svgaView.stopAnimation();
            }
            if (playerController.isPlaying()) {
                playerController.stop();
            }
            playerController.detachAlphaView(binding.mp4View);
        }
        setVisibility(View.GONE);
    }

    /**
     * Starts the item right away when idle; otherwise the running player's end callback reaches it
     * through playNext. Exceptions are logged, not thrown.
     */
    public void enqueue(KtvGiftInfo info) {
        try {
            giftQueue.offer(info);
            if (!playing) {
                playNext();
            }
        } catch (Exception e) {
            AppLog.error(TAG, "handleBigAnimation error.", e);
        }
    }

    /**
     * Called from enqueue, from every player end callback, and from show methods that skip an
     * item. An empty queue hides the layout. A resource with none of the three handled endings is
     * consumed without playing and playNext is called again for the following item.
     */
    public void playNext() {
        try {
            initPlayers();
            KtvGiftInfo info = giftQueue.poll();
            if (info == null) {
                setVisibility(View.GONE);
                return;
            }
            ImageLoader.display(binding.icon, info.icon);
            binding.nameText.setText(StringUtil.ellipsize(info.name, 10, "…"));
            binding.countText.setText(String.valueOf(info.count));

            // firebase记录当前播放的音效动画资源内容
            FirebaseCrashlytics.getInstance().setCustomKey("current_play_song_anim_id", info.giftId);
            FirebaseCrashlytics.getInstance().setCustomKey("current_play_song_anim_name", info.name);

            // The ending alone picks the player: .zip goes to Lottie, .svga to SVGA, .mp4 to the
            // alpha video player.
            if (info.fileResource.endsWith(".zip")) {
                showLottie(info);
            } else if (info.fileResource.endsWith(".svga")) {
                showSvga(info);
            } else if (info.fileResource.endsWith(".mp4")) {
                showMp4(info);
            } else {
                playNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
            setVisibility(View.GONE);
        }
    }

    private void showLottie(KtvGiftInfo info) {
        String filePath = ResourceDownloader.getInstance().getFilePath(info.giftId, info.fileResource);
        final String imageDir = ResourceDownloader.getInstance().getImageDir(info.giftId, info.fileResource);
        AppLog.debugf(TAG, "showAnimation Lottie %s", filePath);
        File file = new File(filePath);
        // Lottie needs both the JSON file and the image directory. If either is missing, the item
        // is skipped now and LottieDownloadCallback re-enqueues it once the download finishes.
        if (!new File(imageDir).exists() || !file.exists()) {
            ResourceDownloader.getInstance().download(info.giftId, info.fileResource, new LottieDownloadCallback(this, info));
            playNext();
            return;
        }
        // The file is opened before playing is set, so an unreadable file just moves on to the
        // next item; both task listeners below close the stream.
        final FileInputStream stream;
        try {
            stream = new FileInputStream(file);
        } catch (Exception e) {
            AppLog.error(TAG, e.getMessage(), e);
            playNext();
            return;
        }
        playing = true;

        // Image paths are built by plain concatenation of imageDir and the asset file name, with
        // no separator added. Decode errors and recycled bitmaps both come back as null.
        lottieDrawable.setImageAssetDelegate(lottieImageAsset -> {
            // 从图片目录加载Lottie引用的图片
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeFile(imageDir + lottieImageAsset.getFileName());
            } catch (Throwable throwable) {
                AppLog.error(TAG, String.valueOf(throwable));
            }
            if (bitmap == null || bitmap.isRecycled()) {
                AppLog.debug(TAG, "bitmap error " + (bitmap == null ? "null bitmap" : "bitmap.isRecycled"));
                bitmap = null;
            }
            return bitmap;
        });

        LottieTask<LottieComposition> task = LottieCompositionFactory.fromJsonInputStream(stream, filePath);
        task.addListener(composition -> {
            CloseUtils.closeIO(stream);
            if (composition == null || lottieDrawable == null) {
                return;
            }
            DisplayMetrics metrics = CommonUtils.getDisplayMetrics(getContext());
            int windowWidth = metrics.widthPixels;
            int windowHeight = metrics.heightPixels;
            int compositionWidth = composition.getBounds().width();
            int compositionHeight = composition.getBounds().height();
            // Fit-to-screen scale: the smaller ratio keeps the whole composition visible at its
            // aspect ratio. For example, a 1080×2340 screen and a 750×1334 composition give scaleX
            // 1.44 and scaleY about 1.754, so the scale is 1.44 and the animation fills the width.
            float scaleX = (float) windowWidth / compositionWidth;
            float scaleY = (float) windowHeight / compositionHeight;
            float scale = Math.min(scaleX, scaleY);
            try {
                lottieDrawable.setScale(scale);
                lottieDrawable.setComposition(composition);
                setVisibility(View.VISIBLE);
                // The drawable is shown as the container's background; showSvga sets this
                // background back to null before showing SVGA.
                binding.container.setBackground(lottieDrawable);
                lottieDrawable.playAnimation();
            } catch (Exception e) {
                AppLog.error(TAG, e.getMessage(), e);
                playing = false;
                playNext();
            }
        });
        // A load failure closes the stream and moves on to the next item.
        task.addFailureListener(throwable -> {
            CloseUtils.closeIO(stream);
            playing = false;
            playNext();
        });
    }

    private void showMp4(KtvGiftInfo info) {
        String filePath = ResourceDownloader.getInstance().getFilePath(info.giftId, info.fileResource);
        AppLog.debugf(TAG, "showAnimation mp4 %s", filePath);
        File file = new File(filePath);
        // Same skip-and-download pattern as showLottie, but only the video file is required.
        if (!file.exists()) {
            ResourceDownloader.getInstance().download(info.giftId, info.fileResource, new Mp4DownloadCallback(this, info));
            playNext();
            return;
        }

        playing = true;
        Runnable onComplete = () -> {
            playing = false;
            playNext();
        };

        setVisibility(View.VISIBLE);
        binding.container.setBackground(null);
        // Attached before start; endAction detaches it again.
        playerController.attachAlphaView(binding.mp4View);
        binding.mp4View.setVisibility(View.VISIBLE);
        DataSource config = new DataSource();
        // The config takes the directory and the file name separately, so the parent path gets a
        // trailing separator. The same file name is given as both the video and the alpha source,
        // each fitted centred with the aspect ratio kept.
        config.setBaseDir(file.getParent() + File.separator);
        config.setPortraitPath(file.getName(), ScaleType.ScaleAspectFitCenter.ordinal());
        config.setLandscapePath(file.getName(), ScaleType.ScaleAspectFitCenter.ordinal());
        playerController.start(config);
    }

    private void showSvga(KtvGiftInfo info) {
        String filePath = ResourceDownloader.getInstance().getFilePath(info.giftId, info.fileResource);
        AppLog.debugf(TAG, "showAnimation Svga %s", filePath);
        final File file = new File(filePath);
        if (!file.exists()) {
            ResourceDownloader.getInstance().download(info.giftId, info.fileResource, new SvgaDownloadCallback(this, info));
            playNext();
            return;
        }
        playing = true;
        Runnable onComplete = () -> {
            playing = false;
            playNext();
        };
        try {
            // Parsing completes through a callback, and the view becomes visible only in
            // onComplete. The SVGA callback's onFinished, set in initPlayers, advances the queue
            // after playback, while a parse error or IOException resets the flag and advances
            // directly.
            SvgaLoader.instance.decode(file, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    setVisibility(View.VISIBLE);
                    // Clears any Lottie drawable left on the container by an earlier item, so it
                    // does not show behind the SVGA.
                    binding.container.setBackground(null);
                    binding.svgaView.setVisibility(View.VISIBLE);
                    binding.svgaView.setImageDrawable(new SVGADrawable(videoItem));
                    binding.svgaView.startAnimation();
                }
                @Override
                public void onError() {
                    onComplete.run();
                }
            });
        } catch (IOException e) {
            onComplete.run();
        }
    }


}
