/*
 * Lists the user's music sheets fetched with the "musicbox.userMusicSheet" command, in one of
 * three modes. Browse mode opens a MusicBoxPlayListFragment on tap. Edit mode shows delete buttons
 * on non-default catalogs. Move mode, set when the arguments carry both a source catalog and a
 * song string, hides the source catalog and confirms a move on tap. Create, delete and changeSongs
 * requests go through the shared ApiClient, whose listener is registered in onLazyViewCreated and
 * unregistered in onFragmentDestroyView. onData routes each result by the "cmd" parameter parsed
 * from its tag and updates the adapter in place.
 */
package com.fenvovan.musicbox;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.http.HttpJsonResponse;
import com.fenvovan.net.UrlParams;
import com.fenvovan.R;
import com.fenvovan.adapter.BaseListAdapter;
import com.fenvovan.adapter.ItemClickCallback;
import com.fenvovan.api.ApiClient;
import com.fenvovan.dialog.BottomOptionsDialog;
import com.fenvovan.dialog.InputDialog;
import com.fenvovan.fragments.SimpleCmdListFragment;
import com.fenvovan.fragments.SimpleListFragment;
import com.fenvovan.model.MusicBoxCatalog;
import com.fenvovan.util.ActivityView;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.DialogUtils;
import com.fenvovan.util.DividerItemDecoration;
import com.fenvovan.util.ErrorMessages;
import com.fenvovan.util.ToastUtil;
import com.utils.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MusicBoxCatalogFragment extends SimpleCmdListFragment<MusicBoxCatalog> implements
        View.OnClickListener, BottomOptionsDialog.OptionSelectListener, InputDialog.OnConfirmListener,
        ActivityView.OnShownListener, ItemClickCallback, ApiClient.DataListener {


    /**
     * Belongs to the host activity's layout and is shared with other fragments; found in
     * onLazyViewCreated and stays null if no host was available then.
     */
    private TextView rightActionView;

    /**
     * When true, row taps are disabled and non-default catalogs show a delete button; only
     * setEditMode changes it.
     */
    private boolean editMode = false;

    /**
     * Assigned in onLazyViewCreated; createCatalog, deleteCatalog, onData, onError and
     * onFragmentDestroyView all need it set by then.
     */
    ApiClient requestManager;

    /**
     * Set only in onCreate, when both the FROM_CATALOG and MOVING_SONGS arguments are present, and
     * never cleared afterwards.
     */
    private boolean moveMode = false;
    MusicBoxCatalog sourceCatalog;
    String movingSongs;

    public static MusicBoxCatalogFragment newInstance() {
        // Both factories pass the same list command and flags, so browse and move mode load the
        // same catalog list.
        Bundle bundle = newCmdArguments("musicbox.userMusicSheet", true,
                false, true, false, "");
        MusicBoxCatalogFragment fragment = new MusicBoxCatalogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static MusicBoxCatalogFragment newMoveInstance(MusicBoxCatalog originCatalog, String moveSongs) {
        Bundle bundle = newCmdArguments("musicbox.userMusicSheet", true,
                false, true, false, "");
        // If either value is null the keys are left out, onCreate leaves moveMode false and the
        // result behaves like newInstance.
        if(originCatalog != null && moveSongs != null) {
            bundle.putParcelable("FROM_CATALOG", originCatalog);
            bundle.putString("MOVING_SONGS", moveSongs);
        }
        MusicBoxCatalogFragment fragment = new MusicBoxCatalogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void createCatalog(String name) {
        // The request only starts here; the new row is added in onData once the
        // "musicbox.createMusicSheet" result reports success.
        requestManager.createMusicSheet(name);
    }

    void deleteCatalog(MusicBoxCatalog catalog) {
        // The row stays until onData sees a successful delete and matches the umsId read back from
        // the request parameters.
        requestManager.delMusicSheet(catalog.umsId);
    }

    /**
     * Decides whether the delete option is offered; null items, an empty list or only default
     * catalogs give false.
     */
    private boolean hasDeletableCatalogs() {
        List<MusicBoxCatalog> items = adapter.getItems();
        if (items != null) {
            for (MusicBoxCatalog catalog : items) {
                if (catalog.isNotDefault()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void showNewCatalogDialog() {
        // This fragment is the confirm listener, so the entered name comes back through onConfirm.
        InputDialog.newInstance(getString(R.string.music_box_new_catalog_title),
                getString(R.string.music_box_new_catalog_name_hint, 8),
                8, this)
                .show(getChildFragmentManager(), "new_catalog_dialog");
    }

    private void setRightActionText(int textRes) {
        if (rightActionView != null) {
            rightActionView.setText(textRes);
            rightActionView.setVisibility(View.VISIBLE);
            // Reattaches this fragment as the click listener because the view is shared, so
            // whichever fragment called this last receives its clicks.
            rightActionView.setOnClickListener(this);
        }
    }

    @Override
    protected void onFragmentDestroyView() {
        super.onFragmentDestroyView();
        requestManager.unregisterListener(this);
    }

    public void showActionOptions() {
        List<Integer> options = new ArrayList<>();
        options.add(R.string.music_box_catalog_action_new);
        if (hasDeletableCatalogs()) {
            options.add(R.string.music_box_catalog_action_delete);
        }
        BottomOptionsDialog.newInstance(options, true, this)
                .show(getChildFragmentManager(), "BottomOptionsDialog_CatalogAction");
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (adapter != null) {
            // Dropping the item listener in edit mode stops taps from opening playlists;
            // notifyDataSetChanged rebinds every row so bindItem applies the new button and arrow
            // visibility.
            adapter.setItemListener(this.editMode ? null : this);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.action_right: {
                // In move mode the right action is a cancel that pops this fragment off the host's
                // back stack.
                if (moveMode) {
                    ActivityView host = getActivityView();
                    if (host != null) {
                        host.finishActivity();
                    }
                } else {
                    if (editMode) {
                        setRightActionText(R.string.edit);
                        setEditMode(false);
                    } else {
                        showActionOptions();
                    }
                }
            }
            break;
            case R.id.btn_delete: {
                // The catalog comes from the tag set in bindItem; deletion starts only from the
                // confirm dialog's positive button via CatalogClickListener.
                final MusicBoxCatalog catalog = (MusicBoxCatalog) v.getTag();
                if (catalog != null) {
                    DialogUtils.DialogBuilder builder = new DialogUtils.DialogBuilder(getActivity());
                    builder.setMessageRes(R.string.music_box_catalog_action_delete_tips);
                    builder.setPositiveListener(new CatalogClickListener(this, catalog));
                    builder.show();
                }
            }
            break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            sourceCatalog = args.getParcelable("FROM_CATALOG");
            movingSongs = args.getString("MOVING_SONGS");
            // Both values must be present; fragment arguments survive recreation, so move mode is
            // restored with the fragment.
            if (sourceCatalog != null && movingSongs != null) {
                this.moveMode = true;
            }
        }
    }

    @Override
    public void onShown() {
        if (!moveMode) {
            // Runs each time this fragment returns to the top, so coming back from a playlist
            // restores the label that matches the current mode.
            setRightActionText(editMode ? R.string.music_box_catalog_action_delete_cancel : R.string.edit);
        } else {
            setRightActionText(R.string.music_box_play_List_action_move_cancel);
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        MusicBoxCatalog catalog = adapter.getItem(position);
        if (catalog != null) {
            if (moveMode) {
                // In move mode a tap asks for confirmation; the chosen catalog goes to
                // CatalogPlayClickListener, which acts on the positive button.
                final MusicBoxCatalog catalogCopy = catalog;
                DialogUtils.DialogBuilder builder = new DialogUtils.DialogBuilder(getActivity());
                builder.setMessageRes(R.string.music_box_catalog_move_to_tips);
                builder.setPositiveListener(new CatalogPlayClickListener(this, catalogCopy));
                builder.show();
            } else {
                ActivityView host = getActivityView();
                if (host != null) {
                    // The catalog name becomes the breadcrumb title, which the activity shows
                    // while that entry is on top.
                    host.showFragment(MusicBoxPlayListFragment.newInstance(catalog), catalog.name);
                }
            }
        }
    }

    @Override
    protected void onLazyViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onLazyViewCreated(view, savedInstanceState);
        ActivityView host = getActivityView();
        if (host != null) {
            rightActionView = host.findViewById(R.id.action_right);
        }
        requestManager = ApiClient.getInstance();
        // One listener covers create and delete; changeSongs is added to the registered commands
        // only in move mode.
        ApiRequest apiRequest = new ApiRequest("musicbox.createMusicSheet");
        apiRequest.addCmd("musicbox.delMusicSheet");
        if (moveMode)
            apiRequest.addCmd("musicbox.changeSongs");
        requestManager.registerListener(this, apiRequest);
    }

    @Override
    protected void bindHolder(ListHolder holder) {
        super.bindHolder(holder);
        int padding = CommonUtils.dpToPx(getContext(), 12.0f);
        holder.addDecoration(new DividerItemDecoration(true,
                new ColorDrawable(Color.parseColor("#eaeaea")),
                padding, 0,
                CommonUtils.dpToPx(getContext(), 0.5f), false, false));

        setListBackground(Color.parseColor("#F6F6F6"));

        adapter.setItemListener(this);
    }

    @Override
    protected List<MusicBoxCatalog> parseItems(boolean pulltorefresh, JSONObject array) {
        // A missing response or missing "data" object gives an empty list.
        if (array != null) {
            JSONObject data = array.optJSONObject("data");
            if (data != null) {
                List<MusicBoxCatalog> catalogList = MusicBoxCatalog.listFromJson(data.optJSONArray("list"));
                // Move mode removes the first catalog whose umsId equals the source's, so the
                // source is not offered as a target; e.g. ids 3, 5, 7 with source 5 become 3, 7.
                if(moveMode) {
                    int findIndex = -1;
                    for(int i = 0, count = catalogList.size(); i < count; i++) {
                        MusicBoxCatalog catalog = catalogList.get(i);
                        if(catalog.umsId == sourceCatalog.umsId) {
                            findIndex = i;
                            break;
                        }
                    }
                    if(findIndex != -1)
                        catalogList.remove(findIndex);
                }
                return catalogList;
            }
        }
        return new ArrayList<MusicBoxCatalog>();
    }

    @Override
    protected void bindItem(BaseListAdapter<MusicBoxCatalog>.ItemHolder holder,
                            MusicBoxCatalog item, int position, int type) {
        View deleteButton = holder.findView(R.id.btn_delete);
        TextView nameView = (TextView) holder.findView(R.id.name);
        TextView countView = (TextView) holder.findView(R.id.count);
        View arrowView = holder.findView(R.id.right_arrow);

        nameView.setText(item.name);
        countView.setText(getString(R.string.music_box_play_list_count, item.num));

        // The item is stored as the tag and the listener is reset on every bind, so a recycled row
        // always deletes the catalog it currently shows.
        deleteButton.setTag(item);
        deleteButton.setOnClickListener(this);

        // Move mode hides both views, edit mode shows delete only for non-default catalogs without
        // the arrow, and browse mode shows only the arrow.
        if (moveMode) {
            deleteButton.setVisibility(View.GONE);
            arrowView.setVisibility(View.GONE);
        } else if (editMode) {
            deleteButton.setVisibility(item.isNotDefault() ? View.VISIBLE : View.GONE);
            arrowView.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.GONE);
            arrowView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void applyPageParams(String tag, UrlParams params, int pageState) {

    }

    @Override
    public void onData(String tag, Object result) {
        // The command is taken from the request parameters encoded in the tag, not from the
        // response body.
        Map<String, String> paramMap = requestManager.parseParams(tag);
        String cmd = paramMap.get("cmd");
        if (cmd.equals("musicbox.createMusicSheet")) {
            HttpJsonResponse response = new HttpJsonResponse((JSONObject) result);
            if (response.isSuccess()) {
                MusicBoxCatalog catalog = MusicBoxCatalog.fromJson(((JSONObject) result).optJSONObject("data"));
                if (catalog != null) {
                    adapter.addItem(catalog);
                    // The new catalog is appended, so the inserted position is the last index;
                    // e.g. three rows before gives position 3.
                    adapter.notifyItemInserted(adapter.getItemCount() - 1);
                    ToastUtil.showShort(R.string.music_box_new_catalog_create_success);
                } else {
                    ToastUtil.showShort(R.string.server_error_500);
                }
            }
        } else if (cmd.equals("musicbox.delMusicSheet")) {
            HttpJsonResponse response = new HttpJsonResponse((JSONObject) result);
            if (response.isSuccess()) {
                // The deleted id is read from the request parameters and falls back to 0 when
                // missing or unparsable; the first row with that umsId is removed.
                int id = CommonUtils.parseIntOr(paramMap.get("umsId"), 0);
                List<MusicBoxCatalog> items = adapter.getItems();
                int count = items.size();
                int findIndex = -1;
                for (int i = 0; i < count; i++) {
                    if (items.get(i).umsId == id) {
                        findIndex = i;
                        break;
                    }
                }
                if (findIndex != -1) {
                    adapter.removeAt(findIndex);
                }
            }
        } else if (cmd.equals("musicbox.changeSongs")) {
            AppLog.error("MusicBoxCatalogFragment", "CMD=ChangeMusicSongs");
            HttpJsonResponse response = new HttpJsonResponse((JSONObject) result);
            if (response.isSuccess()) {
                // Success counts only when newUmsId parses to a positive value; then a toast shows
                // and this fragment is popped back to the previous screen.
                int newSheet = CommonUtils.parseIntOr(paramMap.get("newUmsId"), 0);
                if(newSheet > 0) {  // 移动单曲到列表成功
                    ToastUtil.showShort(R.string.music_box_catalog_move_to_success);
                    ActivityView host = getActivityView();
                    if (host != null) {
                        host.finishActivity();
                    }
                }

            }
        }
    }

    @Override
    public void onError(String tag, HttpError httpError) {
        Map<String, String> params = requestManager.parseParams(tag);
        String cmd = params.get("cmd");
        // changeSongs failures show no toast; every other command shows the message for the error
        // code.
        if(!"musicbox.changeSongs".equals(cmd)) // 移动时不提示错误
            ToastUtil.showLongText(ErrorMessages.getErrorMessage(httpError.getCode()));
    }

    @Override
    public boolean onItemLongClick(View v, int position) {
        // Returning false leaves long presses unconsumed.
        return false;
    }

    @Override
    public void onOptionSelected(int index, int optionRes, String optionName) {
        // Switches on the string resource ids that showActionOptions placed in the options list.
        switch (optionRes) {
            case R.string.music_box_catalog_action_new:
                showNewCatalogDialog();
                break;
            case R.string.music_box_catalog_action_delete:
                setEditMode(true);
                setRightActionText(R.string.music_box_catalog_action_delete_cancel);
                break;
        }
    }

    @Override
    public boolean onConfirm(String name) {
        // Only a non-empty name sends a create request; the row itself appears later in onData.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showShort(R.string.input_empty);
            return false;
        }
        createCatalog(name);
        return true;
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.item_music_box_play_list;
    }
}
