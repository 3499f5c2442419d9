/*
 * Bottom-anchored share sheet that lists share targets in a grid and sends a shared model to the
 * chosen target. newInstance creates a concrete subclass and stores the item list, share model and
 * height in its arguments. onCreate reads them back, sizes the dialog and creates the callback
 * manager; onViewCreated binds the items to ShareItemAdapter; onActivityCreated fills the
 * type-to-platform map. A tap on an item runs performShare for that item's type code, notifies the
 * adapter's listener and then dismisses the dialog. Subclasses supply the contact payload, the
 * share type and the action for the custom entry.
 */
package com.fenvovan.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.fenvovan.R;
import com.fenvovan.activity.ContactActivity;
import com.fenvovan.controller.LoginController;
import com.fenvovan.dialog.BaseCustomDialog;
import com.fenvovan.ktv.beans.ShareItemInfo;
import com.fenvovan.model.IShareModel;
import com.fenvovan.util.BaseViewHolder;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.ShareHelper;
import com.fenvovan.util.ToastUtil;
import com.fenvovan.widget.ItemClickListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.utils.RecyclerHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseShareCompatDialog extends BaseCustomDialog {
	protected RecyclerView recyclerView;
	protected IShareModel shareModel;

	/**
	 * Column count passed to RecyclerHelper. bind reads the span count back from the grid manager
	 * to find which items sit below the first row.
	 */
	private int spanCount = 5;
	private List<ShareItemInfo> shareItems;
	private int dialogHeight;
	/**
	 * Created on the first type 2 or type 3 share from the model's image, then reused for later
	 * shares from this dialog.
	 */
	private UMImage umImage;

	/**
	 * Created in onCreate and given every activity result, so the type 0 share started with
	 * request code 1001 can report back.
	 */
	private CallbackManager callbackManager;
	/**
	 * Maps item type codes to share platforms. Only codes 1 to 4 get entries, so platforms.get
	 * returns null for any other code.
	 */
	private SparseArray<SHARE_MEDIA> platforms = new SparseArray<>();
	private UMShareListener shareListener = new BaseShareListener(this);

	/**
	 * Keys match the type codes set by ShareItemBuilder and switched on in performShare.
	 */
	public void initPlatformMap() {
		platforms.put(2, SHARE_MEDIA.WEIXIN);
		platforms.put(3, SHARE_MEDIA.WEIXIN_CIRCLE);
		platforms.put(4, SHARE_MEDIA.TWITTER);
		platforms.put(1, SHARE_MEDIA.LINE);
	}

	/**
	 * Does nothing when there is no share model. Any exception while building or starting the
	 * intent shows a short toast instead of propagating.
	 */
	public void openContacts() {
		try {
			if (shareModel != null) {
				Intent intent = new Intent(getActivity(), ContactActivity.class);
				intent.putExtra("content", applyWindowParams());
				intent.putExtra("type", getShareType());
				startActivity(intent);
			}
		} catch (Exception e) {
			ToastUtil.showShort(R.string.get_song_failed);
		}
	}

	/**
	 * Supplies the text sent to ContactActivity as the "content" extra.
	 */
	public abstract String applyWindowParams();

	/**
	 * Runs when an item of type 5 is tapped.
	 */
	public abstract void onCustomShare();

	/**
	 * Sent to ContactActivity as the "type" extra.
	 */
	public abstract int getShareType();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The platform map stays empty when no model was passed in the arguments.
		if (shareModel != null) {
			initPlatformMap();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (null != callbackManager) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Height falls back to WRAP_CONTENT when the argument is absent. Width always fills the
		// parent and the dialog sits at the bottom.
		dialogHeight = getArguments().getInt("Height", ViewGroup.LayoutParams.WRAP_CONTENT);
		setSize(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight);
		setGravity(Gravity.BOTTOM);
		// These keys match the ones newInstance writes, and getArguments() is dereferenced without
		// a check, so arguments must be set before onCreate.
		shareItems = getArguments().getParcelableArrayList("Data");
		shareModel = (IShareModel) getArguments().getParcelable("ShareData");
		callbackManager = CallbackManager.Factory.create();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_share_compat, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		recyclerView = (RecyclerView) findView(R.id.list);
		// Subclasses can override applyListLayout to replace the default vertical grid; it runs
		// before the adapter is attached.
		applyListLayout(recyclerView);
		recyclerView.setAdapter(new ShareItemAdapter(shareItems));
	}

	protected void applyListLayout(RecyclerView listView) {
		RecyclerHelper.setupVerticalGrid(listView, spanCount);
	}

	/**
	 * Adapter over the share items. Each holder copies the click listener and the clickEnabled
	 * flag when it is created, so later setter calls affect only holders created after them.
	 */
	public class ShareItemAdapter extends RecyclerView.Adapter {
		private List<ShareItemInfo> items;
		private ItemClickListener listener;
		private boolean clickEnabled = true;

		public void setClickEnabled(boolean enabled) {
			clickEnabled = enabled;
		}
		public ShareItemAdapter(List<ShareItemInfo> items) {
			this.items = items;
		}

		/**
		 * Returns null for a null or empty list, or for a position at or past the end, instead of
		 * throwing.
		 */
		public ShareItemInfo getItem(int position) {
			return (items != null && ! items.isEmpty() && position < items.size()) ? items.get(position) : null;
		}
		@Override
		public int getItemCount() {
			return (null == items) ? 0 : items.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			((BaseViewHolder) holder).bind(position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_gv_item, parent, false);
			ShareItemAdapter.ShareItemViewHolder holder = new ShareItemAdapter.ShareItemViewHolder(view, listener, clickEnabled);
			return holder;
		}

		public void setListener(ItemClickListener listener) {
			this.listener = listener;
		}


		class ShareItemViewHolder extends BaseViewHolder implements View.OnClickListener {
			public ImageView icon;
			public TextView label;
			/**
			 * When false, a tap starts no share but still notifies the listener and dismisses the
			 * dialog.
			 */
			private boolean handleActionOnClick = true;
			private ItemClickListener listener;

			public ShareItemViewHolder(View itemView, ItemClickListener listener, boolean handleActionOnClick) {
				super(itemView);
				this.listener = listener;
				icon = (ImageView) findItemView(R.id.image);
				label = (TextView) findItemView(R.id.text);
                this.handleActionOnClick = handleActionOnClick;
			}

			@Override
			public void bind(int position) {
				ShareItemInfo item = items.get(position);
				icon.setImageResource(item.iconRes);
				label.setText(item.title);
				itemView.setTag(position);
				itemView.setClickable(true);
				itemView.setOnClickListener(this);
				RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
				if (layoutManager != null) {
					// The grid check must come first because GridLayoutManager is a subclass of
					// LinearLayoutManager. If the order were reversed, grid items would get the
					// right margin instead.
					if (layoutManager instanceof GridLayoutManager) {
						// Only items below the first row get a top gap. With 5 spans, positions 0
						// to 4 are left as they are and positions 5 onward get 12 dp.
						if (position >= ((GridLayoutManager)layoutManager).getSpanCount()) {
							GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
							lp.topMargin = CommonUtils.dpToPx(getContext(), 12.0f);
							itemView.setLayoutParams(lp);
						}
					} else if (layoutManager instanceof LinearLayoutManager) {
						// In a plain linear list, each bound item gets a 16 dp right margin.
						if (position < ((LinearLayoutManager) recyclerView.getLayoutManager()).getItemCount()) {
							RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
							lp.rightMargin = CommonUtils.dpToPx(getContext(), 16.0f);
							itemView.setLayoutParams(lp);
						}
					}
				}
			}

			@Override
			public void onClick(View v) {
				// The tag holds the Integer set in bind, and its string form is parsed back into
				// the adapter position.
				int position = Integer.parseInt(v.getTag().toString());
				ShareItemInfo item = items.get(position);
				if (handleActionOnClick) {
					performShare(item);
				}
				if (listener != null) {
					listener.onItemClick(v, position);
				}
				// The dialog is dismissed after the share attempt and the listener call, whether
				// or not a share was started.
				BaseShareCompatDialog.this.dismiss();
			}

			/**
			 * Dispatches on the type code. Codes 0 to 4 share through the platform map or
			 * ShareHelper, 5 hands off to the subclass, 6 opens contacts and 7 copies the URL; any
			 * other code does nothing.
			 */
			private void performShare(ShareItemInfo item) {
				StringBuffer sb;
				switch (item.type) {
					case 2://微信
						if (umImage == null) {
							umImage = new UMImage(getContext(), shareModel.getShareImage());
						}
						// Type 2 sends the title, text, image and target URL together.
						new ShareAction(getActivity())
								.withTitle(shareModel.getShareTitle())
								.withText(shareModel.getShareText())
								.withMedia(umImage)
								.withTargetUrl(shareModel.getShareUrl())
								.setPlatform(platforms.get(item.type))
								.setCallback(shareListener)
								.share();
						break;
					case 3://朋友圈
						if (umImage == null) {
							umImage = new UMImage(getContext(), shareModel.getShareImage());
						}
						// Type 3 sends the share text as the title and sends no separate body
						// text.
						new ShareAction(getActivity())
								.withTitle(shareModel.getShareText())
								.withMedia(umImage)
								.withTargetUrl(shareModel.getShareUrl())
								.setPlatform(platforms.get(item.type))
								.setCallback(shareListener)
								.share();
						break;
					case 0:// Facebook
						// Request code 1001 is the code callbackManager receives through
						// onActivityResult when this share returns.
						ShareHelper.shareModelFacebook(BaseShareCompatDialog.this.getActivity(),
								shareModel, 1001, callbackManager, new ShareFacebookCallback(this));
						break;
					case 4:// Twitter
						// Text and URL are joined with no separator, so text "abc" and URL "xyz"
						// become "abcxyz". Type 1 builds its text the same way.
						sb = new StringBuffer();
						sb.append(shareModel.getShareText());
						sb.append(shareModel.getShareUrl());
						ShareHelper.shareToTwitter(BaseShareCompatDialog.this.getActivity(), sb.toString(), shareListener);
						break;
					case 1:// LINE
						sb = new StringBuffer();
						sb.append(shareModel.getShareText());
						sb.append(shareModel.getShareUrl());
						new ShareAction(getActivity())
								.withText(sb.toString())
								.setPlatform(platforms.get(item.type))
								.setCallback(shareListener)
								.share();
						break;
					case 6:// invite friends, requires login
						// When checkLogin(true) returns true, the method returns without opening
						// contacts.
						if (LoginController.getInstance().checkLogin(true)) {
							return ;
						}
						openContacts();
						break;
					case 7:// copy link
						// Copies only when a model exists and its URL is non-empty; otherwise the
						// tap just dismisses the dialog.
						if (shareModel != null && ! TextUtils.isEmpty(shareModel.getShareUrl())) {
							ShareHelper.copyToClipboard(shareModel.getShareUrl());
						}
						break;
					case 5:
						BaseShareCompatDialog.this.onCustomShare();
						break;
				}
			}


		}
	}

	/**
	 * Fluent builder for the item list passed to newInstance. Each add call appends one item, so
	 * call order sets grid order and a repeated call adds a duplicate.
	 */
	public static class ShareItemBuilder {
		private List<ShareItemInfo> items;
		private Context context;

		public ShareItemBuilder(Context context) {
			this.context = context;
			items = new ArrayList<>();
		}

		public ShareItemBuilder addFacebook() {
			ShareItemInfo item = new ShareItemInfo();
			item.type = 0;
			item.iconRes = R.drawable.share_fb_icon;
			item.title = context.getString(R.string.share_facebook);
			items.add(item);
			return this;
		}

		public ShareItemBuilder addInvite() {
			ShareItemInfo item = new ShareItemInfo();
			item.type = 6;
			item.iconRes = R.drawable.share_invite;
			item.title = context.getString(R.string.share_friends);
			items.add(item);
			return this;
		}

		public ShareItemBuilder addLine() {
			ShareItemInfo item = new ShareItemInfo();
			item.type = 1;
			item.iconRes = R.drawable.share_line_icon;
			item.title = context.getString(R.string.share_line);
			items.add(item);
			return this;
		}
		public ShareItemBuilder addLink() {
			ShareItemInfo item = new ShareItemInfo();
			item.type = 7;
			item.iconRes = R.drawable.share_uri_icon;
            item.title = context.getString(R.string.share_link);
			items.add(item);
			return this;
		}

		public ShareItemBuilder addTwitter() {
			ShareItemInfo item = new ShareItemInfo();
			item.type = 4;
			item.iconRes = R.drawable.share_twitter_icon;
			item.title = context.getString(R.string.share_twitter);
			items.add(item);
			return this;
		}

		/**
		 * Returns the builder's own list rather than a copy, so later add calls also change the
		 * returned list.
		 */
		public List<ShareItemInfo> getItems() {
			return items;
		}


	}

	@Override
	protected int getThemeType() {
		return 2;
	}

	/**
	 * Creates the dialog class through its no-argument constructor and stores the arguments that
	 * onCreate reads. Returns null when the class is null or cannot be instantiated. A class that
	 * is not a BaseShareCompatDialog throws ClassCastException, and items must be an ArrayList to
	 * pass the cast when it is stored.
	 */
	public static <T extends IShareModel> BaseShareCompatDialog newInstance(List<ShareItemInfo> items, T shareData,
																			Class shareDialogClass,
																			int height) {
		BaseShareCompatDialog dialog = null;
        if (null ==  shareDialogClass) {
            return null;
        }

		try {
			dialog = (BaseShareCompatDialog) shareDialogClass.newInstance();
		} catch (java.lang.InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
        if (null ==  dialog) {
            return null;
        }

		Bundle args = new Bundle();
		args.putParcelableArrayList("Data", (ArrayList<? extends Parcelable>) items);
		args.putParcelable("ShareData", shareData);
		args.putInt("Height", height);
		dialog.setArguments(args);
		return dialog;
	}
}
