/*
 * Runs the emoji picker under a chat text field and keeps it in step with the soft keyboard. Grid
 * pages come from the shared EmojiManager and sit in a ViewPager with dot indicators and two tabs;
 * tapping a cell inserts a sized span or deletes a character. SoftKeyboardListener callbacks
 * update keyboardShown and keyboardHeight, and the panel is resized to the keyboard's height so
 * the two can swap places. The toggle button switches between panel and keyboard, and the
 * keyboardHiding flag tells the close callback whether the panel should stay open.
 */
package com.fenvovan.im.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.fenvovan.AppConfig;
import com.fenvovan.R;
import com.fenvovan.adapter.SafeViewPagerAdapter;
import com.fenvovan.im.adapter.FaceGridAdapter;
import com.fenvovan.im.model.EmojiManager;
import com.fenvovan.im.model.FaceInfo;
import com.fenvovan.im.utils.MessageTextRenderer;
import com.fenvovan.util.AppUtils;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.SoftKeyboardListener;
import com.utils.AppLog;

import java.util.ArrayList;

public class EmojiPanel implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, SoftKeyboardListener.KeyboardCallback,
		View.OnClickListener, ViewPager.OnPageChangeListener {
	private static final String TAG = "s";

	private EmojiManager emojiData;
	private ArrayList<View> gridViews;
	private ArrayList<ImageView> dots;
	/**
	 * Emoji spans are drawn at emojiSize and aligned with lineHeight, both measured from the
	 * field's font in initViews.
	 */
	private int emojiSize;
	private int lineHeight;
	private int keyboardHeight;
	/**
	 * Set just before the panel hides the keyboard itself, so the following onKeyboardClosed keeps
	 * the panel open instead of closing it.
	 */
	protected boolean keyboardHiding = false;
	protected boolean keyboardShown = false;
	/**
	 * Becomes true once resizePanel has run; showPanel sizes the panel lazily until then.
	 */
	private boolean heightReady = false;

	private int emojiIconRes = R.drawable.im_emoji_btn;
	private int keyboardIconRes = R.drawable.im_keybord_btn;

	private EditText inputField;
	private ImageView toggleBtn;
	private RadioButton emojiTab;
	private RadioButton cmojiTab;
	private ViewPager viewPager;
	private LinearLayout dotBar;

	private Activity activity;
	private View emojiPanelView;
	private View rootView;

	SoftKeyboardListener keyboardWatcher;

	public EmojiPanel(Activity activity, View rootView, View emojiPanel) {
		this.activity = activity;
		this.rootView = rootView;
		this.emojiPanelView = emojiPanel;
		initViews();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initViews() {
		initEmojiTabs();

		inputField = (EditText) rootView.findViewById(R.id.inputField);
		// Landscape allows 3 visible lines, any other requested orientation allows 5.
		inputField.setMaxLines(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? 3 : 5);
		keyboardWatcher = new SoftKeyboardListener(activity);
		keyboardWatcher.addListener(this);

		toggleBtn = (ImageView) rootView.findViewById(R.id.emojiBtn);
		toggleBtn.setOnClickListener(this);

		Paint.FontMetrics fm = inputField.getPaint().getFontMetrics();
		float textHeight = fm.descent - fm.ascent;
		// Example: a font with ascent -30 and descent 10 gives textHeight 40, so spans are 48 px
		// with a 40 px line height.
		emojiSize = (int) (textHeight * 1.2f);
		lineHeight = (int) textHeight;

		emojiData = AppConfig.getInstance().getSettings().getEmojiManager();
		initGridPages();

		inputField.setOnTouchListener(new PanelTouchListener(this));
		inputField.post(new PanelRefreshRunnable(this));
	}

	private void initDots() {
		dots = new ArrayList<ImageView>();
		dotBar.removeAllViews();

		// One dot per two pages, rounded down: 6 pages give 3 dots and 5 pages give 2.
		int dotNumber = emojiData.getTotalPageCount() / 2;
		for (int i = 0; i < dotNumber; i++) {
			ImageView imageView = new ImageView(activity);

			imageView.setBackgroundResource(R.drawable.common_indicator_nor);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			params.leftMargin = (int) activity.getResources().getDimension(R.dimen.dotLeftMargin);
			params.rightMargin = (int) activity.getResources().getDimension(R.dimen.dotRightMargin);
			dotBar.addView(imageView, params);

			dots.add(imageView);

		}
		if (dots.size() > 0) {
			dots.get(0).setBackgroundResource(R.drawable.common_indicator_checked);
		}
	}

	private void initEmojiTabs() {
		viewPager = (ViewPager) emojiPanelView.findViewById(R.id.chat_vpFace);
		dotBar = (LinearLayout) emojiPanelView.findViewById(R.id.chat_dotbar);
		emojiTab = (RadioButton) emojiPanelView.findViewById(R.id.rb_emoji);
		cmojiTab = (RadioButton) emojiPanelView.findViewById(R.id.rb_cmoji);
		emojiTab.setOnClickListener(this);
		cmojiTab.setOnClickListener(this);
		emojiTab.setChecked(true);
	}

	private void initGridPages() {
		gridViews = new ArrayList<View>();
		int padding = CommonUtils.dpToPx(activity, 1.0f);
		int color = Color.parseColor("#f9f9f9");
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		for (int idx = 0; idx < emojiData.getTotalPageCount(); ++idx) {
			GridView gridView = new GridView(activity);
			EmojiManager.EmojiPage data = emojiData.getPage(idx);

			// A page's type is also its column count; type 2 pages get a light background with 1
			// dp gaps, which shows as thin grid lines between cells.
			if (data.type == 2) {
				gridView.setBackgroundColor(color);
				gridView.setHorizontalSpacing(padding);
				gridView.setVerticalSpacing(padding);
				gridView.setPadding(0, 0, 0, padding);
			}

			FaceGridAdapter adapter = new FaceGridAdapter(activity, data.items);
			// The tag keeps the column count so resizePanel can choose the cell size per grid.
			gridView.setTag(data.type);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(this);
			gridView.setOnItemLongClickListener(this);
			gridView.setNumColumns(data.type);
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridView.setCacheColorHint(Color.TRANSPARENT);
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gridView.setLayoutParams(params);
			gridView.setGravity(Gravity.CENTER);
			gridViews.add(gridView);
		}

		SafeViewPagerAdapter emojiPager = new SafeViewPagerAdapter(gridViews);
		viewPager.setAdapter(emojiPager);
		viewPager.addOnPageChangeListener(this);

		initDots();
	}

	/**
	 * Does nothing when the panel is already GONE, so onPanelHidden fires only on a real change.
	 */
	public void hideEmojiPanel() {
		if (emojiPanelView.getVisibility() != View.GONE) {
			emojiPanelView.setVisibility(View.GONE);
			toggleBtn.setImageResource(emojiIconRes);

			onPanelHidden();
		}
	}

	public void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
	}

	public void showSoftKeyboard() {
		inputField.requestFocus();
		inputField.setCursorVisible(true);
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(inputField, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * With the keyboard up, the panel replaces it; with it down, a hidden panel is shown, and a
	 * visible one gives way to the keyboard.
	 */
	public void toggleEmojiPanel() {
		if (keyboardShown) {
			// Tells onKeyboardClosed that this close was requested here and must not hide the
			// panel just shown.
			keyboardHiding = true;
			hideSoftKeyboard();
			showPanel(false);
		} else {
			if (emojiPanelView.getVisibility() != View.VISIBLE) {
				// show panel directly
				showPanel(false);
				toggleBtn.setImageResource(keyboardIconRes);
			} else {
				showSoftKeyboard();
			}
		}
	}

	/**
	 * Returns true only when a visible panel was hidden; hiding only the keyboard returns false.
	 */
	public boolean dismissEmojiPanel() {
		if (keyboardShown) {
			hideSoftKeyboard();
		}
		if (emojiPanelView.getVisibility() == View.VISIBLE) {
			hideEmojiPanel();
			return true;
		}
		return false;
	}

	/**
	 * Until a keyboard height has been reported, the default_keyboard_height dimension is used.
	 */
	public void updatePanelHeight() {
		if (keyboardHeight == 0) {
			keyboardHeight = (int) activity.getResources().getDimension(R.dimen.default_keyboard_height);
		}
		resizePanel(keyboardHeight);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.emojiBtn:
			toggleEmojiPanel();
			break;
		case R.id.rb_cmoji:
			// The emoticon tab jumps to the first page after the face pages, at index
			// getFacePageCount.
			viewPager.setCurrentItem(emojiData.getFacePageCount());
			break;
		case R.id.rb_emoji:
			viewPager.setCurrentItem(0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		FaceInfo face = (FaceInfo) ((GridView) parent)
				.getItemAtPosition(position);
		// The delete cell sends a DEL key-down to the field, so it erases like the keyboard's
		// backspace, spans included.
		if (face.resId == R.drawable.delete_button_drawable) {
			KeyEvent keyDown = new KeyEvent(KeyEvent.ACTION_DOWN,
					KeyEvent.KEYCODE_DEL);
			inputField.onKeyDown(KeyEvent.KEYCODE_DEL, keyDown);
		} else {
			inputField.requestFocus();
			// The span goes in at the selection start; if createFaceSpan returns null nothing is
			// inserted.
			int insertPos = inputField.getSelectionStart();
			SpannableString text = MessageTextRenderer.createFaceSpan(
					activity, face, emojiSize, lineHeight);
			if (text != null) {
				inputField.getText().insert(insertPos, text);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		FaceInfo face = (FaceInfo) ((GridView) parent)
				.getItemAtPosition(position);
		// Long-pressing delete empties the whole field and consumes the press; other cells return
		// false.
		if (face.resId == R.drawable.delete_button_drawable) {
			inputField.setText("");
			return true;
		}
		return false;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The checked dot is the page position modulo 3, so page 4 checks dot 1.
		int idx = position % 3;
		for (int i = 0; i < dots.size(); i++) {
			if (idx == i) {
				dots.get(i)
						.setBackgroundResource(R.drawable.common_indicator_checked);
			} else {
				dots.get(i)
						.setBackgroundResource(R.drawable.common_indicator_nor);
			}
		}

		// The tab follows the page: positions below the face-page count check the emoji tab, the
		// rest check the emoticon tab.
		if (position < emojiData.getFacePageCount()) {
			emojiTab.setChecked(true);
		} else {
			cmojiTab.setChecked(true);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Hides the panel and detaches from the keyboard listener, then drops it so later release
	 * calls skip that step.
	 */
	public void release() {
		if (emojiPanelView.getVisibility() != View.GONE) {
			hideEmojiPanel();
		}

		if (keyboardWatcher != null) {
			keyboardWatcher.startListening();
			keyboardWatcher.removeListener(this);
			keyboardWatcher = null;
		}
	}

	private void resizePanel(int height) {
		ViewGroup.LayoutParams layoutParams = emojiPanelView.getLayoutParams();
		layoutParams.height = height;
		emojiPanelView.setLayoutParams(layoutParams);

		int tabHeight = CommonUtils.dpToPx(activity, 32.0f);
		layoutParams = dotBar.getLayoutParams();
		layoutParams.height = tabHeight;

		DisplayMetrics dm = AppUtils.getDisplayMetrics((Context) activity);
		int gap = CommonUtils.dpToPx(activity, 1.0f);
		// Grid height is the panel height minus the 32 dp tab bar, 36 dp more and 2 px; at a
		// density of 1, a 300 px panel leaves 230 px.
		int gridViewHeight = height - tabHeight
				- CommonUtils.dpToPx(activity, 36.0f) - 2;
		int itemWidthSm = dm.widthPixels / 7;// 每格的宽度带间隙
		// Continuing that example on a 1080 px wide screen, 7-column cells are 154 by 76 and other
		// cells 540 by 57, from 230 / 4 - 1 rounded.
		int itemHeightSm = gridViewHeight / 3;
		int itemWidthLg = dm.widthPixels / 2;
		int itemHeightLg = (int) (1.0f * gridViewHeight / 4 - gap + 0.5f);
		for (View view : gridViews) {
			GridView gridView = (GridView) view;
			FaceGridAdapter adapter = (FaceGridAdapter) gridView.getAdapter();
			// Only 7-column grids get the small cell size; every other column count uses the large
			// one.
			if ((int) gridView.getTag() == 7) {
				adapter.setItemSize(itemWidthSm, itemHeightSm);
			} else {
				adapter.setItemSize(itemWidthLg, itemHeightLg);
			}
		}
		heightReady = true;
	}

	protected void onPanelHidden() {
	}

	protected void onPanelShown() {
	}

	protected void onKeyboardHidden() {
	}

	protected void onKeyboardHeightChanged(int height) {
	}

	/**
	 * With true, a hidden panel becomes INVISIBLE so it keeps its height behind the keyboard
	 * without firing onPanelShown; with false it becomes VISIBLE and fires the hook. A panel that
	 * is already VISIBLE is left alone.
	 */
	private void showPanel(boolean show) {
		if (!heightReady)
			updatePanelHeight();
		if (emojiPanelView.getVisibility() != View.VISIBLE) {
			if (show) {
				emojiPanelView.setVisibility(View.INVISIBLE);
			} else {
				emojiPanelView.setVisibility(View.VISIBLE);

				onPanelShown();
			}
		}
	}

	@Override
	public void onKeyboardClosed() {
		AppLog.debug(TAG, "onSoftKeyboardClosed:" + 0);
		// Ignored unless the keyboard was marked shown, so repeated close reports have no effect.
		if (keyboardShown) {
			onKeyboardHidden();
			keyboardShown = false;
			// A user-closed keyboard also closes the panel, but a close started by
			// toggleEmojiPanel keeps it open and clears the flag.
			if (keyboardHiding) {
				keyboardHiding = false;
			} else {
				hideEmojiPanel();
			}
			inputField.setCursorVisible(false);
			// The toggle icon shows the keyboard when the panel stays open and the emoji icon
			// otherwise.
			if (emojiPanelView.getVisibility() != View.VISIBLE) {
				toggleBtn.setImageResource(emojiIconRes);
			} else {
				toggleBtn.setImageResource(keyboardIconRes);
			}
		}
	}

	@Override
	public void onKeyboardOpened(int height) {
		AppLog.debug(TAG, "onSoftKeyboardOpened:" + 0);
		// Acts on the first open and on any later change in height, and ignores repeats at the
		// same height.
		if (!keyboardShown || (keyboardShown && height != keyboardHeight)) {
			onKeyboardHeightChanged(height);
			keyboardShown = true;

			inputField.setCursorVisible(true);
			// A new height is stored and the panel resized at once, so the next swap with the
			// keyboard keeps the layout at the same height.
			if (height != keyboardHeight) {
				keyboardHeight = height;
				updatePanelHeight();
			}
			showPanel(true);
			toggleBtn.setImageResource(emojiIconRes);
		}
	}
}
