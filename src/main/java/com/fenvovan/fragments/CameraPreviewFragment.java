/*
 * Shows a live camera preview with a row of selectable filters and a skin-smoothing (dermabrasion)
 * panel. onViewCreated injects the layout's views, sets up cameraView and builds one
 * VideoEffectView per FilterEffect.effects entry, each tagged with its index so onClick can switch
 * the filter and refresh the panel. The panel shows only for filter 0 and takes its level from
 * AppSettings. When a "mv_path" argument exists, the video preview layout stays visible and a
 * CameraSurfaceRunnable runs 500 ms after view creation; otherwise that layout is hidden. Record,
 * back and exitPreview all end in cameraView.release with a CameraPreviewListener that carries
 * whether recording finished.
 */
package com.fenvovan.fragments;

import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torvorio.component.VideoEffectView;
import com.obtalin.video.VideoDecoder;
import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.component.SeekBarHint;
import com.fenvovan.model.FilterEffect;
import com.fenvovan.util.CommonUtils;
import com.utils.ViewInject;
import com.utils.ViewInjector;

import org.wysaid.view.CameraGLSurfaceView;

public class CameraPreviewFragment extends BaseFragment implements View.OnClickListener {
	@ViewInject(id = R.id.action_title)
	private TextView action_title;
	//滤镜切换的容器
	@ViewInject(id = R.id.mFilterContainer)
	private LinearLayout mFilterContainer;
	//美颜设置的容器layout
	@ViewInject(id = R.id.dermabrasion_layout)
	private LinearLayout mDermabrasionLayout;
	//美颜开关
	@ViewInject(id = R.id.dermabrasion_switch_cb)
	CheckBox mDermabrasionCb;
	//美颜程度
	@ViewInject(id = R.id.sb_dermabrasion_size)
	SeekBar mDermabrasionSb;

	@ViewInject(bindClick = true, id = R.id.btn_start_record)
	private Button btn_start_record;
	@ViewInject(bindClick = true, id = R.id.action_back)
	private ImageView action_back;
	@ViewInject(bindClick = true, id = R.id.action_menu)
	private ImageView action_menu;

	VideoDecoder recorder;
	CaptureCallback callback;
	@ViewInject(id = R.id.sv_video_chorus)
	TextureView mTextureView;

	/**
	 * Index of the checked filter, used both in FilterEffect.effects and as a child index of
	 * mFilterContainer, so the items must be added in effects order.
	 */
	int selectedFilter = 0;
	String mvPath;
    CameraGLSurfaceView cameraView;

	/**
	 * Stores the "mv_path" argument in mvPath and reports whether it exists; both onCreateView and
	 * onViewCreated call it to choose their branch.
	 */
	private boolean loadMvPath() {
		Bundle args = getArguments();
		if(args == null)
			return false;

		String path = args.getString("mv_path", null);
		if(path == null) {
			// A null mvPath passed to newInstance lands here too, because getString returns the
			// default for a null value.
			return false;
		}

		mvPath = path;
		return true;
	}

	public static interface CaptureCallback {
		void onCaptured(boolean success, boolean isCamera, int ms);
	}

	public static CameraPreviewFragment newInstance(String title, String mvPath) {
		Bundle args = new Bundle();
		args.putString("KEY_TITLE", title);
		args.putString("mv_path", mvPath);

		CameraPreviewFragment f = new CameraPreviewFragment();
		f.setArguments(args);
		return f;
	}

	/**
	 * 根据所选滤镜显示或隐藏美颜设置
	 */

	private void updateDermabrasionPanel(int position) {
		// Only filter 0 offers the panel. With the box checked, a saved progress of 75 gives level
		// (75 - 50) * 2 = 50, progress 50 gives 0 and progress 0 gives -100.
		if (position == 0) {
            mDermabrasionLayout.setVisibility(View.VISIBLE);
            if (mDermabrasionCb.isChecked()) {
                int progress = AppSettings.getInstance().getDermabrasionValue();
                mDermabrasionSb.setProgress(progress);
                mDermabrasionSb.setThumb(getResources().getDrawable(R.drawable.sing_set_seekbar_thumb));
                ((SeekBarHint) mDermabrasionSb).setCanMove(true);
                // This replaces the plain filter config that onClick has just set with the
                // dermabrasion config for the same filter slot.
                applyDermabrasionLevel((progress - 50) * 2);
            } else {
                // When smoothing is off, the bar is reset to 0, locked and given the disabled
                // thumb; no dermabrasion config is applied.
                mDermabrasionSb.setProgress(0);
                ((SeekBarHint) mDermabrasionSb).setCanMove(false);
                mDermabrasionSb.setThumb(getResources().getDrawable(R.drawable.dermabrasion_forbit_seekbar));
            }
        } else {
            mDermabrasionLayout.setVisibility(View.GONE);
        }
    }

