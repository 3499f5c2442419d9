/*
 * Runs a user search on top of the shared command-list fragment. onResult stores the keyword and
 * refreshes, applyPageParams adds the keyword to each page request, parseItems turns the response
 * into InviteInfo rows, and bindItem draws each row with the matched text in red and a follow
 * button. The fragment registers on the event bus once the lazy view is created and unregisters
 * when the view is destroyed. In between, a focus event marks the matching user as followed and
 * redraws the list. keyword is shared by the request and the binding.
 */
package com.fenvovan.fragments;

import android.content.ContentValues;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.fenvovan.AppConfig;
import com.fenvovan.R;
import com.fenvovan.adapter.BaseListAdapter;
import com.fenvovan.component.AvatarView;
import com.fenvovan.event.EventMessage;
import com.fenvovan.im.model.InviteInfo;
import com.fenvovan.net.UrlParams;
import com.fenvovan.util.DividerItemDecoration;
import com.fenvovan.util.ResultListener;
import com.fenvovan.util.ResourceUtils;
import com.fenvovan.util.ToastUtil;
import com.utils.AppLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserSearchFragment extends SimpleCmdListFragment<InviteInfo> implements ResultListener {
    /**
     * The last search text from onResult; it is null until the first search, and empty text adds
     * no request parameter.
     */
    private String keyword;

    @Override
    protected void onFragmentDestroyView() {
        super.onFragmentDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResult(int requestCode, String data) {
        this.keyword = data;
        refresh();
    }

    public void onEventMainThread(EventMessage event) {
        // Only event 1039 is handled, and only once the adapter exists; its data must be
        // ContentValues with focus and uid entries.
        if (event.type == 1039 && adapter != null) {
            ContentValues cv = (ContentValues) event.data;
            // Only a true focus value updates the list, and the toast shows only when a listed
            // user matched.
            if (cv.getAsBoolean("focus")) {
                int uid = cv.getAsInteger("uid");
                boolean accept = markFocused(uid);
                if (accept) {
                    adapter.notifyDataSetChanged();
                    ToastUtil.showShort(R.string.focus_success, 17);
                }
            }
        }
    }

    /**
     * Sets isFan on the first item with this uid and stops there; it returns false when no listed
     * user has that uid, so the caller skips the redraw and the toast.
     */
    public boolean markFocused (int udi){
        AppLog.log("SuerAdapter", "udi:" + udi);
        List<InviteInfo> items = adapter.getItems();
        for(InviteInfo info:items){
            if(info.uid == udi){
                info.isFan = true;
                AppLog.log("SuerAdapter", "isAccept:");
                return true;
            }
        }
        return false;
    }

    public static UserSearchFragment newInstance(String cmd,boolean autoLoadData, boolean pullToRefresh, boolean isLazy) {
        UserSearchFragment fragment = new UserSearchFragment();

        Bundle bundle = new Bundle();
        // The settings are stored as arguments so they survive recreation; EMPTY_TIPS holds the
        // empty-result text for searches.
        bundle.putString("CMD", cmd);
        bundle.putBoolean("AUTO_LOAD_DATA", autoLoadData);
        bundle.putBoolean("LAZY", isLazy);
        bundle.putBoolean("PULL_TO_REFRESH", pullToRefresh);
        bundle.putString("EMPTY_TIPS", ResourceUtils.getAppString(R.string.search_empty_users));
    	fragment.setArguments(bundle);
    	
        return fragment;
    }

    @Override
    protected void onLazyViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onLazyViewCreated(rootView, savedInstanceState);
        listHolder.addDecoration(new DividerItemDecoration(getContext(), R.drawable.divider_line_drawable));
        // Registering here pairs with the unregister in onFragmentDestroyView.
        EventBus.getDefault().register(this);
    }



    @Override
    protected void applyPageParams(String cmd, UrlParams params, int pageIndex) {
        // The base paging parameters go in first; the keyword is added as string only when it is
        // non-empty.
        super.applyPageParams(cmd, params, pageIndex);

        if (!TextUtils.isEmpty(keyword))
            params.put("string", keyword);
    }

    @Override
    protected List<InviteInfo> parseItems(boolean refresh, JSONObject jo) {
        List<InviteInfo> items = new ArrayList<>();
        // A response without a data object yields an empty list, not an error.
        JSONObject jsonData =jo.optJSONObject("data");

        if (jsonData!= null) {
            // Each object in nickList becomes one row; if nickList is not an array, optJSONArray
            // gives null and it counts as zero rows.
            if(jsonData.has("nickList")){
                JSONArray results = jsonData.optJSONArray("nickList");
                int size = results == null ? 0 : results.length();
                for (int i = 0; i < size; i++) {
                    final JSONObject jsonObj = results.optJSONObject(i);
                    InviteInfo item = new InviteInfo();
                    item.toObject(jsonObj);
                    items.add(item);
                }
            }
            // idList is a single object, not an array. It becomes one row, added after the
            // nickList rows, and its flag makes bindItem highlight the id instead of the nickname.
            if(jsonData.has("idList")){
                JSONObject jsonObj = jsonData.optJSONObject("idList");
                InviteInfo item = new InviteInfo();
                item.toObject(jsonObj);
                item.flag = true;
                items.add(item);
            }
        }

        return items;
    }

    @Override
    protected void bindItem(BaseListAdapter<InviteInfo>.ItemHolder holder, InviteInfo item, int itemWidth, int itemPosition) {
        TextView name = (TextView) holder.findView(R.id.name);
        AvatarView icon = (AvatarView)holder.findView(R.id.icon);
        TextView id = (TextView) holder.findView(R.id.id);
        TextView accept = (TextView) holder.findView(R.id.accept);

        String itemName = item.nickname;
        // Nickname highlighting ignores case: for nickname Alice and keyword LI, indexAt is 1 and
        // the span 1 to 3 turns "li" red.
        if (itemName != null && keyword != null) {
            if (!item.flag) { // 名称颜色添加
                int indexAt = itemName.toLowerCase().indexOf(keyword.toLowerCase());
                if (indexAt>=0) {
                    SpannableStringBuilder style = new SpannableStringBuilder(itemName);
                    style.setSpan(new ForegroundColorSpan(Color.RED), indexAt, indexAt+keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    name.setText(style);
                }else {
                    name.setText(item.nickname);
                }
            }else {
                name.setText(item.nickname);
            }
        } else {
            name.setText(item.nickname);
        }
        // For the flagged row the formatted rc_id text is searched with case, and the red span
        // covers the keyword's position in it.
        if (item.flag) {
            String idText = getString(R.string.rc_id, item.uid);
            int indexAt = idText.indexOf(keyword);
            if (indexAt>=0) {
                SpannableStringBuilder style = new SpannableStringBuilder(idText);
                style.setSpan(new ForegroundColorSpan(Color.RED), indexAt, indexAt+keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                id.setText(style);
            }else{
                id.setText(idText);
            }
        }else{
            id.setText(getString(R.string.rc_id, item.uid));
        }
        icon.setAvatarUrl(item.head);
        icon.setUid(item.uid);
        icon.setName(item.nickname);

        // The accept button is hidden on the signed-in user's own row; its text and listener are
        // still set below.
        if (item.uid == AppConfig.getInstance().tokenInfo.uid) {
            accept.setVisibility(View.GONE);
        }else{
            accept.setVisibility(View.VISIBLE);
        }
        // A user not yet followed gets a blue follow button with an InviteClickListener. A
        // followed user gets plain text and the listener is cleared, because a recycled holder
        // would otherwise keep an old listener.
        if (!item.isFan) {
            accept.setText(R.string.attention);
            accept.setBackgroundResource(R.drawable.button_blue_bg);
            accept.setTextColor(ResourceUtils.getAppColor(R.color.defined_blue));
            accept.setOnClickListener(new InviteClickListener(this, item));
        } else {
            accept.setText(R.string.focused);
            accept.setBackgroundColor(Color.TRANSPARENT);
            accept.setOnClickListener(null);
            accept.setTextColor(ResourceUtils.getAppColor(R.color.defined_light_black));
        }
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.add_user_item;
    }
}
