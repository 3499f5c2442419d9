/*
 * Shows one catalog's songs in a three-column grid, paged through "musicbox.listMusicSheet" with
 * the catalog's umsId, and lets the user play, delete or move them. Tapping a song outside edit
 * mode, or tapping play-all, builds a command for the catalog and hands it to PlayListManager;
 * when a non-null play list comes back, the activity finishes. The edit button opens delete and
 * move options, and choosing one enters edit mode, where taps toggle ids in selectedIds and the
 * bottom button becomes active once something is selected. Results of "musicbox.changeSongs"
 * arrive through onData, which drops the affected songs from the adapter and leaves edit mode.
 */
package com.fenvovan.musicbox;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.http.HttpJsonResponse;
import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.fenvovan.R;
import com.fenvovan.adapter.BaseListAdapter;
import com.fenvovan.adapter.SongRecommAdapter;
import com.fenvovan.api.ApiClient;
import com.fenvovan.dialog.BottomOptionsDialog;
import com.fenvovan.fragments.SimpleCmdListFragment;
import com.fenvovan.fragments.SimpleListFragment;
import com.fenvovan.model.MusicBoxCatalog;
import com.fenvovan.model.SongSummary;
import com.fenvovan.net.UrlParams;
import com.fenvovan.util.ActivityView;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.ErrorMessages;
import com.fenvovan.util.GridSpacingItemDecoration;
import com.fenvovan.util.ResourceUtils;
import com.fenvovan.util.ToastUtil;
import com.utils.AppLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicBoxPlayListFragment extends SimpleCmdListFragment<SongSummary>
        implements ActivityView.OnShownListener
        , View.OnClickListener
        , BottomOptionsDialog.OptionSelectListener, ApiClient.DataListener, PlayListManager.PlayListListener {
    /**
     * Read from the "CATALOG" argument in onCreate. playSong and applyPageParams use it without a
     * null check, so the fragment should be built by newInstance.
     */
    MusicBoxCatalog catalog;
    ApiClient dataManager;
    TextView editButton;
    View playAllButton;
    /**
     * The delete or move Runnable picked by the last option, stored by setBottomAction.
     */
    Runnable pendingAction;
    boolean editMode = false;

    /**
     * Ids of songs picked in edit mode. Both onOptionSelected and resetEditMode clear it, so a new
     * action never inherits an old selection.
     */
    private Set<Long> selectedIds = new HashSet<>();
    /**
     * Registered in onLazyViewCreated and unregistered in onFragmentDestroyView.
     */
    private RecyclerView.AdapterDataObserver adapterObserver = new MusicBoxEmptyObserver(this);
    private Runnable deleteAction = new MusicBoxRefreshTask(this);
    private Runnable moveAction = new MusicBoxCatalogMoveTask(this);
    private TextView bottomActionButton;
    /**
     * True once at least one song is selected; only then does the bottom button have a click
     * listener.
     */
    private boolean bottomActionActive = false;
    private String normalActionText;
    private String redActionText;

    /**
     * Joins the selected ids with commas and drops the trailing one. For example, {3, 7} gives
     * "3,7" or "7,3", since HashSet order is unspecified; an empty set gives "".
     */
    final String joinSelectedIds() {
        StringBuilder ids = new StringBuilder();
        for (long id : selectedIds) {
            ids.append(id).append(',');
        }
        int lastComma = ids.length() - 1;
        if (lastComma >= 0 && ids.charAt(lastComma) == ',') {
            ids.deleteCharAt(lastComma);
        }
        return ids.toString();
    }

    /**
     * Returns to the non-edit state: the edit button gets its plain label and is hidden when the
     * list is empty, the selection is cleared, the bottom button is hidden, and all items are
     * rebound so their checkboxes disappear.
     */
    private void resetEditMode() {
        if (editButton != null) {
            editButton.setText(R.string.edit);
            boolean isEmpty = adapter.isEmpty();
            editButton.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            editButton.setOnClickListener(this);
        }
        selectedIds.clear();
        setBottomVisible(false);
        setEditMode(false);
    }

    /**
     * Linear search for the first song whose id matches. An id of zero or less returns -1 without
     * searching, and so does an id not in the list.
     */
    private int indexOfSong(int id) {
        int resultIndex = -1;
        if (id > 0) {
            int size = adapter.getItems().size();
            SongSummary song;
            List<SongSummary> playList = adapter.getItems();
            for (int index = 0; index < size; ++index) {
                song = playList.get(index);
                if (song.id == id) {
                    resultIndex = index;
                    break;
                }
            }
        }
        return resultIndex;
    }

    @Override
    protected void onFragmentDestroyView() {
        super.onFragmentDestroyView();
        adapter.unregisterAdapterDataObserver(adapterObserver);
        dataManager.unregisterListener(this);
        PlayListManager.getInstance().removeListener(this);
    }

    /**
     * The chosen option's string resource id comes back through onOptionSelected.
     */
    public void showEditOptions() {

        List<Integer> songListOptions = new ArrayList<>();
        songListOptions.add(R.string.music_box_play_List_action_delete);
        songListOptions.add(R.string.music_box_play_List_action_move);

        BottomOptionsDialog.newInstance(songListOptions, true, this)
                .show(getChildFragmentManager(), "BottomOptionsDialog_PlayListAction");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_play_all:
                // 播放所有
                final SongSummary song = (SongSummary) adapter.getItem(0);
                playSong(song);
                break;
            case R.id.action_right:
                // The same header button opens the options outside edit mode and cancels inside
                // it, since onOptionSelected relabels it to a cancel text.
                if (!editMode) {
                    showEditOptions();
                } else {
                    // 取消当前状态，恢复到非编辑状态
                    resetEditMode();
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            catalog = args.getParcelable("CATALOG");
        }
    }

    @Override
    public void onShown() {
        resetEditMode();
    }

    /**
     * notifyDataSetChanged makes bindItem run again for every visible item, which shows or hides
     * the checkboxes for the new mode.
     */
    private void setEditMode(boolean editMode) {
        this.editMode = editMode;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPlayListChanged(List<SongSummary> songs) {
        PlayListManager.getInstance().removeListener(this);
        ActivityView host = getActivityView();

        if (host != null) {
            host.showLoading();
        }

        if (songs != null) {
            final Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    protected void setBottomVisible(boolean visible) {
        // bottomActionButton is looked up in onLazyViewCreated, so this must not run before that.
        bottomActionButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Active means red text plus a MusicBoxPlayClickListener; inactive means the plain text and no
     * listener, so taps do nothing. In both cases the bar is shown.
     */
    protected void setBottomActionState(boolean enable) {
        this.bottomActionActive = enable;
        if (bottomActionActive) {
            bottomActionButton.setText(redActionText);
            bottomActionButton.setTextColor(ResourceUtils.getAppColor(R.color.fontcolor_red));
            bottomActionButton.setOnClickListener(new MusicBoxPlayClickListener(this));
        } else {
            bottomActionButton.setTextColor(ResourceUtils.getAppColor(R.color.fontcolor_shallowblack));
            bottomActionButton.setText(normalActionText);
            bottomActionButton.setOnClickListener(null);
        }
        setBottomVisible(true);
    }

    /**
     * Builds the arguments for the list command and its empty-list text, then adds the catalog
     * that onCreate reads back under "CATALOG".
     */
    public static MusicBoxPlayListFragment newInstance(MusicBoxCatalog catalog) {
        MusicBoxPlayListFragment fragment = new MusicBoxPlayListFragment();
        Bundle args = SimpleCmdListFragment.newCmdArguments("musicbox.listMusicSheet", true,
                true, true, false
                , ResourceUtils.getString(R.string.music_box_play_List_empty));
        args.putParcelable("CATALOG", catalog);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.song_recomm_item;
    }

    @Override
    protected int getDefaultLayoutRes() {
        return R.layout.fragment_music_box_play_list;
    }

    @Override
    protected void onLazyViewCreated(View view, @Nullable Bundle state) {
        super.onLazyViewCreated(view, state);

        ActivityView host = getActivityView();
        if (host != null) {
            if (catalog != null) {
                host.setTitle(catalog.name);
            }
            editButton = (TextView) host.findViewById(R.id.action_right);
            editButton.setText(R.string.edit);
            editButton.setOnClickListener(this);
        }
        playAllButton = bindClick(R.id.btn_play_all, this);
        bottomActionButton = (TextView) findViewSafe(R.id.btn_bottom_action);
        adapter.setItemListener(new SongItemClickListener());
        adapter.registerAdapterDataObserver(adapterObserver);
        dataManager = ApiClient.getInstance();
        ApiRequest req = new ApiRequest("musicbox.changeSongs");
        dataManager.registerListener(this, req);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager(Context context) {
        // Three columns, matching the span count given to the spacing decoration in bindHolder.
        return new GridLayoutManager(context, 3);
    }

    @Override
    protected void bindHolder(SimpleListFragment.ListHolder holder) {
        super.bindHolder(holder);
        // The spacing is 8dp, converted to pixels for the current display.
        holder.addDecoration(new GridSpacingItemDecoration(false, 3, CommonUtils.dpToPx(getContext(), 8.0F), true));
        setListBackground(Color.parseColor("#F6F6F6"));
    }

    private void playSong(final SongSummary song) {
        ActivityView host = getActivityView();
        if (host != null) {
            host.showToast(getString(R.string.music_box_play_list_loading));
        }
        final PlayListManager playListManager = PlayListManager.getInstance();
        playListManager.addListener(this);
        // The umsId is passed as a string. For this cmd, createCommand stores it as the "umsId"
        // extra and makes the command pageable with page size 400.
        SongListCommand req = SongListCommand.createCommand("musicbox.listMusicSheet"
                , catalog.name
                , String.valueOf(catalog.umsId));
        // The tapped song's id is sent as "songId", since applyParams adds it when above zero. It
        // also gives the fetch its own cache file name in FetchSongsTask.
        if (song != null) {
            req.setSongId(song.id);
        }
        // setRequest starts the fetch at once and skips the cache; this fragment is already
        // registered to receive the result.
        playListManager.setRequest(req);
    }

    @Override
    protected void applyPageParams(String commandName, UrlParams params, int pageIndex) {
        super.applyPageParams(commandName, params, pageIndex);
        params.put("umsId", catalog.umsId);
    }

    @Override
    protected List<SongSummary> parseItems(boolean isFirstPage, JSONObject resp) {
        List<SongSummary> songs = new ArrayList<>();
        final JSONObject data = resp.optJSONObject("data");
        JSONArray list;
        if (data != null) {
            list = data.optJSONArray("list");
            if (list == null) {
                return songs;
            }
            final int length = list.length();
            for (int i = 0; i < length; ++i) {
                songs.add(new SongSummary(list.optJSONObject(i)));
            }
        }
        return songs;
    }

    @Override
    protected void bindItem(BaseListAdapter<SongSummary>.ItemHolder holder, SongSummary song, int position, int action) {
        SongRecommAdapter.bindSongView(getGlideManager(), holder, song, position, action);
        View checkbox = holder.findView(R.id.checkbox);

        if (editMode && selectedIds.contains(song.id)) {
            checkbox.setVisibility(View.VISIBLE);
        } else {
            checkbox.setVisibility(View.GONE);
        }

    }

    @Override
    public void onOptionSelected(int pos, int title, String key) {

        switch (title) {
            case R.string.music_box_play_List_action_delete:
                selectedIds.clear();
                setEditMode(true);

                setBottomAction(getString(R.string.music_box_play_List_action_delete_tips)
                        , getString(R.string.music_box_play_List_action_delete_select)
                        , deleteAction);
                editButton.setText(R.string.music_box_play_List_action_delete_cancel);
                break;
            case R.string.music_box_play_List_action_move:
                selectedIds.clear();
                setEditMode(true);
                setBottomAction(getString(R.string.music_box_play_List_action_move_tips)
                        , getString(R.string.music_box_play_List_action_move_select)
                        , moveAction);
                editButton.setText(R.string.music_box_play_List_action_move_cancel);
                break;
            default:
                break;
        }
    }

    @Override
    public void onData(String cmd, Object data) {
        // The cmd string is parsed back into its request parameters, so "songs" and "newUmsId" are
        // the values that were sent with the change request.
        Map<String, String> props = dataManager.parseParams(cmd);
        final String cmdName = props.get("cmd");
        if (cmdName.equals("musicbox.changeSongs")) {
            AppLog.debug("MusicBoxPlayListFragment", "ChangeMusicSongs");
            final JSONObject resp = (JSONObject) data;
            final HttpJsonResponse r = new HttpJsonResponse(resp);
            if (r.isSuccess()) {
                // The delete-success toast shows only for requests that carried no newUmsId.
                final String newUmsId = props.get("newUmsId");
                if (TextUtils.isEmpty(newUmsId)) {
                    ToastUtil.showShort(R.string.music_box_play_List_action_delete_success);
                }
                final String ids = props.get("songs");
                if (!TextUtils.isEmpty(ids)) {
                    // Each id is looked up again after the earlier removals, so indices stay
                    // valid. For "5,9", song 5 is removed first, then 9 is found in the shorter
                    // list. Ids that do not parse become 0 and are skipped.
                    final String[] idArray = ids.split(",");
                    final List<SongSummary> songs = adapter.getItems();

                    for (String idStr : idArray) {
                        final int index = indexOfSong(CommonUtils.parseIntOr(idStr, 0));
                        if (index != -1) {
                            songs.remove(index);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // An emptied list asks the list holder to load more data rather than leaving
                    // the grid empty.
                    if (adapter.isEmpty()) {
                        listHolder.loadMoreData();
                    }
                }
                // Edit mode ends after any successful change, whether or not songs were removed; a
                // failed response leaves the state untouched.
                resetEditMode();
            }
        }
    }

    @Override
    public void onError(String cmd, HttpError error) {
        // Any error on a registered command only shows a long toast; edit mode and the selection
        // stay as they are.
        ToastUtil.showLongText(ErrorMessages.getErrorMessage(error.getCode()));
    }

    /**
     * The bar always starts inactive, with no click listener until a song is selected.
     */
    protected void setBottomAction(String normalText, String redText, Runnable action) {
        this.normalActionText = normalText;
        this.redActionText = redText;
        this.pendingAction = action;

        setBottomActionState(false);
    }

    /**
     * In edit mode a tap toggles the song's id and its checkbox directly, without a rebind. The
     * bottom state changes only at the edges: the set going empty makes it inactive, and the set
     * reaching one item makes it active. For example: tap A (size 1, active), tap B (size 2, no
     * call), then untap both (sizes 1 then 0: active again, then inactive). Outside edit mode, a
     * tap plays the song.
     */
    private class SongItemClickListener extends BaseListAdapter.NoOpItemEventListener {

        @Override
        public void onItemClick(View view, int position) {
            if (adapter == null) {
                return;
            }
            SongSummary song = (SongSummary) adapter.getItem(position);
            if (editMode) {
                final View checkbox = view.findViewById(R.id.checkbox);
                if (selectedIds.contains(song.id)) {
                    checkbox.setVisibility(View.GONE);
                    selectedIds.remove(song.id);
                } else {
                    selectedIds.add(song.id);
                    checkbox.setVisibility(View.VISIBLE);
                }
                if (selectedIds.isEmpty()) {
                    setBottomActionState(false);
                } else if (selectedIds.size() == 1) {
                    setBottomActionState(true);
                }
            } else {
                playSong(song);
            }
        }
    }
}