	/**
	 * 应用美颜
	 */
	final void applyDermabrasionLevel(int progress) {
		// The level, in the range -100 to 100 when called from the panel, is turned into a filter
		// config string and replaces cameraView's current filter.
		String filterConfig = FilterEffect.getDermabrasionConfig(progress);
		cameraView.setFilterWithConfig(filterConfig);
	}

	/**
	 * Leaves without a finished recording, the same path as the back button.
	 */
	public void exitPreview() {
		finishRecord(false);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_start_record:
				finishRecord(true);
				break;
			case R.id.action_back:
				finishRecord(false);
				break;
			case R.id.action_menu:
				// action_menu is shown only when the device has more than one camera.
				cameraView.switchCamera();
				break;
			default:
				if (v instanceof VideoEffectView) {
					// The tag is the index set when the item was built in onViewCreated; tapping
					// the checked item again does nothing.
					int position = Integer.parseInt(v.getTag().toString());
					if (selectedFilter != position) {
						VideoEffectView item = (VideoEffectView) mFilterContainer.getChildAt(selectedFilter);
						item.setChecked(false);
						item = (VideoEffectView) mFilterContainer.getChildAt(position);
						item.setChecked(true);
						selectedFilter = position;
						// The filter config is set before updateDermabrasionPanel so that, for
						// filter 0 with smoothing on, the dermabrasion config wins.
						String filterName = FilterEffect.effects.get(selectedFilter).getConfig();
						cameraView.setFilterWithConfig(filterName);
						updateDermabrasionPanel(position);
					}
				}
				break;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_camera_preview, null);
		// Without an MV path only the camera is shown; cameraView is looked up in both branches
		// because every lifecycle method below uses it.
		if(!loadMvPath()) {
			root.findViewById(R.id.video_preview_layout).setVisibility(View.GONE);
            cameraView = (CameraGLSurfaceView) root.findViewById(R.id.mCameraGLSurfaceView);
		} else {
            cameraView = (CameraGLSurfaceView) root.findViewById(R.id.mCameraGLSurfaceView);
		}

		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The recorder is stopped and dropped before the camera is released, and release gets no
		// listener here because the view is going away.
		if (recorder != null) {
			recorder.stop();
			recorder = null;
		}
        cameraView.release(null);
	}

	@Override
	public void onPause() {
		super.onPause();
        // Pause and resume are forwarded in matching pairs so the GL surface and the camera
        // preview stop and restart together.
        cameraView.onPause();
        cameraView.stopPreview();
	}

	@Override
	public void onResume() {
		super.onResume();
        cameraView.onResume();
        cameraView.resumePreview();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Injection must run first: every annotated field, including the click bindings, stays
		// null until this call.
		ViewInjector.injectViewsToSuperclass(this, view, this);
		getArguments();
		action_title.setText(R.string.mv_preview);
		action_menu.setImageResource(R.drawable.camera_switcher);
		// The switch-camera button is hidden on single-camera devices, so switchCamera is only
		// reachable when there is another camera.
		action_menu.setVisibility(Camera.getNumberOfCameras() > 1 ? View.VISIBLE : View.GONE);
		// 初始化相机
		cameraView.presetCameraForward(false);
		cameraView.setFitFullView(true);
		cameraView.setZOrderOnTop(false);
		cameraView.setZOrderMediaOverlay(true);
		cameraView.setOpenCaremaListener(new CameraErrorCallback(this));

		// 美颜滤镜列表
		CommonUtils.isLargeScreen(getContext());
		CommonUtils.dpToPx(getContext(), 15.0F);
		for (int index = 0, num = FilterEffect.effects.size(); index < num; ++index) {
			VideoEffectView item = new VideoEffectView(getContext());
			item.bindEffect(FilterEffect.effects.get(index));
			if(index == selectedFilter)
				item.setChecked(true);

			// The tag is boxed as an Integer and read back in onClick through toString and
			// parseInt.
			item.setTag(index);
			item.setOnClickListener(this);
			mFilterContainer.addView(item);
		}

		// 美颜Panel
		mDermabrasionCb.setChecked(AppSettings.getInstance().isEnableDermabrasion());
		// The checkbox state is set and the panel drawn before the listeners are attached, so
		// restoring the saved state fires no listener.
		updateDermabrasionPanel(selectedFilter);
		mDermabrasionCb.setOnCheckedChangeListener(new DermabrasionCheckListener(this));
		mDermabrasionSb.setOnSeekBarChangeListener(new DermabrasionSeekListener(this));

		if(loadMvPath()) {
			// The 500 ms delay lets the just-created surface settle before the runnable uses it.
			view.postDelayed(new CameraSurfaceRunnable(this), 500);
		}
	}

	private void finishRecord(boolean finish) {
		if (recorder != null) {
			recorder.stop();
		}
        // The listener is told whether this was a finish (record button) or a cancel (back,
        // exitPreview).
        cameraView.release(new CameraPreviewListener(this, finish));
	}
}
