/*
 * Shows the user's local recorded works, which are queued for upload, as a three-column grid with
 * keyword filtering, upload progress and a multi-select delete mode. setupViews builds workList
 * from the stored upload records and works out each item's uploaded percent from the saved block
 * results. getCachedWorks filters workList into filteredList. EventBus messages update the status
 * or progress of matching works in workList, filteredList and the adapter, matched by
 * Md5Helper.joinMd5 of song id and mp3 path. After a successful "song.delSongList" response,
 * onDataReady prunes the selected works, saves the remaining records and leaves edit mode.
 */
package com.fenvovan.fragments;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.database.SongDbManager;
import com.database.table.LocalSongTable;
import com.http.HttpConfig;
import com.http.HttpJsonResponse;
import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.fenvovan.AppConfig;
import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.component.LoadingLayout;
import com.fenvovan.component.WrapGridManager;
import com.fenvovan.component.pulltorefresh.PullToRefreshBase;
import com.fenvovan.controller.SearchBar;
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

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWorksFragment extends BaseWorkInfoFragment implements View.OnClickListener {
    /**
     * Every work built from the stored upload records. filteredList is taken from it, and
     * applyDeleteSelection saves it back.
     */
    private List<WorkInfo> workList;
    private View deleteBox;
    /**
     * Shows how many works are selected. setupViews starts it at 0.
     */
    TextView selectNumText;
    Button deleteButton;
    protected int tabPosition;
    private LoadingLayout loadingLayout;
    protected SearchBar keywordHelper;
    /**
     * True while delete-selection mode is on. Only toggleEditMode flips it.
     */
    protected boolean isEditing = false;
    /**
     * One list instance, cleared and refilled by each getCachedWorks call. syncWorkProgress and
     * event 1061 treat its indices as the adapter's positions.
     */
    private List<WorkInfo> filteredList = new ArrayList<>();
    @Override
    protected boolean isLoadMoreDisabled() {
        return true;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected int getAdapterType() {
        return 13;
    }

    @Override
    protected boolean isUsingLocalCache() {
        return true;
    }

    /**
     * Key passed to AppSettings both when loading and when saving the upload list. Subclasses can
     * override it to use another stored list.
     */
    protected int getStorageType() {
        return 0;
    }

    @Override
    protected int getSourceType() {
        return 1;
    }

    @Override
    protected List<WorkInfo> getCachedWorks() {
        filteredList.clear();
        String why = getRequestTag();
        if (workList != null && workList.size() > 0) {
            boolean isEmpty = TextUtils.isEmpty(why);
            if (isEmpty) {
                filteredList.addAll(workList);
            } else {
                for (WorkInfo info : workList) {
                    if (info.song != null && info.song.name != null) {
                        if (info.song.name.contains(why)) {
                            filteredList.add(info);
                        }
                    }
                }
            }

        }
        return filteredList;
    }

    @Override
    protected String getRequestTag() {
        if (keywordHelper != null) {
            return keywordHelper.getKeyword();
        }
        return "";
    }

    @Override
    protected int getUserId() {
        // Requires a logged-in token; tokenInfo is read without a null check.
        return AppConfig.getInstance().tokenInfo.uid;
    }
    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findViewInRoot(R.id.list);
        recyclerView.setLayoutManager(new WrapGridManager(getContext(), 3));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        loadingLayout = (LoadingLayout) findViewInRoot(R.id.loading_layout);
        loadingLayout.showContent();
        View root = loadingLayout.getEmptyView();
        TextView tips = (TextView) root.findViewById(R.id.tips_info_tv);
        TextView action = (TextView) root.findViewById(R.id.tips_action_tv);
        showEmptyTips(tips, action);

        // Both pull directions start enabled. onNoMoreData narrows this to pulling from the start
        // only.
        pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    protected void onNoMoreData() {
        pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    protected void loadFirstPage() {
        // Builds one request holding the song-list call plus the "song.delSongList" command and
        // hands it to dataLoader. This fragment receives the result through onDataReady or
        // onError.
        ApiRequest apiRequest = new ApiRequest("song._getUserSongList");
        apiRequest.addCommand("song.delSongList");
        dataLoader.load(this, apiRequest);
    }

    protected boolean isDefaultTab() {
        return tabPosition == 0;
    }

    /**
     * Acts only on the default tab, position 0. Each call flips edit mode, shows or hides the
     * delete box to match, and switches the adapter's selection mode.
     */
    protected void toggleEditMode() {
        if (isDefaultTab()) {
            if (isEditing) {
                deleteBox.setVisibility(View.GONE);
            } else {
                deleteBox.setVisibility(View.VISIBLE);
            }
            isEditing = !isEditing;
            adapter.setSelectMode(isEditing);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete:
                // The delete needs confirmation first: the dialog's confirm and cancel listeners
                // receive both this fragment and the dialog.
                final AlertDialog dialog = AlertDialog.newInstance(getString(R.string.title_tip), getString(R.string.delete_song), getString(R.string.ok), getString(R.string.cancel));
                dialog.setConfirmListener(new SendWorksClickListener(this, dialog));
                dialog.setCancelListener(new com.fenvovan.fragments.CancelClickListener(this, dialog));
                dialog.setGravity(Gravity.CENTER);
                dialog.show(getChildManager(), "deleteSong");
                break;
            case R.id.action_right:
                // Uploads are stopped only when entering edit mode. Leaving edit mode does not
                // restart them here.
                if (!isEditing) {
                    UploadServiceHelper.stopUpload(getContext());
                }
                toggleEditMode();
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
        return inflater.inflate(R.layout.frag_my_works, container, false);
    }

    @Override
    public void onEventMainThread(EventMessage2 event) {
        super.onEventMainThread(event);
        // Data is "md5,progress" text. For example, "ab12,40" updates the work whose md5 is "ab12"
        // to 40.
        if (event.type == 2079) {
            String[] d = event.data.toString().split(",");
            syncWorkProgress(d[0], Integer.parseInt(d[1]));
        }
    }
    /**
     * Records the tab. On tab 0 it acts like the action_right button: it stops uploads when
     * entering edit mode and then flips edit mode, so two calls with 0 return to the first state.
     */
    protected void setTabPosition(int position) {
        tabPosition = position;
        if (tabPosition == 0) {
            if (!isEditing) {
                UploadServiceHelper.stopUpload(getContext());
            }
            toggleEditMode();
        }
    }

    @Override
    public void onResult(int type, String why) {
        // Every search result reloads page 0; the type and keyword arguments are not used, and the
        // keyword is read again through getRequestTag.
        loadPage(0);
    }

    /**
     * Mirrors the progress the adapter applied into filteredList at the same index. Only indices
     * from 0 to size - 1 are copied.
     */
    private void syncWorkProgress(String md5, int sort) {
        // Nothing happens before the adapter exists or while it is empty.
        if (adapter != null && adapter.getItemCount() > 0) {
            // updateProgress returns the index it changed. The score copied below keeps
            // filteredList equal to the adapter.
            int updated = adapter.updateProgress(md5, sort);
            if (updated >= 0 && updated < filteredList.size()) {
                filteredList.get(updated).score = adapter.getItem(updated).score;
            }

        }
    }

    /**
     * Creates the subclass through its no-argument constructor and stores position under
     * "position". Events 1067 and 1068 compare against that argument. If reflection fails, the
     * exception is printed and null is returned.
     */
    public static final MyWorksFragment createFragment(int position, Class<? extends MyWorksFragment> clazz) {
        MyWorksFragment fragment = null;
        try {
            fragment = clazz.newInstance();
            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putInt("position", position);
            fragment.setArguments(fragmentArgs);
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return fragment;
    }

    public void onEventMainThread(final EventMessage eventMessage) {
        // Handles upload and tab events from EventBus. The data format depends on the type.
        switch (eventMessage.type) {
            case 1061:
                // Only the md5 before the first comma is used. The work is removed from
                // filteredList by adapter index, then from workList and the adapter's list, and
                // the view is refreshed.
                String delMd5 = eventMessage.data.toString().split(",")[0];
                if (adapter != null) {
                    int index = adapter.indexOfTitle(delMd5);
                    if (index >= 0 && index < filteredList.size()) {
                        removeWork(filteredList.remove(index));
                        adapter.notifyDataSetChanged();
                        scheduleRefresh();
                    }
                }
                break;
            case 1063:
                // Sets status 3 on both the filtered item and the adapter row at the matching
                // index.
                String tag = eventMessage.data.toString();
                if (adapter != null) {
                    int index = adapter.indexOfTitle(tag);
                    if (index >= 0) {
                        if (filteredList != null && filteredList.size() > 0 && index < filteredList.size()) {
                            filteredList.get(index).sortOrder = 3;
                        }
                        adapter.updateStatus(index, 3);
                    }
                }
                break;
            case 1066:
                // Data is "md5,status". Only the first work in workList whose joined md5 matches
                // is updated; its adapter row also becomes the uploading index.
                String[] d = eventMessage.data.toString().split(",");
                tag = d[0];
                int sortOrder = Integer.parseInt(d[1]);
                int cnt = this.workList.size();
                for (int i = 0; i < cnt; i++) {
                    WorkInfo w = this.workList.get(i);
                    String md5 = Md5Helper.joinMd5(w.song.id, w.song.mp3Path);
                    if (tag.equals(md5)) {
                        this.workList.get(i).sortOrder = sortOrder;
                        int index = adapter.indexOfTitle(tag);
                        if (index >= 0) {
                            adapter.updateStatus(index, sortOrder);
                            adapter.setUploadingIndex(index);
                        }
                        break;
                    }
                }
                break;
            case 1062:
                // Sets status 2 on the first matching work and its adapter row. The data is the
                // md5 alone.
                AppLog.error("Chat", "OnError");
                tag = eventMessage.data.toString();
                cnt = this.workList.size();
                for (int i = 0; i < cnt; i++) {
                    WorkInfo w = this.workList.get(i);
                    String md5 = Md5Helper.joinMd5(w.song.id, w.song.mp3Path);
                    if (tag.equals(md5)) {
                        this.workList.get(i).sortOrder = 2;
                        int index = adapter.indexOfTitle(tag);
                        if (index >= 0) {
                            adapter.updateStatus(index, 2);
                        }
                        break;
                    }
                }
                break;
            case 1067:
                // Data is the Integer tab position. Only the fragment whose "position" argument
                // equals it reacts.
                int pos = (int)eventMessage.data;
                if (pos == getArguments().getInt("position")) {
                    setTabPosition(pos);
                }
                break;
            case 1068:
                // Same handling as 1067: on tab 0, setTabPosition flips edit mode.
                pos = (int)eventMessage.data;
                if (pos == getArguments().getInt("position")) {
                    setTabPosition(pos);
                }
                break;
        }
    }

    @Override
    protected void setupViews(View root) {
        super.setupViews(root);
        List<SingRecordData> records = null;
        try {
            // A failure reading the stored list is printed and leaves records null, which gives an
            // empty workList.
            records = AppSettings.getInstance().getUploadSongList(getStorageType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.workList = new ArrayList<>();
        if (records != null && records.size() > 0) {
            // Saved upload state is JSON for UploadInfo, stored in these preferences under the mp3
            // path.
            SharedPreferences sp = getContext().getSharedPreferences(HttpConfig.PREFS_NAME, Context.MODE_PRIVATE);
            for (SingRecordData r : records) {
                if (r == null) {
                    continue;
                }
                SongInfo original = SongDbManager.getInstance().getSongById(r.musicID);
                SongSummary song = new SongSummary(r, original);
                WorkInfo w = new WorkInfo();;
                w.recordData = r;
                w.song = song;
                // pending marks works built here; applyDeleteSelection deletes only pending works.
                // score holds the uploaded percent and sortOrder holds the upload status.
                w.pending = true;
                w.score = 0;
                w.sortOrder = r.uploadStatus;
                w.song.showType = r.limitCode;
                if (!TextUtils.isEmpty(w.song.mp3Path)) {
                    File file = new File(w.song.mp3Path);
                    if (file.exists()) {
                        String uploadSerial = w.song.mp3Path;
                        String lastResults = sp.getString(uploadSerial, null);
                        if (!TextUtils.isEmpty(lastResults)) {
                            UploadInfo uploadInfo = GsonHelper.fromJson(lastResults, UploadInfo.class);
                            long fileSize = file.length();
                            // Every block counts blockSize bytes except the last success entry,
                            // which takes the remainder. For example, fileSize 1003 with
                            // blockCount 4 gives blockSize 250. Successes [true,true,false,true]
                            // then add 250+250+(1003-750) = 753, giving 75 percent.
                            int blockSize = (int) (fileSize / uploadInfo.blockCount);
                            int uploadedSize = 0;
                            for (int i = 0; i < uploadInfo.isSuccesses.size(); i ++) {
                                boolean result = uploadInfo.isSuccesses.get(i);
                                if (result) {
                                    if (i == uploadInfo.isSuccesses.size() - 1) {
                                        uploadedSize += fileSize - i * blockSize;
                                    } else {
                                        uploadedSize += blockSize;
                                    }
                                }
                            }
                            // For a zero-length file, 0/0f is NaN, and casting NaN to int gives 0.
                            float percent = uploadedSize / (fileSize * 1.0f);
                            int display = (int) (percent * 100);
                            w.score = display;
                        }
                    }
                }
                this.workList.add(w);
            }
        }
        UploadServiceHelper.checkUploading(getContext());

        deleteBox = findViewInRoot(R.id.box_delete);
        selectNumText = (TextView) findViewInRoot(R.id.tv_selete_num);
        selectNumText.setText(getString(R.string.select_many_song, 0));
        deleteButton = findButton(R.id.btn_delete);

        deleteButton.setOnClickListener(this);
        adapter.setSelectionListener(new SelectionCountListener(this));
        // The search bar calls back into onResult. The immediate onResult call loads the first
        // page with the current keyword.
        keywordHelper = new SearchBar(root, position, this);
        onResult(position, keywordHelper.getKeyword());
    }
    /**
     * Fills the empty-state view with the no-songs tip, its picture and a sing action.
     */
    protected void showEmptyTips(TextView tipsView, TextView actionView) {
        tipsView.setText(R.string.tips_no_songs);
        tipsView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tip_no_songs_pic), null, null);
        actionView.setText(R.string.action_sing);
        actionView.setOnClickListener(new FinishActivityClickListener(this));
    }

    /**
     * Removes by equality from workList and from the adapter's list without notifying the adapter.
     * Callers refresh the view themselves.
     */
    private void removeWork(WorkInfo w) {
        if (workList != null && workList.size() > 0) {
            workList.remove(w);
        }
        if (adapter != null && adapter.getItemCount() > 0) {
            adapter.getWorks().remove(w);
        }
    }
    @Override
    public void onDataReady(Object holder, int requestType, String why) {
        if ("song.delSongList".equals(why) && holder instanceof JSONObject && isDefaultTab()) {
            AppLog.error("Chat", "Tag : " + why + "  " + adapter.getItemCount() + "   " + requestType + "  " + tabPosition);
            HttpJsonResponse resp = new HttpJsonResponse((JSONObject) holder);
            if (resp.isSuccess()) {
                AppLog.error("Chat", "onLoadDataFinish " + adapter.getSelectedPositions().toString());
                ToastUtil.showShort(R.string.delete_song_success);
                // Must run before deleteSelected, because applyDeleteSelection reads the selected
                // positions from the adapter. Passing false prunes only workList and saves it, and
                // deleteSelected then drops the rows.
                applyDeleteSelection(false);
                adapter.deleteSelected();
                // Leaves edit mode, here and in the header: each fragment compares this tab
                // position with its own "position" argument.
                EventBus.getDefault().post(new EventMessage(1068, Integer.valueOf(tabPosition)));
                if (adapter.getItemCount() <= 0) {
                    loadingLayout.showEmpty();
                    pullToRefresh.setVisibility(View.GONE);
                } else {
                    loadingLayout.showContent();
                    pullToRefresh.setVisibility(View.VISIBLE);
                }
            } else {
                ToastUtil.showShort(R.string.delete_song_failed);
            }
        } else {
            if (adapter.getItemCount() == 0) {
                loadingLayout.showEmpty();
                pullToRefresh.setVisibility(View.GONE);
            } else {
                loadingLayout.showContent();
                pullToRefresh.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onError(String why, HttpError error) {
        super.onError(why, error);
    }

    /**
     * Drops the selected works from the work list and saves the remaining records.
     * @param update also removes them from the adapter, unpublishes them in the local song table and refreshes the view
     */
    final void applyDeleteSelection(boolean update) {
        // Collects the joined md5 of each selected pending work. Selected non-pending works are
        // left out.
        JSONArray array = new JSONArray();
        Set<Integer> selections = adapter.getSelectedPositions();
        if (selections != null && selections.size() > 0) {
            for (int pos : selections) {
                WorkInfo w = adapter.getItem(pos);
                if (w != null && w.pending) {
                    String md5 = Md5Helper.joinMd5(w.song.id, w.song.mp3Path);
                    array.put(md5);
                }
            }
        }
        int cnt = array.length();
        if (cnt > 0) {
            List<WorkInfo> dels = null;
            cnt = array.length();
            // Compares every workList entry against every collected md5. A work is added to dels
            // once for each md5 it matches.
            for (int i = 0; i < workList.size(); i++) {
                WorkInfo w = workList.get(i);
                for (int j = 0; j < cnt; j++) {
                    try {
                        String md5 = Md5Helper.joinMd5(w.song.id, w.song.mp3Path);
                        String s = array.getString(j);
                        if (s.equals(md5)) {
                            if (dels == null) {
                                dels = new ArrayList<>();
                            }
                            dels.add(w);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (dels != null && dels.size() > 0) {
                for (WorkInfo w : dels) {
                    // With update, each work also leaves the adapter and its row in the local song
                    // table gets publish 0; without update, only workList loses it.
                    if (update) {
                        removeWork(w);
                        ContentValues values = new ContentValues();
                        values.put("publish", 0);
                        LocalSongTable.update(values, (int) w.song.id, w.song.mp3Path);
                    } else if (workList != null && workList.size() > 0) {
                        workList.remove(w);
                    }
                }
            }
        }
        // records stays null when workList is empty, so null rather than an empty list is saved.
        List<SingRecordData> records = null;
        if (workList != null && workList.size() > 0) {
            for (WorkInfo w : workList) {
                if (records == null) {
                    records = new ArrayList<>();
                }
                records.add(w.recordData);
            }
        }
        AppSettings.getInstance().saveUploadSongList(getStorageType(), records);
        if (update) {
            if (adapter.getItemCount() <= 0) {
                loadingLayout.showEmpty();
            } else {
                loadingLayout.showContent();
            }
            adapter.notifyDataSetChanged();
        }
    }
}
