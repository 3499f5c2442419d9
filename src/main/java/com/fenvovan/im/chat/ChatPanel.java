/*
 * Runs one chat screen. It fills a RecyclerView with a message list from a shared message manager
 * and drives an input bar that switches between a text field and a hold-to-record button, plus a
 * photo and camera menu. Text goes straight to the manager. Voice and photo messages are added to
 * the list and queued on per-target upload queues, and the adapter is registered on those queues
 * as a listener. Bus events rebuild the adapter, hold the scroll position after a pull-to-refresh,
 * and update chatEnabled. The constructor registers a date-change receiver, the bus and a request
 * listener, and release() must be called once to undo them.
 */
package com.fenvovan.im.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.fenvovan.AppApplication;
import com.fenvovan.AppConfig;
import com.fenvovan.R;
import com.fenvovan.api.ApiClient;
import com.fenvovan.component.LinearLayoutManagerEx;
import com.fenvovan.component.ultraptr.PtrClassicFrameLayout;
import com.fenvovan.component.ultraptr.mvc.NetworkChecker;
import com.fenvovan.controller.EventBusHolder;
import com.fenvovan.im.fragments.AttenDialogFragment;
import com.fenvovan.im.model.ChatInfo;
import com.fenvovan.im.request.FetchChatRequest;
import com.fenvovan.im.utils.AutoRecordEditText;
import com.fenvovan.im.utils.MessageCacheManager;
import com.fenvovan.im.utils.NoticeTextFormatter;
import com.fenvovan.im.utils.PhotoUtils;
import com.fenvovan.im.utils.RequestParams;
import com.fenvovan.im.utils.UploadManager;
import com.fenvovan.im.widget.RecordButton;
import com.fenvovan.im.widget.RecordView;
import com.fenvovan.util.PermissionHelper;
import com.fenvovan.util.RefreshLayoutHelper;
import com.fenvovan.util.ResultCallback;
import com.fenvovan.util.TaskQueueRegistry;
import com.fenvovan.util.ToastUtil;
import com.fenvovan.util.UiUtils;
import com.utils.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatPanel extends EventBusHolder implements AttenDialogFragment.OnAttenItemClickListener, ResultCallback {
	private static final String LOG_TAG = "p";

	/**
	 * afterTextChanged cuts the input back to this many characters and shows a toast saying so.
	 */
	private final int maxInputLength = 240;
	private final int initialPageCount = 2;
	/**
	 * Counts loaded pages. It starts at 2, rises by one after each pull-to-refresh that adds rows,
	 * and initViews may recompute it from the cached message count.
	 */
	int pageCount = initialPageCount;
	private PhotoCallback photoResultCallback = new PhotoCallback();
	private final int defaultLoadMode = 1;
	private final int pageLoadLimit = 2;
	/**
	 * Message count recorded at the end of the last refresh, so the next refresh can work out how
	 * many rows were added. It starts at 0, so the first refresh counts the whole list as added.
	 */
	int lastItemCount;
	PermissionHelper.PermissionCallback permissionCallback = new ChatStateListener(this);
	FragmentActivity activity;
	com.fenvovan.im.adapter.ChatAdapter adapter;
	private BroadcastReceiver dateChangedReceiver = new ClearReceiver(this);

	View tipsLayout;
	private boolean readOnly;
	RecordButton.RecordStateListener recordStateListener = new RecordListener(this);
	private LinearLayoutManager layoutManager;
	private PtrClassicFrameLayout pullRefreshView;
	private UploadManager voiceUploader, imageUploader;
	private EmojiPanel panelController;
	private TextView clearButton;
	com.fenvovan.im.utils.ChatMessageManager chatManager;
	public RecyclerView recyclerView;
	InputBar inputBar;
	RecordView recordView;
	String targetName;
	int targetUid;
	/**
	 * Starts false in every branch of initViews. Only bus event 2041 for this target, or the
	 * blocked-user path in initViews, sets it from data.
	 */
	boolean chatEnabled;
	private ApiClient requestManager;
	private com.fenvovan.util.CommandDispatcher responseHandler;

	public ChatPanel(FragmentActivity activity, View panel, RecordView recordView, View filterMenu, int targetUid, String targetName, boolean readOnly) {
		this.activity = activity;
		// chatManager and targetUid must be set before initViews, which reads both. That includes
		// the isUserBlocked check.
		this.chatManager = com.fenvovan.im.utils.ChatMessageManager.peekInstance();
		this.targetUid = targetUid;
		this.targetName = targetName;
		this.readOnly = readOnly;
		this.panelController = new ChatInputPanel(this, activity, panel, filterMenu);
		this.initViews(panel);
		IntentFilter dateFilter = new IntentFilter();
		dateFilter.addAction("android.intent.action.DATE_CHANGED");
		// Paired with unregisterReceiver in release(). The listener must stay registered for as
		// long as this panel lives.
		this.activity.registerReceiver(this.dateChangedReceiver, dateFilter);
		bus.register(this);
		this.recordView = recordView;

		requestManager = ApiClient.getInstance();
		ApiRequest request = new ApiRequest();
		// The dispatcher sends request results back to this object through onResultObject and
		// onResult. release() unregisters and clears it.
		responseHandler = new com.fenvovan.util.CommandDispatcher(requestManager, this);
		requestManager.registerListener(responseHandler, request);
	}

	/**
	 * Dispatches bus events by event.type on the main thread.
	 */
	public void onEventMainThread(com.fenvovan.event.EventMessage3 event) {
		switch (event.type) {
			case 2014:
				// message list changed: rebuild the adapter
				List<ChatInfo> msgInfoList = this.chatManager.getMessageList(this.targetUid);
				this.adapter = new com.fenvovan.im.adapter.ChatAdapter(this, msgInfoList, this.targetUid, this.targetName, this.readOnly);
				imageUploader.addListener(com.fenvovan.im.adapter.ChatAdapter.TAG, adapter);
				voiceUploader.addListener(com.fenvovan.im.adapter.ChatAdapter.TAG, adapter);
				this.bindItemClickListener();
				this.bindItemLongClickListener();
				this.chatManager.registerAdapter(this.adapter, this.targetUid);
				this.recyclerView.setAdapter(this.adapter);
				// Tips are shown and the clear button hidden only when the list is empty and
				// targetUid is not positive. For a positive targetUid, an empty list still takes
				// the else branch.
				if ((this.adapter == null) || ((this.adapter.getItemCount() == 0) && (this.targetUid <= 0))) {
					if (this.tipsLayout != null) {
						this.tipsLayout.setVisibility(View.VISIBLE);
					}

					if (this.clearButton != null) {
						this.clearButton.setVisibility(View.INVISIBLE);
					}
				} else {
					if (this.tipsLayout != null) {
						this.tipsLayout.setVisibility(View.GONE);
					}

					if (this.clearButton != null) {
						this.clearButton.setVisibility(View.VISIBLE);
					}
				}

				// While pullRefreshView is refreshing, the scroll keeps the rows already on screen.
				// Example: 30 messages grow to 50 and positions 0..7 are visible, so iAddCount is
				// 20, visibleCount is 7 and the target is 20 + 6 = 26.
				if ((this.pullRefreshView != null) && (this.pullRefreshView.isRefreshing())) {
					int iDataSize = com.fenvovan.im.utils.ChatMessageManager.peekInstance().getMessageList(this.targetUid).size();
					int iAddCount = iDataSize - this.lastItemCount;
					int visibleCount = this.layoutManager.findLastVisibleItemPosition() - this.layoutManager.findFirstVisibleItemPosition();
					int position = iAddCount + visibleCount;
					// When none or just one row is visible, the first and last positions are
					// equal, visibleCount is 0, and the target is just iAddCount.
					if (visibleCount > 0) {
						position = iAddCount + (visibleCount - 1);
					}

					scrollToPosition(false, position);
					this.lastItemCount = iDataSize;
					this.pullRefreshView.refreshComplete();
					// A refresh that adds no rows leaves pageCount unchanged, so the next refresh
					// asks for the same page again.
					if (iAddCount > 0) {
						++this.pageCount;
					}
				} else {
					scrollToBottom(false);
				}
				break;
			case 2025:
				// Makes the list visible again once it has at least one item.
				if (this.adapter.getItemCount() > 0 && this.recyclerView.getVisibility() != View.VISIBLE) {
					this.recyclerView.setVisibility(View.VISIBLE);
				}
				break;
			case 2041:
				// data is "uid,flag"
				String data = event.data.toString();
				String[] datas = data.split(",");
				// A missing comma makes datas[1] throw, and a non-numeric uid makes parseInt
				// throw. parseBoolean gives false for any flag other than "true", ignoring case.
				int uid = Integer.parseInt(datas[0]);
				if (targetUid == uid) {
					this.chatEnabled = Boolean.parseBoolean(datas[1]);
				}
				break;
			case 2015:
				Object param = event.data;
				// event.data holds a boxed Integer uid. Only the matching target scrolls, and the
				// special targets -2, -3 and -5 never auto-scroll here.
				if (param != null) {
					int otherUid = (Integer) param;
					if (this.targetUid == otherUid) {
						if (targetUid == -2 || targetUid == -3 || targetUid == -5) {
							break;
						}
						this.scrollToBottom(false);
					}
				}
		}
	}

	private void initViews(View panel) {
		// The uploaders come from a per-target registry, so queued uploads can keep going after
		// this panel is released.
		imageUploader = TaskQueueRegistry.imageTaskFor(targetUid);
		voiceUploader = TaskQueueRegistry.voiceTaskFor(targetUid);
		inputBar = new InputBar(panel);
		this.recyclerView = (RecyclerView) panel.findViewById(R.id.im_chat_listview);
		// Non-positive targets other than -4 use a reversed layout that stacks from the end. Every
		// other target uses a normal top-down layout.
		if ((this.targetUid != -4) && (this.targetUid <= 0)) {
			this.layoutManager = new LinearLayoutManagerEx(this.activity, LinearLayoutManager.VERTICAL, true);
			this.layoutManager.setStackFromEnd(true);
		} else {
			this.layoutManager = new LinearLayoutManagerEx(this.activity, LinearLayoutManager.VERTICAL, false);
			this.layoutManager.setStackFromEnd(false);
		}

		this.recyclerView.setLayoutManager(this.layoutManager);
		this.recyclerView.setHasFixedSize(true);
		((SimpleItemAnimator) this.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		this.inputBar.getEditText().setUID(AppConfig.getInstance().tokenInfo.uid, this.targetUid);
		if (this.targetUid == -4) {
			this.inputBar.hideLeftButton();
		}

		this.pullRefreshView = (PtrClassicFrameLayout) panel.findViewById(R.id.recom_pull_refresh_view);
		RefreshLayoutHelper.setupRefreshLayout(this.pullRefreshView, this.activity, false);
		this.pullRefreshView.setPtrHandler(new PullRefreshListener(this));
		// Positive targets get a user-info menu button. Non-positive targets get a clear button
		// and an empty-state tips view, and the tip text is set for -2, -3 and -5.
		if (this.targetUid > 0) {
			ImageView actionMenuBtn = (ImageView) panel.findViewById(R.id.action_menu);
			actionMenuBtn.setImageResource(R.drawable.user_info_icon);
			actionMenuBtn.setVisibility(View.VISIBLE);
			actionMenuBtn.setOnClickListener(new ChatOpenClickListener(this));
			this.chatEnabled = false;
		} else {
			this.chatEnabled = false;
			this.clearButton = (TextView) panel.findViewById(R.id.action_right);
			if (this.clearButton != null) {
				this.clearButton.setVisibility(View.VISIBLE);
				this.clearButton.setText(R.string.clear);
				this.tipsLayout = panel.findViewById(R.id.tips_layout);
				TextView tipView = (TextView) panel.findViewById(R.id.tips_info_tv);
				if (this.targetUid == -2) {
					tipView.setText(R.string.tips_no_notification);
				} else if (this.targetUid == -3) {
					tipView.setText(R.string.tips_no_comment);
				} else if (this.targetUid == -5) {
					tipView.setText(this.getStringById(R.string.tips_no_gift));
				}

				Drawable drawable = this.activity.getResources().getDrawable(R.drawable.tip_no_msg_pic);
				tipView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
				TextView msgView = (TextView) panel.findViewById(R.id.tips_action_tv);
				msgView.setVisibility(View.GONE);
				this.clearButton.setOnClickListener(new ClearAllClickListener(this));
			}
		}

		this.recyclerView.setOnTouchListener(new ChatTouchListener(this));
		// The adapter is built here only when isUserBlocked returns true. Otherwise the list stays
		// without an adapter until bus event 2014 arrives.
		if (this.chatManager.isUserBlocked(this.targetUid)) {
			List<ChatInfo> msgInfoList = this.chatManager.getMessageList(this.targetUid);
			this.adapter = new com.fenvovan.im.adapter.ChatAdapter(this, msgInfoList, this.targetUid, this.targetName, this.readOnly);
			imageUploader.addListener(com.fenvovan.im.adapter.ChatAdapter.TAG, adapter);
			voiceUploader.addListener(com.fenvovan.im.adapter.ChatAdapter.TAG, adapter);
			this.bindItemClickListener();
			this.bindItemLongClickListener();
			this.chatManager.registerAdapter(this.adapter, this.targetUid);
			this.recyclerView.setAdapter(this.adapter);
			int ii = msgInfoList == null ? 0 : msgInfoList.size();
			if (this.targetUid != -4 && this.targetUid <= 0) {
				this.chatEnabled = false;
			} else {
				// Rounds the cached count up to whole pages and adds one. For example, if
				// DEFAULT_PAGE_SIZE were 20, 45 messages give 2 + 1 + 1 = 4.
				this.pageCount = ii / FetchChatRequest.DEFAULT_PAGE_SIZE + (ii % FetchChatRequest.DEFAULT_PAGE_SIZE > 0 ? 1 : 0) + 1;
				this.chatEnabled = !MessageCacheManager.getInstance().isDataEmpty(this.targetUid);
			}

			// Same empty-state rule as bus event 2014, but it only ever shows the tips here and
			// never hides them.
			if ((this.adapter == null) || ((this.adapter.getItemCount() == 0) && (this.targetUid <= 0))) {
				if (this.tipsLayout != null) {
					this.tipsLayout.setVisibility(View.VISIBLE);
				}

				if (this.clearButton != null) {
					this.clearButton.setVisibility(View.INVISIBLE);
				}
			}

			this.scrollToBottom(false);
		}
	}

	final void openGallery() {
		// Uses request code 2 and the shared photoResultCallback. Any result therefore reaches
		// sendPhotos as type 17.
		PhotoUtils.getInstance().openCamera(2, this.photoResultCallback);
	}

	private void bindItemClickListener() {
		this.adapter.setOnItemClickListener(new ItemClickListener(this));
	}

	private void bindItemLongClickListener() {
		this.adapter.setOnItemLongClickListener(new ItemLongClickListener(this));
	}

	/**
	 * Call this only once. A second call fails, because chatManager is null and the receiver is
	 * already unregistered. The adapter is removed from the manager before the manager reference
	 * is dropped.
	 */
	public void release() {
		this.panelController.release();
		this.chatManager.removeAdapter(this.targetUid);
		this.chatManager = null;

		this.activity.unregisterReceiver(this.dateChangedReceiver);
		bus.unregister(this);
		if (this.voiceUploader != null) {
			this.voiceUploader.removeListener(com.fenvovan.im.adapter.ChatAdapter.TAG);
		}

		if(this.imageUploader != null) {
			this.imageUploader.removeListener(com.fenvovan.im.adapter.ChatAdapter.TAG);
		}

		if (this.adapter != null) {
			this.adapter.release();
		}

		if (this.requestManager != null) {
			requestManager.unregisterListener(this.responseHandler);
			this.responseHandler.clear();
			this.responseHandler = null;
			this.requestManager = null;
		}
	}

	public FragmentActivity getHostActivity() {
		return this.activity;
	}

	public void hideMorePanel() {
		this.inputBar.resetPanels();
	}

	public boolean isPanelShown() {
		return this.panelController.dismissEmojiPanel();
	}

	public void resetRecordInput() {
		this.inputBar.getEditText().saveText();
	}

	public void stopPlayback() {
		// Delegates to adapter.playVoice(). It does nothing while no adapter has been built yet.
		if (this.adapter != null) {
			this.adapter.playVoice();
		}
	}

	/**
	 * Builds a type-1 text message with a fresh id and hands it to the manager. For targetUid -4
	 * it is marked SEND_STATE_SUCCESS at creation.
	 */
	public void sendText(CharSequence text) {
		ChatInfo messageInfo = new ChatInfo();
		messageInfo.type = 1;
		messageInfo.uid = this.targetUid;
		messageInfo.name = this.targetName;
		messageInfo.content = text.toString();
		messageInfo.msgId = com.fenvovan.im.utils.MsgIdGenerator.nextId();
		if (this.targetUid == -4) {
			messageInfo.send_state = ChatInfo.SEND_STATE_SUCCESS;
		}
		this.chatManager.sendMessage(messageInfo);
	}

	public void sendMediaFile(int type, int time, File file) {
		// A null or missing file is dropped silently, and no message is created.
		if ((file == null) || (!file.exists())) {
			return;
		}

		ChatInfo messageInfo = new ChatInfo();
		messageInfo.type = type;
		messageInfo.uid = targetUid;
		messageInfo.name = targetName;
		messageInfo.content = file.getPath();
		messageInfo.msgId = com.fenvovan.im.utils.MsgIdGenerator.nextId();
		messageInfo.uploadState = ChatInfo.UPLOAD_ING;
		messageInfo.progress = 0;
		Map<String, String> params = RequestParams.buildUploadParams(this.targetUid);
		// Type 15 is voice and records its duration. Type 17 is a photo. Any other type adds the
		// message without queuing an upload. The upload tag combines the message id and the
		// target, which ties upload progress back to the right row.
		if (type == 15) {
			messageInfo.voiceTime = time;
			String requestTag = com.fenvovan.im.utils.MessageTagBuilder.buildVoiceTag(messageInfo.msgId, this.targetUid);
			voiceUploader.addTask(requestTag, "http://api.musicapp.example/?param=", "file", file, params, false);
		} else if (type == 17) {
			String requestTag = com.fenvovan.im.utils.MessageTagBuilder.buildPhotoTag(messageInfo.msgId, this.targetUid);
			imageUploader.addTask(requestTag, "http://api.musicapp.example/?param=", "file", file, params, true);
		}

		if (this.chatManager != null) {
			this.chatManager.addMessageOptional(messageInfo, true);
		}
	}

	/**
	 * Builds one message per photo and adds them all in a single async call. Only type 17 then
	 * queues an upload for each one.
	 */
	public void sendPhotos(int type, List<PhotoInfo> photos) {
		if ((photos == null) || (photos.size() == 0)) {
			return;
		}

		List<ChatInfo> messageList = new ArrayList<>();
		Map<String, String> params = RequestParams.buildUploadParams(this.targetUid);
		for (PhotoInfo info : photos) {
			ChatInfo messageInfo = new ChatInfo();
			messageInfo.type = type;
			messageInfo.uid = targetUid;
			messageInfo.name = targetName;
			messageInfo.content = info.getPhotoPath();
			messageInfo.msgId = com.fenvovan.im.utils.MsgIdGenerator.nextId();
			if (messageInfo.content != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// inJustDecodeBounds reads only the image header to get width and height, and
				// allocates no pixels. If decoding fails, both values come back as -1.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(messageInfo.content, options);
				messageInfo.imgWidth = options.outWidth;
				messageInfo.imgHeight = options.outHeight;
			}
			messageList.add(messageInfo);
		}


		if (messageList.size() > 0) {
			// release() sets chatManager to null, so it is fetched again here.
			if (this.chatManager == null) {
				this.chatManager = com.fenvovan.im.utils.ChatMessageManager.peekInstance();
			}
			this.chatManager.addMessagesAsync(messageList, true);
		}

		for (ChatInfo msg : messageList) {
			File file = new File(msg.content);
			if (type == 17) {
				String requestTag = com.fenvovan.im.utils.MessageTagBuilder.buildPhotoTag(msg.msgId, this.targetUid);
				imageUploader.addTask(requestTag, "http://api.musicapp.example/?param=", "file", file, params, true);
			}
		}
	}

	public void scrollToBottom(boolean smooth) {
		if ((this.recyclerView != null) && (this.adapter != null) && (this.adapter.getItemCount() > 0)) {
			scrollToPosition(smooth, this.adapter.getItemCount() - 1);
		}
	}

	private void scrollToPosition(boolean smooth, int position) {
		if (smooth) {
			this.recyclerView.smoothScrollToPosition(position);
		} else {
			this.recyclerView.scrollToPosition(position);
		}
	}

	/**
	 * Splits the notice text into fields. Commands 1 and 2 need at least 3 fields: cmd, targetId,
	 * requestId. Commands 3 and 6 need at least 9 fields, and contentId is read from field 8.
	 * Other commands read msgId, requestId and targetId from fields 1 to 3. For example, fields 3,
	 * 42, 1001, r7, …, 555 give cmd 3, targetId 42, msgId 1001, requestId "r7" and contentId 555.
	 * A non-numeric field throws NumberFormatException.
	 */
	void handleMessageContent(ChatInfo info) {
		int cmd, targetId;
		long msgId, contentId;
		String requestId;
		String contents[] = NoticeTextFormatter.split(info.content);
		cmd = Integer.valueOf(contents[0]);
		requestId = "";
		msgId = 0;
		contentId = 0;
		if (cmd == 1 || cmd == 2) {
			if (contents.length < 3) {
				ToastUtil.showShort(R.string.data_invalidate);
				return;
			}

			requestId = contents[2];
			targetId = Integer.parseInt(contents[1]);
		} else if (cmd == 3 || cmd == 6) {
			if (contents.length < 9) {
				ToastUtil.showShort(R.string.comment_invalidate);
				return;
			}

			requestId = contents[3];
			msgId = Long.parseLong(contents[2]);
			targetId = Integer.parseInt(contents[1]);
			contentId = Long.parseLong(contents[8]);
		} else {
			msgId = Long.parseLong(contents[2]);
			requestId = contents[3];
			targetId = Integer.parseInt(contents[1]);
		}

		this.adapter.sendNotice(cmd, targetId, requestId, msgId, contentId);
	}

	protected void openCamera() {
		// Uses request code 1 with the same callback as openGallery, so results from both are sent
		// as photos.
		PhotoUtils.getInstance().openMultiGallery(1, photoResultCallback);
	}

	@Override
	public void onItemClick(ViewGroup group, View view, int position, Parcelable parcelable) {
		// Position 0 opens the multi-picker and position 1 asks for camera permission. Any other
		// position is ignored.
		switch (position) {
			case 0:
				this.openCamera();
				break;
			case 1:
				this.requestCameraPermission(view);
				break;
		}
	}

	protected void requestCameraPermission(View view) {
		// The activity is taken from the clicked view. If there is none, no permission request is
		// made. permissionCallback receives the grant or denial.
		Activity activity = UiUtils.getActivityFromView(view);
		if (activity == null) {
			return;
		}

		PermissionHelper.requestCamera(activity,
				PermissionHelper.getRejectMessage(activity, R.string.permission_camera),
				PermissionHelper.getRejectForeverMessage(activity, R.string.permission_camera),
				permissionCallback);
	}

	private String getStringById(int id) {
		return this.activity.getResources().getString(id);
	}

	@Override
	public void onResultObject(String cmd, Object result, Map<String, String> stringStringMap) {
		AppLog.info(LOG_TAG, "Success ->  cmd : " + cmd);
		// Responses with an empty cmd are logged and then dropped. All others are forwarded with
		// loading set to false.
		if (TextUtils.isEmpty(cmd)) {
			return;
		}

		onSuccessInternal(cmd, result, false);
	}

	@Override
	public void onResult(String cmd, HttpError error, Map<String, String> stringStringMap) {
		AppLog.info(LOG_TAG, "Faiture ->  cmd : " + cmd);
		if (TextUtils.isEmpty(cmd)) {
			return;
		}

		onFailureInternal(cmd, error, false);
	}

	private void onSuccessInternal(String cmd, Object result, boolean loading) {

	}

	private void onFailureInternal(String cmd, HttpError error, boolean loading) {

	}

	void logInfo(String msg) {
		AppLog.debug(LOG_TAG, msg);
	}

	/**
	 * inputMode 2 shows the record button and hides the text field. inputMode 1 shows the text
	 * field. The send button and the right button take turns, depending on whether there is text.
	 */
	class InputBar implements View.OnClickListener, TextWatcher {
		private int inputMode = 1;
		private AutoRecordEditText editText;
		private RecordButton recordButton;
		private ImageView leftButton;
		private ImageView rightButton;
		private Button sendButton;
		private RelativeLayout multiLayout;

		public InputBar(View panel) {
			this.editText = (AutoRecordEditText) panel.findViewById(R.id.inputField);
			this.sendButton = (Button) panel.findViewById(R.id.live_chat_send_msg);
			this.multiLayout = (RelativeLayout) panel.findViewById(R.id.rl_multi_layout);
			this.leftButton = (ImageView) panel.findViewById(R.id.img_left_button);
			this.rightButton = (ImageView) panel.findViewById(R.id.img_right_button);
			this.recordButton = (RecordButton) panel.findViewById(R.id.btn_record);
			this.leftButton.setOnClickListener(this);
			this.rightButton.setOnClickListener(this);
			this.sendButton.setOnClickListener(this);
			this.recordButton.setOnStateChangeListener(recordStateListener);
			this.editText.addTextChangedListener(this);
			// The photo and camera menu is optional in the layout. It starts hidden, and its two
			// entries share this click handler.
			if (this.multiLayout != null) {
				this.multiLayout.setVisibility(View.GONE);
				this.multiLayout.findViewById(R.id.rl_photo_layout).setOnClickListener(this);
				this.multiLayout.findViewById(R.id.rl_camera_layout).setOnClickListener(this);
			}
		}

		private void sendInput() {
			CharSequence content = this.editText.getText();
			// An empty field or a missing network stops the send and shows a toast. Clearing the
			// field afterwards runs the text watcher again, which hides the send button.
			if ((content == null) || (content.length() == 0)) {
				ToastUtil.showShort(R.string.input_empty);
				return;
			}

			if (!NetworkChecker.isNetworkAvailable(ChatPanel.this.activity)) {
				ToastUtil.showShort(R.string.network_unavailable);
				return;
			}

			sendText(content);
			this.editText.setText("");
		}

		private void toggleInputMode() {
			if (this.inputMode != 2) {
				this.inputMode = 2;
				this.showTextMode();
			} else {
				this.inputMode = 1;
				this.showVoiceMode();
			}
		}

		private void showVoiceMode() {
			this.leftButton.setImageResource(R.drawable.im_go_voice);
			this.editText.setVisibility(View.VISIBLE);
			this.recordButton.setVisibility(View.GONE);
			// Always passes false, so the send button is hidden on entering this mode even if the
			// field still holds text.
			this.updateSendButton(false);
		}

		private void showTextMode() {
			this.leftButton.setImageResource(R.drawable.im_go_text_input);
			this.editText.setVisibility(View.GONE);
			this.recordButton.setVisibility(View.VISIBLE);
			// The send button is hidden and the right button shown. The keyboard and emoji panel
			// are closed, because the record button replaces the text field.
			this.sendButton.setVisibility(View.INVISIBLE);
			this.sendButton.setEnabled(false);
			this.rightButton.setVisibility(View.VISIBLE);
			this.rightButton.setEnabled(true);
			panelController.hideSoftKeyboard();
			panelController.hideEmojiPanel();
		}

		public AutoRecordEditText getEditText() {
			return this.editText;
		}

		@Override
		public void afterTextChanged(Editable editable) {
			int strLen = editable.length();
			// replace() runs this watcher again. On that pass the length equals maxInputLength, so
			// no second toast appears. For example, pasting up to 250 characters removes
			// characters 240 to 249.
			if (strLen > maxInputLength) {
				ToastUtil.showLongText(AppApplication.getInstance().getResources().getString(R.string.word_less_than, maxInputLength), Gravity.CENTER);
				editable.replace(maxInputLength, strLen, "");
			}
			boolean hasContent = editable != null && editable.length() > 0;
			this.updateSendButton(hasContent);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
		                              int after) {
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.img_left_button:
					hideMultiLayout();
					this.toggleInputMode();
					break;
				case R.id.img_right_button:
					// The right button always returns to the text field and then toggles the menu.
					// Opening the menu first closes the emoji panel and the keyboard.
					this.showVoiceMode();
					this.inputMode = 1;
					if (multiLayout.getVisibility() == View.VISIBLE) {
						hideMultiLayout();
					} else {
						panelController.hideEmojiPanel();
						panelController.hideSoftKeyboard();
						showMultiLayout();
					}
					break;
				case R.id.live_chat_send_msg:
					this.sendInput();
					break;
				case R.id.rl_camera_layout:
					requestCameraPermission(view);
					this.hideMultiLayout();
					break;
				case R.id.rl_photo_layout:
					this.hideMultiLayout();
					openCamera();
					break;
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
		                          int count) {
			boolean hasContent = !TextUtils.isEmpty(s);
			// Only enables or disables the send button. afterTextChanged then sets its visibility
			// through updateSendButton.
			sendButton.setEnabled(hasContent);
		}


		public void resetPanels() {
			panelController.hideSoftKeyboard();
			panelController.hideEmojiPanel();
			this.hideMultiLayout();
		}

		protected void hideMultiLayout() {
			if (this.multiLayout != null) {
				this.multiLayout.setVisibility(View.GONE);
			}
		}

		protected void hideLeftButton() {
			this.leftButton.setVisibility(View.GONE);
		}

		protected void showMultiLayout() {
			if (this.multiLayout != null) {
				this.multiLayout.setVisibility(View.VISIBLE);
			}
		}

		protected void updateSendButton(boolean hasContent) {
			if (hasContent) {
				this.sendButton.setVisibility(View.VISIBLE);
				this.sendButton.setEnabled(true);
				this.rightButton.setVisibility(View.GONE);
				this.rightButton.setEnabled(false);
			} else {
				this.sendButton.setVisibility(View.INVISIBLE);
				this.sendButton.setEnabled(false);
				this.rightButton.setVisibility(View.VISIBLE);
				this.rightButton.setEnabled(true);
			}
		}
	}

	/**
	 * Ignores requestCode and always sends the results as type 17. Failures are ignored.
	 */
	private class PhotoCallback implements GalleryFinal.OnHanlderResultCallback {
		@Override
		public void onHanlderSuccess(int requestCode, List<PhotoInfo> photos) {
			sendPhotos(17, photos);
		}

		@Override
		public void onHanlderFailure(int requestCode, String errorMsg) {
		}
	}
}
