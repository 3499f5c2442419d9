/*
 * Shows one user's wealth or popularity ranking: a header with the user's level, score and upgrade
 * hint above a list of ranked entries. onCreate reads the type and header info from arguments, and
 * loadData shows loading and requests the matching list. The reply comes back through onSuccess or
 * onFailure, which route by the request's cmd parameter to a handler. That handler fills
 * headerInfo, builds the items and shows content, empty or error. The adapter and header are
 * created once, on the first successful response with items parsed.
 */
package com.fenvovan.family.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.http.Response;
import com.fenvovan.R;
import com.fenvovan.family.api.FamilyApi;
import com.fenvovan.network.event.ApiResponse;
import com.fenvovan.network.event.ParamReader;
import com.fenvovan.network.event.ResponseInfo;
import com.fenvovan.network.event.ResponseListener;
import com.fenvovan.family.model.NextLevelInfo;
import com.fenvovan.family.model.PopularityRankInfo;
import com.fenvovan.family.model.RankItem;
import com.fenvovan.family.model.UserRankTitleInfo;
import com.fenvovan.family.model.WealthRankInfo;
import com.fenvovan.family.utils.ActiveGuardListener;
import com.fenvovan.family.utils.RankDrawableCache;
import com.fenvovan.family.utils.UserRankBadgeViewHolder;
import com.fenvovan.util.BaseViewHolder;
import com.fenvovan.util.BitmapUtil;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.ErrorMessages;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserGiftRankFragment extends RankFragment<RankItem> implements ResponseListener {

    /**
     * Comes from the arguments. Its uid selects whose ranking is requested, and the response
     * handlers overwrite its fields before the header is first bound.
     */
    private UserRankTitleInfo headerInfo;
    /**
     * Passed to the API calls as the response listener; it is built with this fragment in both
     * constructor arguments.
     */
    private ActiveGuardListener rankCallback;
    /**
     * 0 selects wealth and 1 popularity; any other value makes loadData send no request.
     */
    private int rankType;
    /**
     * Neither offset nor pageSize is reassigned in this class, so every request asks for 10
     * entries from offset 0.
     */
    private int offset = 0;
    private int pageSize = 10;

    public UserGiftRankFragment() {
        rankCallback = new ActiveGuardListener(this, this);
    }

    @Override
    protected void initViews(View root, @Nullable Bundle savedInstanceState) {
        // Gives the list a white background and 16dp of bottom padding, converted to pixels for
        // the screen density.
        recyclerView.setBackgroundColor(0xFFFFFFFF);
        int bottom = CommonUtils.dpToPx(getContext(), 16.0F);
        recyclerView.setPadding(0, 0, 0, bottom);
    }

    @Override
    public void onSuccess(ApiResponse response) {
        // The cmd parameter of the sent request tells which list this response answers. An empty
        // or unknown cmd leaves the response unhandled.
        String cmd = (new ParamReader(response.getParams())).getString("cmd");
        if (!TextUtils.isEmpty(cmd)) {
            if (cmd.equals("tool._userWealthList")) {
                handleWealthResponse(true, response.getBody(), false);
            } else if (cmd.equals("tool._userPopularityList")) {
                handlePopularityResponse(true, response.getBody(), false);
            }
        }
    }

    @Override
    public void onFailure(ResponseInfo responseInfo) {
        // Failures carry the request data, so the same cmd routing applies. The handlers receive
        // the ResponseInfo itself so they can read its error code.
        String cmd = (new ParamReader(responseInfo.getData())).getString("cmd");
        if (!TextUtils.isEmpty(cmd)) {
            if (cmd.equals("tool._userWealthList")) {
                handleWealthResponse(false, responseInfo, false);
            } else if (cmd.equals("tool._userPopularityList")) {
                handlePopularityResponse(false, responseInfo, false);
            }
        }
    }

    /**
     * Parses a wealth list response. On success it fills headerInfo from userData and
     * nextDesignation, turns each object in list into a WealthRankInfo, creates the adapter on
     * first use and shows the list or the empty state. A server-side failure shows its message, a
     * transport failure the message for its code, and a thrown exception the error state.
     */
    private void handleWealthResponse(boolean success, Object data, boolean append) {
        try {
            if (success) {
                Response response = new Response(data.toString());
                if (response.isSuccess()) {
                    JSONObject json = response.getData();
                    JSONObject userData = json.optJSONObject("userData");
                    // A missing "userData" object throws here. The catch below logs it and shows
                    // the error state.
                    headerInfo.uid = userData.optInt("uid");
                    headerInfo.nick = userData.optString("nick");
                    // The avatar URL is derived from the uid, not read from the response.
                    headerInfo.avatarUrl = BitmapUtil.getAvatarUrl(headerInfo.uid, true);
                    headerInfo.levelTitle = userData.optString("wealthTitle");
                    headerInfo.level = userData.optInt("wealthLevel");
                    headerInfo.score = userData.optInt("wealth");
                    // Without nextDesignation, upgradeTip keeps whatever value it had before.
                    if (json.has("nextDesignation")) {
                        // 距离下一升级
                        NextLevelInfo nextLevelInfo = new NextLevelInfo();
                        nextLevelInfo.jsonToObject(json.optJSONObject("nextDesignation"));
                        // The format receives the next title, the coin gap and the diamond gap as
                        // text; for example, title T with gaps 300 and 20 gives the arguments T,
                        // "300" and "20".
                        headerInfo.upgradeTip = getResources().getString(R.string.user_level_update_format,
                                nextLevelInfo.nextTitle, String.valueOf(nextLevelInfo.nextCoinUp),
                                String.valueOf(nextLevelInfo.nextDiamondUp));
                    }
                    JSONArray array = json.optJSONArray("list");
                    // A missing list counts as empty, and null entries inside it are skipped, so
                    // the item count can be lower than the array length.
                    int size = array == null ? 0 : array.length();
                    List<RankItem> items = new ArrayList<>();
                    JSONObject item;
                    WealthRankInfo rankItem;
                    for (int i = 0; i < size; i++) {
                        item = array.optJSONObject(i);
                        if (item != null) {
                            rankItem = new WealthRankInfo();
                            rankItem.jsonToObject(item);
                            items.add(rankItem);
                        }
                    }
                    // headerInfo must be filled before this call because the header views are
                    // bound only when the adapter is first created. Later responses update
                    // headerInfo but do not bind the header again.
                    initAdapter();
                    adapter.setData(items);
                    // The count is checked after setData, so a list made only of null entries also
                    // shows the empty state.
                    if (adapter.getDataCount() == 0) {
                        empty();
                    } else {
                        showContent();
                    }
                } else {
                    ErrorMessages.showErrorText(response.message);
                    showError();
                }
            } else {
                // On the failure path, data is the ResponseInfo passed by onFailure, and its code
                // picks the error message.
                ErrorMessages.showError(((ResponseInfo) data).getCode());
                showError();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }
    }

    /**
     * Follows the same flow as the wealth handler, but reads the popularity fields and builds
     * PopularityRankInfo items.
     */
    private void handlePopularityResponse(boolean success, Object data, boolean append) {
        try {
            if (success) {
                Response response = new Response(data.toString());
                if (response.isSuccess()) {
                    JSONObject json = response.getData();
                    JSONObject userData = json.optJSONObject("userData");
                    headerInfo.uid = userData.optInt("uid");
                    headerInfo.nick = userData.optString("nick");
                    headerInfo.avatarUrl = BitmapUtil.getAvatarUrl(headerInfo.uid, true);
                    headerInfo.levelTitle = userData.optString("popularityTitle");
                    headerInfo.level = userData.optInt("popularityLevel");
                    headerInfo.score = userData.optInt("popularity");
                    if (json.has("nextDesignation")) {
                        // 距离下一升级
                        NextLevelInfo nextLevelInfo = new NextLevelInfo();
                        nextLevelInfo.jsonToObject(json.optJSONObject("nextDesignation"));
                        // Here the popularity label is appended to the coin gap, so a gap of 300
                        // becomes "300" followed by that label as the second format argument.
                        headerInfo.upgradeTip = getResources().getString(R.string.user_level_update_format,
                                nextLevelInfo.nextTitle, String.valueOf(nextLevelInfo.nextCoinUp) + getString(R.string.family_popularity),
                                String.valueOf(nextLevelInfo.nextDiamondUp));
                    }
                    JSONArray array = json.optJSONArray("list");
                    int size = array == null ? 0 : array.length();
                    List<RankItem> items = new ArrayList<>();
                    JSONObject item;
                    PopularityRankInfo rankItem;
                    for (int i = 0; i < size; i++) {
                        item = array.optJSONObject(i);
                        if (item != null) {
                            rankItem = new PopularityRankInfo();
                            rankItem.jsonToObject(item);
                            items.add(rankItem);
                        }
                    }
                    initAdapter();
                    adapter.setData(items);
                    if (adapter.getDataCount() == 0) {
                        empty();
                    } else {
                        showContent();
                    }
                } else {
                    ErrorMessages.showErrorText(response.message);
                    showError();
                }
            } else {
                ErrorMessages.showError(((ResponseInfo) data).getCode());
                showError();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }
    }

    /**
     * Creates the adapter, inflates and binds the header, and attaches both to the list. It does
     * this only once; later calls do nothing and the same adapter is reused.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = createAdapter();
            View header = LayoutInflater.from(getContext()).inflate(R.layout.view_family_rank_header, null);
            bindHeaderViews(header);
            adapter.addHeaderView(header);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Packs the type and header info into the arguments so they survive recreation; onCreate reads
     * them back under the same keys.
     */
    public static UserGiftRankFragment newInstance(UserRankTitleInfo headInfo, int rankType) {
        UserGiftRankFragment fragment = new UserGiftRankFragment();
        Bundle args = new Bundle();
        args.putInt("type", rankType);
        args.putParcelable("head_info_data", headInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onReload() {
        // Reloading repeats the request with the same uid, offset and page size.
        loadData();
    }

    @Override
    protected void loadData() {
        // The loading state stays until a handler shows content, empty or error. For a type other
        // than 0 or 1 no request is sent and loading remains.
        showLoading();
        if (rankType == 0) {
            // headerInfo must have been restored from the arguments here, since its uid names the
            // user.
            FamilyApi.getInstance().getUserWealthList(headerInfo.uid, offset, pageSize, rankCallback);
        } else if (rankType == 1) {
            FamilyApi.getInstance().getUserPopularityList(headerInfo.uid, offset, pageSize, rankCallback);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If the arguments are missing, the exception is printed, rankType stays 0 and
            // headerInfo stays null.
            rankType = getArguments().getInt("type");
            headerInfo = getArguments().getParcelable("head_info_data");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType, int layout) {
        return new UserRankBadgeViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(layout, null), adapter, rankType);
    }

    /**
     * Fills the header from headerInfo as it is at binding time. Type 0 sets the level title as
     * content text with no side icons, a level avatar and the gold icon. Type 1 sets a small
     * avatar, the hot icon and a plate icon before the content when one exists, and sets no
     * content text.
     */
    private void bindHeaderViews(View contentView) {
        ImageView avatarView = (ImageView) contentView.findViewById(R.id.avatar);
        final TextView nameView = (TextView) contentView.findViewById(R.id.tv_name);
        TextView tvContent = (TextView) contentView.findViewById(R.id.tv_content);
        TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        TextView tvSubTitle = (TextView) contentView.findViewById(R.id.tv_sub_title);
        TextView mallTextView = (TextView) contentView.findViewById(R.id.img_level);
        TextView tvLevelContent = (TextView) contentView.findViewById(R.id.tv_level_content);
        Drawable drawable;
        nameView.setText(headerInfo.nick);
        tvTitle.setText(headerInfo.title);
        tvSubTitle.setText(headerInfo.subTitle);
        // Zero means no resource: each image or icon is applied only when its id is positive, so a
        // level without a drawable keeps the layout's own image.
        int avatarResId = 0, levelIconId = 0, plateId;
        if (rankType == 0) {
            levelIconId = R.drawable.icon_small_gold;
            avatarResId = RankDrawableCache.getInstance().getLevelDrawable(headerInfo.level);
            tvContent.setText(headerInfo.levelTitle);
            // Clears any compound drawables on the content text for the wealth type.
            tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (rankType == 1) {
            levelIconId = R.drawable.ico_family_small_hot;
            avatarResId = RankDrawableCache.getInstance().getSmallDrawable(headerInfo.level);
            plateId = RankDrawableCache.getInstance().getPlateDrawable(headerInfo.level);
            if (plateId > 0) {
                drawable = getResources().getDrawable(plateId);
                // setCompoundDrawables draws with the bounds already on the drawable, so they are
                // set to the intrinsic size first; with empty bounds the icon would not show.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                tvContent.setCompoundDrawables(drawable, null, null, null);
            }
        }
        // An empty or null tip hides the hint row, so a response without nextDesignation shows no
        // hint unless an earlier tip was stored.
        if (TextUtils.isEmpty(headerInfo.upgradeTip)) {
            tvLevelContent.setVisibility(View.GONE);
        } else {
            tvLevelContent.setText(headerInfo.upgradeTip);
            tvLevelContent.setVisibility(View.VISIBLE);
        }
        if (avatarResId > 0) {
            avatarView.setImageResource(avatarResId);
        }
        if (levelIconId > 0) {
            drawable = getResources().getDrawable(levelIconId);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mallTextView.setCompoundDrawables(drawable, null, null, null);
        }
        // The score is shown for every type, formatted for display by CommonUtils.
        mallTextView.setText(CommonUtils.formatCount(headerInfo.score));
    }
}
