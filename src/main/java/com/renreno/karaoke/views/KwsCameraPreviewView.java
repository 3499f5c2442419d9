/*
 * Shows a camera preview with selectable filters and a skin-smoothing control, and optionally
 * plays a reference video beside it. init creates an EffectHelper whose frames reach the
 * GPUImageView only while previewing is true, which resumePreview sets and pausePreview clears.
 * open must be called to pick the front camera, build the filter bar from FilterRegistry and, when
 * a video path is given, start a VideoDecoder 500 ms later. The OK and back buttons release the
 * camera helper and report the choice or a cancel through PreviewCallback, and release frees both
 * the helper and the renderer.
 */
package com.renreno.karaoke.views;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvovan.AppConfig;
import com.fenvovan.R;
import com.fenvovan.component.SeekBarHint;
import com.fenvovan.util.StatusBarUtil;
import com.obtalin.video.VideoDecoder;
import com.renreno.karaoke.gpuimage210.BilateralFilter;
import com.renreno.karaoke.gpuimage210.FilterBase;
import com.renreno.karaoke.utils.FilterRegistry;
import com.renreno.karaoke.gpuimage210.GPUImageView;
import com.renreno.karaoke.utils.EffectHelper;

public class KwsCameraPreviewView extends RelativeLayout {
    private Context context;
    private GPUImageView gpuImageView = null;
    private ViewGroup titleBar;
    private TextView titleText;
    private ImageView switchButton;
    private LinearLayout filterBar;
    private LinearLayout skinBar;
    private CheckBox skinCheckBox;
    private SeekBar skinSeekBar;
    private TextureView previewTexture;
    private PreviewCallback callback;
    private EffectHelper effectHelper = null;
    private VideoDecoder previewHelper;

    /**
     * Starts false, so camera frames are dropped until resumePreview is called.
     */
    private boolean previewing = false;

    private String videoPath = null;

