/*
 * Bottom-anchored dialog that lists songs through a KtvSongAdapter. It supports keyword search,
 * lets the user open SongActivity, and can queue the current user with a track copied from the
 * "qc.mp3" asset. Typing in the input drives the adapter's search or reset and the no-result tip.
 * A DownloadStateListener is registered against the list, and EventBus messages either refresh the
 * songs or close the screen. Views are built in onCreateView, and onDestroyView unregisters the
 * bus and releases the helper and the adapter.
 */
package com.fenvovan.ktv.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvovan.AppApplication;
import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.activity.SongActivity;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.dialog.BaseCustomDialog;
import com.fenvovan.event.EventMessage3;
import com.fenvovan.ktv.KtvQueueController;
import com.fenvovan.ktv.KtvRoomManager;
import com.fenvovan.ktv.adapter.KtvSongAdapter;
import com.fenvovan.ktv.utils.KtvAnalyticsHelper;
import com.fenvovan.model.SongInfo;
import com.fenvovan.util.DownloadStateListener;
import com.utils.FileUtils;
import com.utils.RecyclerHelper;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ChosenSongDialogFragment extends BaseCustomDialog implements View.OnClickListener, TextWatcher {
    private RecyclerView recyclerView;
    private KtvSongAdapter adapter;
    private TextView tipView;
    EditText inputView;
    private View rootView;
    private DownloadStateListener listHelper;
    private View clearButton;
    private View headerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.BOTTOM);

        // Unregistered in onDestroyView. Events are delivered to onEventMainThread on the main
        // thread.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        v = inflater.inflate(R.layout.chosen_song_dialog_layout, container, false);
        // Kept so initViews can look up the top bar through it.
        rootView = v;
        initViews(v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Both are null-checked because they are only created in initViews.
        if (listHelper != null) {
            listHelper.unregister();
        }
        if (adapter != null) {
            adapter.releaseAll();
        }
    }

    /**
     * Type 2093 asks the activity stack manager to finish the activities above the host and then
     * dismisses the dialog. Type 2006 reloads the adapter's songs. Every other type is ignored.
     */
    public void onEventMainThread(EventMessage3 event) {
        switch (event.type) {
            case 2093:
                ActivityStackManager.getInstance().finishActivitiesAbove(getActivity());
                dismissAllowingStateLoss();
                break;
            case 2006:
                if (adapter != null) {
                    adapter.refreshSongs();
                }
                break;
        }
    }

    private void initViews(View v) {
        clearButton = v.findViewById(R.id.search_del_all);
        // Starts hidden. onTextChanged shows it only while the input has text.
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(this);
        tipView = (TextView) v.findViewById(R.id.tv_content);
        tipView.setOnClickListener(this);
        inputView = (EditText) v.findViewById(R.id.edit_input);
        inputView.addTextChangedListener(this);
        recyclerView = (RecyclerView) v.findViewById(R.id.list);
        RecyclerHelper.setupWrapLinear(recyclerView, false);
        // Registered here and unregistered in onDestroyView. It is handed the same adapter that
        // the list uses.
        listHelper = new DownloadStateListener(recyclerView,true);
        listHelper.register();
        v.findViewById(R.id.ibtn_search).setOnClickListener(this);
        v.findViewById(R.id.cancel).setOnClickListener(this);
        KtvSongAdapter _adapter = new KtvSongAdapter(this, true);
        listHelper.setAdapter(_adapter);
        recyclerView.setAdapter(_adapter);
        adapter = _adapter;
        adapter.setSearchMode(true);
        adapter.setItemClickListener(new ChosenSongClickListener(this));
        // Uses the display width as the root's minimum width, so the bottom dialog spans the
        // screen.
        final DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(dm); // 获取分辨率
        v.setMinimumWidth(dm.widthPixels);
        LayoutInflater inflater = LayoutInflater.from(AppApplication.getInstance());
        // Header row inserted into the adapter. Its play button is handled by the btn_play case in
        // onClick.
        headerView = inflater.inflate(R.layout.song_opera_arias_item, null);
        headerView.setVisibility(View.VISIBLE);
        headerView.setLayoutParams(
                new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        _adapter.setHeaderView(headerView);
        headerView.findViewById(R.id.btn_play).setOnClickListener(this);
        CheckBox checkBox = (CheckBox) v.findViewById(R.id.ktv_play_original_ck);
        AppSettings as = AppSettings.getInstance();
        boolean on = as.isKtvPlayOriginal();
        checkBox.setChecked(on);
        checkBox.setOnCheckedChangeListener(new ChosenSongCheckedListener(this));
        // The checkbox is hidden only when both sing mode and play-original are off. For example,
        // sing mode off with play-original on still shows it.
        if (!as.isSingMode() && !on) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
        }
        adapter.setItemClickListener(new ChosenSongItemListener(this));
        rootView.findViewById(R.id.rl_top_bar).setOnTouchListener(new ChosenSongTouchListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_del_all:
                inputView.setText("");
                break;
            case R.id.tv_content:
                hideKeyboard(inputView);
                break;
            case R.id.ibtn_search:
                Context context = v.getContext();
                Intent intent = new Intent(context, SongActivity.class);
                context.startActivity(intent);
                break;
            case R.id.cancel:
                dismissAllowingStateLoss();
                break;
            case R.id.btn_play:
                // Only closes the dialog when the current user's uid matches the manager's current
                // uid or the user is already on the mic. Otherwise it queues the user with the
                // bundled track.
                KtvRoomManager manager = KtvRoomManager.getInstanceIfCreated();
                int uid = com.fenvovan.AppConfig.getInstance().tokenInfo.uid;
                if (manager.getCurrentUid() == uid) {
                    dismissAllowingStateLoss();
                    return;
                }
                if (manager.isOnMic(uid)) {
                    dismissAllowingStateLoss();
                    return;
                }
                hideKeyboard(inputView);
                SongInfo data = new SongInfo();
                // The asset is copied into internal files only when absent, then reused. If the
                // file still does not exist after copying, the dialog closes without queueing.
                File file = new File(getContext().getFilesDir(), "qc.mp3");
                if (!file.exists()) {
                    FileUtils.copyAssetToFile("qc.mp3", file.getAbsolutePath());
                    if (!file.exists()) {
                        dismissAllowingStateLoss();
                        return;
                    }
                }
                data.music = file.getAbsolutePath();
                manager.setCurrentSong(data);
                // The song entry has id 0, the localized name, an empty lyric and isChorus 0. A
                // JSONException is only logged, which leaves whatever fields were put before it.
                JSONObject songObj = new JSONObject();
                try {
                    songObj.put("id", 0);
                    songObj.put("name", getString(R.string.sing_opera_arias));
                    songObj.put("lyric", "");
                    songObj.put("isChorus", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The user id is passed as a decimal string built by concatenation.
                KtvQueueController.peekInstance().joinQueue(300L, "" + UserInfoManager.getInstance().getMyUidValue(), songObj.toString());
                KtvAnalyticsHelper.getInstance().recordSingQueue();
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows whenever the dialog resumes, such as on return from the SongActivity
        // opened by the search button.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (adapter != null) {
            // Non-empty text searches and shows the clear button. Empty text clears the keyword,
            // reloads the full list and hides the button.
            if (!TextUtils.isEmpty(s)) {
                adapter.searchSongs(s.toString());
                clearButton.setVisibility(View.VISIBLE);
            } else {
                adapter.clearKeyword();
                adapter.refreshSongs();
                clearButton.setVisibility(View.GONE);
            }
        }
        // Runs even when the adapter is null, in which case the tip is shown.
        updateTipText(getString(R.string.search_no_result), adapter);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void updateTipText(String content, KtvSongAdapter _adapter) {
        // The tip shows when there is no adapter or it has zero items. An empty content string
        // keeps the previous text.
        boolean visible = _adapter == null || _adapter.getItemCount() == 0;
        if (!TextUtils.isEmpty(content)) {
            tipView.setText(content);
        }
        tipView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the soft keyboard for the window that holds v. Flag 0 adds no extra hide conditions.
     */
    void hideKeyboard(View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

}
