/*
 * Edits a room's vote settings: the on/off status, the vote type, who may vote and, for restricted
 * voting, the list of allowed users. loadSetting puts defaults in place and then the server copy,
 * and bindSettings shows it and sets canEdit; the option views change voteSetting locally, and
 * only while canEdit is true. Turning the switch off is sent at once through turnOffVote, while
 * everything else is sent by saveSetting when back is pressed, after which the screen closes. User
 * search goes through ApiClient with a listener filtered to "user.searchUser" that delivers to
 * onResponse, and checking or unchecking a user in the results adds or removes that user on the
 * server immediately. Successful saves post event 2126 and store room message 40, both with the
 * setting as JSON.
 */
package com.fenvovan.ktv.vote;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import com.base.okhttp.BaseRequest;
import com.base.util.GSONUtil;
import com.http.Response;
import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;

import com.fenvovan.event.MessageEvent;

import com.fenvovan.api.ApiClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.fenvovan.util.RoomSession;

import org.json.JSONObject;

import com.fenvovan.util.CommandDispatcher;
import com.fenvovan.util.ResultCallback;

import com.fenvovan.util.ToastUtil;

public class KRoomVoteSettingActivity extends BaseActivity implements ResultCallback{

    private com.fenvovan.databinding.ActivityKroomVoteSettingBinding binding;
    private ApiClient dataManager;
    private int roomId;
    /**
     * Created on first use by refreshSelectedUsers.
     */
    private SelectedUserAdapter selectedAdapter;
    /**
     * Created on the first successful search result and reused for later searches.
     */
    private com.fenvovan.ktv.vote.VoteUserAdapter userAdapter;
    /**
     * Never null once loadSetting has run: it holds defaults until a parsed server copy replaces
     * it.
     */
    private com.fenvovan.model.VoteSetting voteSetting;
    /**
     * False until bindSettings or a successful turnOffVote runs; the option click handlers refuse
     * changes while it is false.
     */
    private boolean canEdit;

