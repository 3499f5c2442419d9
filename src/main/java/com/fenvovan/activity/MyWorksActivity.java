/*
 * Shows the current token user's sung works in a three-column grid, with locally saved upload
 * records placed ahead of whatever the base class loads. Each local record becomes a WorkInfo
 * whose score holds upload progress in percent, rebuilt from block results kept in shared
 * preferences, and whose sortOrder holds the upload status. Upload events from the event bus
 * update progress, status and removal on both the works list and the adapter, using a shared
 * index. Manage mode pauses uploading and lets the user select items. A successful
 * song.delSongList response then drops the selected items from the adapter, from works and from
 * the saved upload list.
 */
package com.fenvovan.activity;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.database.SongDbManager;
import com.database.table.LocalSongTable;
import com.http.HttpJsonResponse;
import com.http.HttpConfig;
import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.fenvovan.AppConfig;
import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.component.LoadingLayout;
import com.fenvovan.component.WrapGridManager;
import com.fenvovan.component.pulltorefresh.PullToRefreshBase;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.event.EventMessage;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.model.SingRecordData;
import com.fenvovan.model.SongInfo;
import com.fenvovan.model.SongSummary;
import com.fenvovan.model.WorkInfo;
import com.fenvovan.model.gson.UploadInfo;
import com.fenvovan.util.ToastUtil;
import com.fenvovan.util.UploadServiceHelper;
import com.utils.AppLog;
import com.utils.GsonHelper;
import com.utils.Md5Helper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the manage label and the delete button.
 */
public class MyWorksActivity extends BaseWorkInfoActivity implements View.OnClickListener {
    protected TextView actionRightView; // 右上方文本叙述

    /**
     * 是否管理模式
     */
    private boolean manageMode = false;

    /**
     * Holds only the local upload records built in initContent. Because it inserts them at
     * adapter position 0, works index i and adapter position i refer to the same item, and the
     * event handlers rely on this.
     */
    private List<WorkInfo> works;
    /**
     * Bar holding the selection count and the delete button; toggleManageMode shows it only while
     * manage mode is on.
     */
    private View boxDelete;
    private LoadingLayout loadingLayout;
    TextView selectNumText;
    Button deleteButton;