    /**
     * Index into FilterRegistry.items and into filterBar's children; only index 0 shows the
     * skin-smoothing bar.
     */
    private int selectedFilter = 0;

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the camera helper is released here; the video renderer keeps running until
            // release is called.
            if (effectHelper != null) effectHelper.release();
            effectHelper = null;
            if (callback != null) callback.onCancel();
        }
    };

    private View.OnClickListener switchClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The front camera is set up with 270 and true, the back with 90 and false, matching
            // the front-camera setup in open.
            if (effectHelper == null) return;
            if (effectHelper.isFrontCamera()){
                effectHelper.useBackCamera();
                gpuImageView.setUpCamera(effectHelper.getCameraId(), 90, false,false);
            }else{
                effectHelper.useFrontCamera();
                gpuImageView.setUpCamera(effectHelper.getCameraId(), 270, true,false);
            }
        }
    };

    private View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The camera side is read before release because effectHelper is nulled right after.
            boolean front = false;
            if (effectHelper != null) {
                front = effectHelper.isFrontCamera();
                effectHelper.release();
            }
            effectHelper = null;
            removeCallbacks(previewStartRunnable);
            if (previewHelper != null) previewHelper.stop();
            previewHelper = null;
            if (callback != null){
                callback.onResult(front, selectedFilter);
            }
        }
    };

    private View.OnClickListener filterClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag set in open holds the registry index, which is also the child position in
            // filterBar. Clicking the current filter does nothing.
            int flt = Integer.parseInt(v.getTag().toString());
            if (selectedFilter != flt) {
                ((KwsVideoEffectView)filterBar.getChildAt(selectedFilter)).setChecked(false);
                ((KwsVideoEffectView)filterBar.getChildAt(flt)).setChecked(true);
                selectedFilter = flt;

                FilterBase filter = FilterRegistry.items.get(selectedFilter).create();
                gpuImageView.setFilter(filter);
                // selectedFilter is updated first, so resetting the hidden skin bar to 0 cannot
                // reach setBilateralValue when moving to a non-zero filter.
                updateSkinBar(flt);
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener skinCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            AppConfig.getInstance().setSkinEnabled(isChecked);
            if (isChecked){
                int skinLevel = AppConfig.getInstance().getSkinLevel();
                skinSeekBar.setProgress(skinLevel);
                skinSeekBar.setThumb(getResources().getDrawable(R.drawable.sing_set_seekbar_thumb));
                // Maps the seek bar level around a centre of 50: level 75 gives 50, level 50 gives
                // 0 and level 0 gives -100.
                setBilateralValue((skinLevel - 50) * 2);
                ((SeekBarHint)skinSeekBar).setCanMove(true);
            }else{
                skinSeekBar.setProgress(0);
                skinSeekBar.setThumb(getResources().getDrawable(R.drawable.dermabrasion_forbit_seekbar));
                ((SeekBarHint)skinSeekBar).setCanMove(false);
                // The seek listener ignores this reset while unchecked, so progress 0's -100 is
                // applied here.
                setBilateralValue(-100);
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener skinSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // There is no fromUser check, so programmatic setProgress calls also apply intensity
            // while the box is checked.
            if (skinCheckBox.isChecked()) {
                setBilateralValue((progress - 50) * 2);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Intensity changes live while dragging, but the level is saved to AppConfig only when
            // the finger lifts.
            if (skinCheckBox.isChecked()) {
                int progress = skinSeekBar.getProgress();
                AppConfig.getInstance().setSkinLevel(progress);
            }
        }
    };

    private void updateSkinBar(int filter) {
        // For filter 0, the bar mirrors the checkbox the same way the check listener does: saved
        // level and movable when on, progress 0 and locked when off.
        if (filter == 0){
            skinBar.setVisibility(View.VISIBLE);
            if (skinCheckBox.isChecked()){
                int skinLevel = AppConfig.getInstance().getSkinLevel();
                skinSeekBar.setProgress(skinLevel);
                skinSeekBar.setThumb(getResources().getDrawable(R.drawable.sing_set_seekbar_thumb));
                ((SeekBarHint)skinSeekBar).setCanMove(true);
                setBilateralValue((skinLevel - 50) * 2);
            }else{
                skinSeekBar.setProgress(0);
                ((SeekBarHint)skinSeekBar).setCanMove(false);
                skinSeekBar.setThumb(getResources().getDrawable(R.drawable.dermabrasion_forbit_seekbar));
                setBilateralValue(-100);
            }
        }else{
            skinBar.setVisibility(View.GONE);
            skinSeekBar.setProgress(0);
        }
    }

    private Runnable previewStartRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs 500 ms after open. If the texture view has no surface texture yet, the preview
            // is not started and is never retried.
            SurfaceTexture texture = previewTexture.getSurfaceTexture();
            if (texture == null) return;

            // Any renderer from an earlier run is stopped before a new one is attached to the same
            // surface texture.
            if (previewHelper != null) previewHelper.stop();
            Surface surface = new Surface(texture);
            VideoDecoder renderer = new VideoDecoder(videoPath, surface);
            renderer.start();
            previewHelper = renderer;
        }
    };

    private EffectHelper.FrameListener frameListener = new EffectHelper.FrameListener() {
        @Override
        public void onFrame(byte[] data, int width, int height) {
            if (!previewing) return;

            gpuImageView.updatePreviewFrame(data, width, height);
        }
    };

    public KwsCameraPreviewView(Context context) {
        super(context);
        init(context);
    }

    public KwsCameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KwsCameraPreviewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Acts only while filter 0 is selected, casting the filter created from that registry entry to
     * BilateralFilter, setting its intensity and showing it in the GPU view.
     */
    private void setBilateralValue(int progress) {
        if (selectedFilter == 0) {
            BilateralFilter filter = (BilateralFilter) FilterRegistry.items.get(selectedFilter).create();
            filter.setIntensity(progress);
            gpuImageView.setFilter(filter);
        }
    }

    private void initViews() {
        gpuImageView = findViewById(R.id.gpu_image_view);
        titleBar = findViewById(R.id.title_bar);
        findViewById(R.id.btn_back).setOnClickListener(backClickListener);
        titleText = findViewById(R.id.tv_title);
        switchButton = findViewById(R.id.btn_camera_switch);
        switchButton.setOnClickListener(switchClickListener);
        findViewById(R.id.btn_ok).setOnClickListener(okClickListener);
        filterBar = findViewById(R.id.filter_bar);
        skinBar = findViewById(R.id.skin_bar);
        skinCheckBox = findViewById(R.id.cb_skin_on);
        skinSeekBar = findViewById(R.id.sb_skin);
        previewTexture = findViewById(R.id.sv_video_chorus);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.kws_camera_preview_view, this);
        initViews();
        effectHelper = new EffectHelper(frameListener);
    }

    public void open(String title, String videoPath, PreviewCallback calledback) {
        callback = calledback;
        // An empty video path is treated like null, which hides the video preview area and skips
        // the renderer.
        if (videoPath != null && "".equals(videoPath)) videoPath = null;
        this.videoPath = videoPath;
        if (videoPath == null) findViewById(R.id.video_preview_layout).setVisibility(GONE);

        int statusBar = StatusBarUtil.getStatusBarHeight(getContext());
        titleBar.setPadding(0, statusBar, 0, 0);
        titleText.setText(title);
        switchButton.setImageResource(R.drawable.camera_switcher);
        // Camera switching is offered only when the device has more than one camera.
        switchButton.setVisibility(Camera.getNumberOfCameras() > 1 ? View.VISIBLE : View.GONE);

        effectHelper.useFrontCamera();
        gpuImageView.setUpCamera(effectHelper.getCameraId(), 270, true ,false);

        int total = FilterRegistry.items.size();
        // Adds one effect view per registry entry; its tag is the index filterClickListener
        // parses, and the view at selectedFilter starts checked.
        for (int i = 0; i < total; i++) {
            KwsVideoEffectView view = new KwsVideoEffectView(context);
            view.setEffect( FilterRegistry.items.get(i));
            if (i == selectedFilter) view.setChecked(true);
            view.setTag(i);
            view.setOnClickListener(filterClickListener);
            filterBar.addView(view);
        }

        // The saved skin state is applied before the listeners are attached, so these first
        // updates don't trigger the check or seek listeners.
        skinCheckBox.setChecked(AppConfig.getInstance().isSkinEnabled());

        updateSkinBar(selectedFilter);
        skinCheckBox.setOnCheckedChangeListener(skinCheckChangeListener);
        skinSeekBar.setOnSeekBarChangeListener(skinSeekListener);

        if (videoPath != null) this.postDelayed(previewStartRunnable, 500);
    }

    public void release() {
        if (effectHelper != null) effectHelper.release();
        effectHelper = null;

        // The null checks let this run after OK or back have already released the helper.
        removeCallbacks(previewStartRunnable);
        if (previewHelper != null) previewHelper.stop();
        previewHelper = null;
    }

    public void pausePreview() {
        previewing = false;
        if (previewHelper != null) previewHelper.pause();
    }

    public void resumePreview() {
        previewing = true;
        if (previewHelper != null) previewHelper.resume();
    }

    public interface PreviewCallback {
        /**
         * front is true when the front camera was in use, and filter is the FilterRegistry index.
         */
        void onResult(boolean front, int filter);

        void onCancel();
    }
}