    private void turnOffVote() {
        binding.loadingView.setVisibility(View.VISIBLE);
        // Sends the current status (set to 0 by the switch handler) with vote type and allow type
        // both set to 1, while the local voteSetting keeps its own type values.
        com.fenvovan.api.AccountApi.updateVoteSetting(roomId, voteSetting.status, 1, 1, new BaseRequest.DefaultRequestCallback(){
            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                ToastUtil.showText(message);
                binding.loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // After voting is off, the option views accept changes again.
                canEdit = true;
                binding.loadingView.setVisibility(View.GONE);
                // The posted event and the stored room message below carry the local voteSetting,
                // not the values just sent.
                EventBus.getDefault().post(new MessageEvent(2126, GSONUtil.toJsonGeneric(voteSetting)));
                ToastUtil.showShort(R.string.ktv_room_vote_switch_off);

                RoomSession.getInstance().saveRoomMessage(40, System.currentTimeMillis(), GSONUtil.toJsonGeneric(voteSetting));
            }
        });
    }

    private void refreshSelectedUsers() {
        // The adapter and its observer are created only once, so repeated calls just reload its
        // items.
        if (selectedAdapter == null) {
            selectedAdapter = new SelectedUserAdapter(this);
            // When rows are removed from the selected list, the whole list is redrawn, but only
            // after a search has created userAdapter.
            selectedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    super.onItemRangeRemoved(positionStart, itemCount);

                    if (userAdapter != null) {
                        selectedAdapter.notifyDataSetChanged();
                    }
                }
            });
            binding.selectedUserList.setAdapter(selectedAdapter);
        }

        // The list is shown only when it has at least one user, and the adapter receives
        // voteSetting.users itself rather than a copy.
        if (voteSetting != null && voteSetting.users != null) {
            binding.selectedUserList.setVisibility(voteSetting.users.size() > 0 ? View.VISIBLE : View.GONE);
            selectedAdapter.setItems(voteSetting.users);
        }

    }

    private void onUserSearchResult(boolean isOk, Object data, boolean follow, int page, String string) {
        // The loading view is hidden on both outcomes; a failed search changes nothing else.
        binding.loadingView.setVisibility(View.GONE);
        if (isOk) {
            Response response = new Response(data.toString());
            if (response.isSuccess()) {
                List<com.fenvovan.model.VoteSetting.VoteUser> result = new ArrayList<>();
                JSONObject json = response.getData();
                // "idList" is parsed as a single user, which comes first, and the users from the
                // "nickList" array follow; a response with one id match and three nickname matches
                // gives four rows.
                if(json.has("idList")) {
                    result.add((com.fenvovan.model.VoteSetting.VoteUser) GSONUtil.fromJson(json.optString("idList"), com.fenvovan.model.VoteSetting.VoteUser.class));
                }

                if(json.has("nickList")) {
                    result.addAll(GSONUtil.fromJsonArray(json.optString("nickList"), com.fenvovan.model.VoteSetting.VoteUser.class));
                }

                // The initial selection is a copy of voteSetting.users taken when the first
                // results arrive; later searches reuse this adapter and do not reseed it.
                if (userAdapter == null) {
                    List<com.fenvovan.model.VoteSetting.VoteUser> selected = new ArrayList<>();
                    if (voteSetting != null && voteSetting.users != null) {
                        selected.addAll(voteSetting.users);
                    }

                    userAdapter = new com.fenvovan.ktv.vote.VoteUserAdapter(selected, new VoteUserAdapter.OnUserCheckedListener() {
                        @Override
                        public void onUserChecked(com.fenvovan.model.VoteSetting.VoteUser user, boolean selected) {
                            // The selected-user list is redrawn from voteSetting.users before the
                            // server request is made.
                            if (voteSetting.users == null) {
                                voteSetting.users = new ArrayList<>();
                            }
                            if (selected) {
                                voteSetting.users.add(user);
                            } else {
                                for (int i = voteSetting.users.size() - 1; i >= 0; i--) {
                                    if (String.valueOf(voteSetting.users.get(i).userId).equals(String.valueOf(user.userId))) {
                                        voteSetting.users.remove(i);
                                    }
                                }
                            }
                            refreshSelectedUsers();
                            binding.loadingView.setVisibility(View.VISIBLE);
                            BaseRequest.DefaultRequestCallback callback = new BaseRequest.DefaultRequestCallback(){

                                @Override
                                public void onError(int code, String message) {
                                    super.onError(code, message);
                                    ToastUtil.showText(message);
                                    binding.loadingView.setVisibility(View.GONE);
                                }

                                @Override
                                public void onSuccess(String result) {
                                    super.onSuccess(result);
                                    binding.loadingView.setVisibility(View.GONE);
                                }
                            };
                            // Each check or uncheck is its own request; the callback only hides
                            // the loading view or shows the error.
                            if (selected) {
                                com.fenvovan.api.AccountApi.addVoteUser(roomId, user.userId, callback);
                            } else {
                                com.fenvovan.api.AccountApi.removeVoteUser(roomId, user.userId, callback);
                            }
                        }
                    });

                    binding.searchResultList.setAdapter(userAdapter);
                }

                // Each search replaces the previous results.
                userAdapter.setItems(result);
            }
        }
    }

    private void loadSetting() {
        // Defaults (off, type 1, allow type 1, no users) let bindSettings and saveSetting work
        // even when the fetch fails or returns nothing usable.
        voteSetting = new com.fenvovan.model.VoteSetting();
        voteSetting.status = 0;
        voteSetting.voteType = 1;
        voteSetting.allowType = 1;
        voteSetting.roomId = roomId;
        voteSetting.users = new ArrayList<>();

        binding.voteSwitch.setChecked(false);
        binding.userLimitLayout.setVisibility(View.GONE);
        binding.selectedUserList.setVisibility(View.GONE);
        binding.loadingView.setVisibility(View.VISIBLE);
        com.fenvovan.api.AccountApi.getVoteSetting(roomId, 0, new BaseRequest.DefaultRequestCallback(){
            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                binding.loadingView.setVisibility(View.GONE);
                // On failure the defaults are bound, which also makes canEdit true.
                bindSettings();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                binding.loadingView.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(result)) {
                    com.fenvovan.model.VoteSetting setting = GSONUtil.fromJson(result, com.fenvovan.model.VoteSetting.class);
                    // An unparsable response keeps the defaults set above.
                    if (setting != null) {
                        voteSetting = setting;
                    }
                }
                bindSettings();
            }
        });
    }

    private void saveSetting() {
        binding.loadingView.setVisibility(View.VISIBLE);
        // The int room id is widened to long for this call.
        long id = roomId;
        // Sends the whole current state, including the status last set from the switch.
        com.fenvovan.api.AccountApi.updateVoteSetting(id, voteSetting.status, voteSetting.voteType, voteSetting.allowType, new BaseRequest.DefaultRequestCallback(){
            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                ToastUtil.showText(message);
                // The screen closes even when the save fails, after the error is shown.
                finish();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                binding.loadingView.setVisibility(View.GONE);
                // The "on" toast appears only when the switch is checked; the event and room
                // message are sent either way.
                if (binding.voteSwitch.isChecked()) {
                    ToastUtil.showShort(R.string.ktv_room_vote_switch_on);
                }
                EventBus.getDefault().post(new MessageEvent(2126, GSONUtil.toJsonGeneric(voteSetting)));
                RoomSession.getInstance().saveRoomMessage(40, System.currentTimeMillis(), GSONUtil.toJsonGeneric(voteSetting));
                finish();
            }
        });
    }

    /**
     * Every back press saves the settings, and the screen closes from the save callbacks.
     */
    @Override
    public boolean interceptBack() {
        saveSetting();
        return true;
    }

    private void searchUsers() {
        String keyword = binding.searchInput.getText().toString();
        // The results arrive asynchronously through onResponse, not through a return value.
        dataManager.searchUser(keyword, 0, 50);
        binding.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        binding = com.fenvovan.databinding.ActivityKroomVoteSettingBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());

        dataManager = ApiClient.getInstance();
        // The filter limits the registered listener to responses for "user.searchUser".
        com.http.request.ApiRequest request = new com.http.request.ApiRequest();
        request.addCommand("user.searchUser");
        CommandDispatcher searchEvent = new CommandDispatcher(dataManager, this);
        dataManager.registerListener(searchEvent, request);

        binding.titleBar.titleText.setText(R.string.ktv_room_vote_setting);

        Intent intent = getIntent();
        if (intent != null) {
            roomId = intent.getIntExtra("ROOM_ID", 0);
        }
        binding.loadingView.setVisibility(View.GONE);
        binding.voteSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch state is read 100 ms after the click rather than inside it. Turning
                // on only changes voteSetting locally until saveSetting runs, while turning off is
                // sent at once.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (binding.voteSwitch.isChecked()) {
                            voteSetting.status = 1;
                        } else {
                            voteSetting.status = 0;
                            turnOffVote();
                        }
                    }
                }, 100);
            }
        });

        String[] typeArray = new String[] {
                getString(R.string.ktv_room_vote_type_normal),
                getString(R.string.ktv_room_vote_type_anonymous)
        };
        // List positions 0 and 1 map to voteType 1 and 2 through position + 1.
        binding.typeOptionView.showItems(R.string.ktv_room_vote_type, typeArray, 0, false);
        binding.typeOptionView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (canEdit) {
                    binding.typeOptionView.setChecked(position);
                    // Stored 1-based, matching what bindSettings converts back with - 1.
                    voteSetting.voteType = position + 1;
                } else {
                    ToastUtil.showShort(R.string.ktv_room_vote_change_tips);
                }
            }
        });

        String[] allowArray = new String[] {
                getString(R.string.ktv_room_vote_allow_all),
                getString(R.string.ktv_room_vote_allow_limit)
        };
        binding.allowOptionView.showItems(R.string.ktv_room_vote_allow, allowArray, 0, false);
        binding.allowOptionView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (canEdit) {
                    binding.allowOptionView.setChecked(position);
                    voteSetting.allowType = position + 1;
                    // The second option (allowType 2) restricts voting to chosen users, so their
                    // editor and list are shown.
                    if (voteSetting.allowType == 2) {
                        binding.userLimitLayout.setVisibility(View.VISIBLE);
                        refreshSelectedUsers();
                    } else {
                        binding.userLimitLayout.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtil.showShort(R.string.ktv_room_vote_change_tips);
                }
            }
        });

        binding.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled; returning false leaves other editor actions
                // to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchUsers();
                    KRoomVoteSettingActivity.this.hideKeyboard(binding.searchInput);
                    return true;
                }
                return false;
            }
        });

        // Runs after all listeners are attached, so the bound values show in views that are
        // already wired.
        loadSetting();
    }

    private void bindSettings() {
        binding.voteSwitch.setChecked(voteSetting.status == 1);
        // The 1-based server values become 0-based positions, e.g. voteType 2 checks position 1.
        binding.typeOptionView.setChecked(voteSetting.voteType - 1);
        binding.typeOptionView.setEnabled(true);
        binding.allowOptionView.setChecked(voteSetting.allowType - 1);
        binding.allowOptionView.setEnabled(true);

        // settings can only be changed while voting is switched off
        if (voteSetting.status == 1) {
            canEdit = false;
        } else {
            canEdit = true;
        }
        // The user editor is shown whenever the allow type is restricted.
        if (voteSetting.allowType == 2) {
            binding.userLimitLayout.setVisibility(View.VISIBLE);
            refreshSelectedUsers();
        } else {
            binding.userLimitLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Launches this screen for one room; the id travels as the "ROOM_ID" extra.
     */
    public static void start(Context context, int roomId) {
        Intent intent = new Intent();
        intent.putExtra("ROOM_ID", roomId);
        intent.setClass(context, KRoomVoteSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onResultObject(String jsonmethod, Object result, Map<String, String> map) {
        // Only search responses are handled; the "page" entry must hold an integer, or
        // Integer.parseInt throws.
        if(jsonmethod.equals("user.searchUser")) {
            onUserSearchResult(true, result, false, Integer.parseInt(map.get("page")), map.get("string"));
        }
    }

    @Override
    public void onResult(String jsonmethod, com.http.request.HttpError error, Map<String, String> map) {
        if(jsonmethod.equals("user.searchUser")) {
            // The error object is passed as data, but onUserSearchResult reads data only when the
            // first argument is true.
            onUserSearchResult(false, error, false, Integer.parseInt(map.get("page")), map.get("string"));
        }
    }
}