    /**
     * Fills the empty view with the no-songs text and its picture above it, plus a sing action
     * handled by MyWorksBackClickListener.
     */
    protected void setEmptyViewTips(TextView tipText, TextView actionText) {
        tipText.setText(R.string.tips_no_songs);
        Drawable tip = getResources().getDrawable(R.drawable.tip_no_songs_pic);
        tipText.setCompoundDrawablesWithIntrinsicBounds(null, tip, null, null);
        actionText.setText(R.string.action_sing);
        actionText.setOnClickListener(new MyWorksBackClickListener(this));
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_myworks);
    }

    @Override
    protected void setupRecycler() {
        recyclerView = (RecyclerView) findViewById(R.id.list);
        // Change animations are turned off so the frequent progress and status updates redraw
        // items in place instead of cross-fading.
        recyclerView.setLayoutManager(new WrapGridManager(this, 3));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        loadingLayout.showContent();
        View view = loadingLayout.getEmptyView();
        setEmptyViewTips((TextView) view.findViewById(R.id.tips_info_tv),
                (TextView) view.findViewById(R.id.tips_action_tv));
        // Both pull directions start enabled; onListEnd later narrows this to pull-from-start
        // only.
        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    protected void initContent() {
        super.initContent();
        // Records are read from list key 0; a missing or empty list leaves works as it was, which
        // may still be null.
        List<SingRecordData> uploadList = AppSettings.getInstance().getUploadSongList(0);
        if (uploadList != null && uploadList.size() > 0) {
            if (works == null)
                works = new ArrayList<>();
            SharedPreferences sp = getSharedPreferences(HttpConfig.PREFS_NAME, MODE_PRIVATE);
            SongInfo songInfo;
            for (SingRecordData singRecordData : uploadList) {
                if (singRecordData == null)
                    continue;
                // Song details are looked up in the local song database by musicID and merged with
                // the record into one summary.
                songInfo = SongDbManager.getInstance().getSongById(singRecordData.musicID);
                SongSummary summary = new SongSummary(singRecordData, songInfo);
                WorkInfo workInfo = new WorkInfo();
                workInfo.recordData = singRecordData;
                workInfo.song = summary;
                // pending marks a local upload record, which deleteSelected checks for. score
                // starts at 0 and is reused as upload percent, and sortOrder carries the record's
                // uploadStatus.
                workInfo.pending = true;
                workInfo.score = 0;
                workInfo.sortOrder = singRecordData.uploadStatus;
                summary.limitCode = singRecordData.limitCode;
                if (!TextUtils.isEmpty(summary.mp3Path)) {
                    File file = new File(summary.mp3Path);
                    if (file.exists()) {
                        // Block state is stored as JSON in preferences keyed by the mp3 path, so
                        // progress is rebuilt only when both the file and that entry exist.
                        String uploadInfoStr = sp.getString(summary.mp3Path, null);
                        if (!TextUtils.isEmpty(uploadInfoStr)) {
                            final UploadInfo uploadInfo = GsonHelper.fromJson(uploadInfoStr, UploadInfo.class);
                            long fileSize = file.length();
                            // Each successful block counts blockSize bytes, except the last entry,
                            // which counts the remainder. With fileSize 1000 and blockCount 3,
                            // blockSize is 333, and successes true,false,true give 333 + (1000 -
                            // 666) = 667 bytes.
                            int blockSize = (int) (fileSize / uploadInfo.blockCount);
                            int progress = 0;
                            for (int i = 0; i < uploadInfo.isSuccesses.size(); ++i) {
                                if (uploadInfo.isSuccesses.get(i)) {
                                    if (i == (uploadInfo.isSuccesses.size() - 1)) {
                                        progress += (int) (fileSize - (i * blockSize));
                                    } else {
                                        progress += blockSize;
                                    }
                                }
                            }
                            // Float division is followed by truncation, so 667 of 1000 bytes
                            // becomes a score of 66.
                            workInfo.score = (int) ((progress / (fileSize * 1.0f)) * 100);
                        }
                    }
                }
                // Records keep their saved order, and each one becomes one grid item.
                works.add(workInfo);
            }
        }
        //判断当前是否在上传中
        UploadServiceHelper.checkUploading(this);
        if (works != null && works.size() > 0) {
            if (adapter.getWorks() != null) {
                adapter.getWorks().addAll(0, works);
                adapter.notifyDataSetChanged();
            } else {
                adapter.setWorks(works);
            }
        }
        actionRightView = (TextView) findViewById(R.id.action_right);
        actionRightView.setVisibility(View.VISIBLE);
        actionRightView.setOnClickListener(this);
        actionRightView.setText(R.string.manage);
        boxDelete = findViewById(R.id.box_delete);
        selectNumText = (TextView) findViewById(R.id.tv_selete_num);
        // The count starts at zero until selection changes arrive through the listener set below.
        selectNumText.setText(getString(R.string.select_many_song, 0));
        deleteButton = findButton(R.id.btn_delete);
        deleteButton.setOnClickListener(this);
        adapter.setSelectionListener(new MyWorksSelectionListener(this));
    }

    @Override
    protected void onListEnd() {
        // At the end of the list, pulling from the bottom is switched off.
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    protected boolean shouldLoadDelayed() {
        return true;
    }

    @Override
    public String getTitleText() {
        return getResources().getString(R.string.my_works);
    }

    @Override
    protected int getRequestType() {
        return 13;
    }

    @Override
    protected boolean hasHeader() {
        return true;
    }

    @Override
    protected boolean shouldUseCache() {
        return true;
    }

    @Override
    protected List<WorkInfo> getCachedList() {
        List<WorkInfo> list = new ArrayList<>();
        if (works != null && works.size() > 0)
            list.addAll(works);
        return list;
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
    }

    @Override
    protected int getItemLayout() {
        return 1;
    }

    @Override
    protected void requestSongList() {
        // One request names both the list api and the delete api, and onDataReady tells their
        // results apart by api name.
        ApiRequest request = new ApiRequest("song._getUserSongList");
        request.addApi("song.delSongList");
        requestManager.registerListener(this, request);
    }

    @Override
    protected int getWorksUid() {
        // Works shown belong to the uid held in the current token info.
        return AppConfig.getInstance().tokenInfo.uid;
    }

    @Override
    protected boolean checkUserState() {
        return true;
    }

    @Override
    public void onDataReady(Object data, int requestCode, String api) {
        AppLog.error("Chat", "Tag : " + api + "  " + adapter.getItemCount());
        if ("song.delSongList".equals(api) && data instanceof JSONObject) {
            HttpJsonResponse response = new HttpJsonResponse((JSONObject) data);
            if (response.isSuccess()) {
                ToastUtil.showShort(R.string.delete_song_success);
                // Order matters here: deleteSelected reads the adapter's selected positions to
                // find the local records to drop from works and from the saved upload list, so it
                // must run before adapter.deleteSelected removes those items. toggleManageMode
                // then flips the manage state back.
                deleteSelected(false);
                adapter.deleteSelected();
                toggleManageMode();
                if (adapter.getItemCount() <= 0) {
                    loadingLayout.showEmpty();
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    loadingLayout.showContent();
                    refreshLayout.setVisibility(View.VISIBLE);
                }
            } else {
                ToastUtil.showShort(R.string.delete_song_failed);
            }
            return;
        }
        // Any other response only chooses between the empty view and the list, based on the item
        // count.
        if (adapter.getItemCount() == 0) {
            loadingLayout.showEmpty();
            refreshLayout.setVisibility(View.GONE);
        } else {
            loadingLayout.showContent();
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onEventMainThread(EventMessage2 event) {
        super.onEventMainThread(event);
        // Type 2079 carries the text "title,progress"; the part after the comma must parse as an
        // integer, and a payload without a comma fails on infoArray[1].
        if (event.type == 2079) {
            String info = event.data.toString();
            String[] infoArray = info.split(",");
            updateWorkProgress(infoArray[0], Integer.parseInt(infoArray[1]));
        }
    }

    /**
     * updateProgress finds the item by title and returns its position. The new score is copied
     * into works at that same position, which lines up because local records sit at the front of
     * the adapter.
     */
    private void updateWorkProgress(String title, int progress) {
        if (adapter != null && adapter.getItemCount() > 0) {
            int index = adapter.updateProgress(title, progress);
            if (index > 0)
                works.get(index).score = adapter.getItem(index).score;
        }
    }

    @Override
    public void onError(String api, HttpError error) {
        super.onError(api, error);
    }

    public void onEventMainThread(EventMessage event) {
        // Type 1066 carries "key,status", where key is the joined md5 of song id and mp3 path.
        // works is searched for the first match, and its index is reused as the adapter position.
        if (event.type == 1066) {
            String info = event.data.toString();
            String[] infoArray = info.split(",");
            String srcTitle = infoArray[0];
            int status = Integer.parseInt(infoArray[1]);
            int count = works.size();
            int index = -1;
            for (int i = 0; i < count; ++i) {
                WorkInfo work = works.get(i);
                String title = Md5Helper.joinMd5(work.song.id, work.song.mp3Path);
                if (srcTitle.equals(title)) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                WorkInfo work = works.get(index);
                // Keeping sortOrder in works lets getCachedList and later events see the new
                // status.
                work.sortOrder = status;
                if (adapter != null && adapter.getItemCount() > 0) {
                    adapter.updateStatus(index, status);
                    adapter.setUploadingIndex(index);
                }
            }
        } else if (event.type == 1061) {
            String info = event.data.toString();
            String[] infoArray = info.split(",");
            String srcTitle = infoArray[0];
            if (adapter != null) {
                int index = adapter.indexOfTitle(srcTitle);
                if (index >= 0) {
                    works.remove(index);
                    adapter.getWorks().remove(index);
                    adapter.notifyDataSetChanged();
                    loadDataDelayed();
                }
            }
        } else if (event.type == 1062) {
            AppLog.error("Chat", "OnError");
            String srcTitle = event.data.toString();
            if (adapter != null) {
                int index = adapter.indexOfTitle(srcTitle);
                if (index >= 0) {
                    if (works != null && works.size() > 0 && index < works.size()) {
                        WorkInfo work = works.get(index);
                        work.sortOrder = 2;
                    }
                    adapter.updateStatus(index, 2);
                }
            }
        } else if (event.type == 1063) {
            String srcTitle = event.data.toString();
            if (adapter != null) {
                int index = adapter.indexOfTitle(srcTitle);
                if (index >= 0) {
                    if (works != null && works.size() > 0 && index < works.size()) {
                        WorkInfo work = works.get(index);
                        work.sortOrder = 3;
                    }
                    adapter.updateStatus(index, 3);
                }
            }
        }
    }

    /**
     * Removes the given object from works and from the adapter's list, skipping a list that is
     * empty.
     */
    private void removeWork(WorkInfo workInfo) {
        if (works != null && works.size() > 0)
            works.remove(workInfo);
        if (adapter != null && adapter.getItemCount() > 0)
            adapter.getWorks().remove(workInfo);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_right:
                if (!manageMode) {
                    // Entering manage mode stops the running upload first; leaving it does not
                    // restart uploading here.
                    UploadServiceHelper.stopUpload(this);
                }
                toggleManageMode();
                break;
            case R.id.btn_delete:
                // Deletion waits for confirmation; both listeners receive this activity and the
                // dialog.
                final AlertDialog dialog = AlertDialog.newInstance(getString(R.string.title_tip),
                        getString(R.string.delete_song), getString(R.string.ok), getString(R.string.cancel));
                dialog.setConfirmListener(new MyWorksDeleteListener(this, dialog));
                dialog.setCancelListener(new MyWorksDismissListener(this,dialog));
                dialog.setGravity(Gravity.CENTER);
                dialog.show(getSupportFragmentManager(), "deleteSong");
                break;
        }
    }

    /**
     * The label and delete bar are set from the old state before the flag flips, and then the
     * adapter follows the new state.
     */
    private void toggleManageMode() {
        if (manageMode) {
            actionRightView.setText(R.string.manage);
            boxDelete.setVisibility(View.GONE);
        } else {
            actionRightView.setText(R.string.cancel);
            boxDelete.setVisibility(View.VISIBLE);
        }
        manageMode = !manageMode;
        adapter.setSelectMode(manageMode);
    }

    /**
     * Collects the md5 keys of the selected items that are pending local records; other items are
     * skipped here.
     */
    final void deleteSelected(boolean removeFromDb) {
        JSONArray array = new JSONArray();
        Set<Integer> selectedPositions = adapter.getSelectedPositions();
        if (selectedPositions != null && selectedPositions.size() > 0) {
            for (int pos : selectedPositions) {
                WorkInfo workInfo = adapter.getItem(pos);
                if (workInfo != null && workInfo.pending)
                    array.put(Md5Helper.joinMd5(Long.valueOf(workInfo.song.id), workInfo.song.mp3Path));
            }
        }
        AppLog.error("Chat", "Array : " + array.toString());
        if (array.length() > 0) {
            List<WorkInfo> list = null;
            int count = array.length();
            // Every work is compared with every key, so a work is collected once for each key it
            // matches.
            for (int i = 0; i < works.size(); ++i) {
                WorkInfo info = works.get(i);
                for (int j = 0; j < count; ++j) {
                    try {
                        if (array.getString(j).equals(Md5Helper.joinMd5(info.song.id, info.song.mp3Path))) {
                            if (list == null) {
                                list = new ArrayList<>();
                            }
                            list.add(info);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (list != null && list.size() > 0) {
                for (WorkInfo info : list) {
                    // With removeFromDb the work leaves both lists and is marked publish 0 in the
                    // local song table; without it, only works loses it.
                    if (removeFromDb) {
                        removeWork(info);
                        ContentValues values = new ContentValues();
                        values.put("publish", 0);
                        LocalSongTable.update(values, (int) info.song.id, info.song.mp3Path);
                    } else {
                        if (works != null && works.size() > 0)
                            works.remove(info);
                    }
                }
            }
        }
        // The remaining records are saved as upload list 0, or null when none remain, so deleted
        // records do not come back on the next initContent.
        List<SingRecordData> uList = null;
        if (works != null && works.size() > 0) {
            uList = new ArrayList<>();
            for (WorkInfo info : works) {
                uList.add(info.recordData);
            }
        }
        AppSettings.getInstance().saveUploadSongList(0, uList);
        // Only the database path refreshes the view here; on the server path, onDataReady has the
        // adapter remove the items itself.
        if (removeFromDb) {
            if (adapter.getItemCount() <= 0) {
                loadingLayout.showEmpty();
            } else {
                loadingLayout.showContent();
            }
            adapter.notifyDataSetChanged();
            adapter.clearSelection();
        }
    }
}
