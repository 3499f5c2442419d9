/*
 * Shows a searchable list of singers, using the inherited command-list loading, paging and
 * binding. The factory puts the command, the loading flags, the source type, an optional type
 * filter and an empty-list message into the arguments, and onCreate reads fromType and type back
 * out. Each page request gets the current keyword and the positive type through applyPageParams.
 * parseItems turns the response's data.list into SingerInfo items, and bindItem shows each
 * singer's name.
 */
package com.fenvovan.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.adapter.BaseListAdapter;
import com.fenvovan.component.DividerItemDecoration;
import com.fenvovan.model.SingerInfo;
import com.fenvovan.net.UrlParams;
import com.fenvovan.util.ResourceUtils;
import com.fenvovan.util.ResultListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SingerListFragment extends SimpleCmdListFragment<SingerInfo> implements ResultListener {

    /**
     * Search keyword, set only by onResult. While it is null or empty, no "string" parameter is
     * sent.
     */
    private String keyword;
    /**
     * Source type read from "key_from_type" in onCreate. It defaults to 0 when there are no
     * arguments or the key is absent.
     */
    int fromType = 0;
    /**
     * A value of -1 means no filter. applyPageParams sends "type" only when this is greater than
     * zero, so 0 also means no filter.
     */
    private int type = -1;

    /**
     * Stores the new keyword and reloads the list. The type argument is ignored, so the filter
     * type stays the one from the arguments.
     */
    @Override
    public void onResult(int type, String keyword) {
        this.keyword = keyword;
        refresh();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null){
            this.fromType = bundle.getInt("key_from_type", 0);
            this.type = bundle.getInt("TYPE", -1);
        }
    }

    /**
     * Delegates with type -1, so requests from this instance never carry a "type" parameter.
     */
    public static SingerListFragment newInstance(String cmd, int fromType, boolean autoLoad, boolean pullToRefresh, boolean isInitLazy) {
        return newInstance(cmd, fromType, -1, autoLoad, pullToRefresh, isInitLazy);
    }

    public static SingerListFragment newInstance(String cmd, int fromType, int type, boolean autoLoad, boolean pullToRefresh, boolean isInitLazy) {
        SingerListFragment fragment = new SingerListFragment();
        Bundle args = new Bundle();
        args.putString("CMD", cmd);
        args.putBoolean("AUTO_LOAD_DATA", autoLoad);
        args.putBoolean("LAZY", isInitLazy);
        args.putBoolean("PULL_TO_REFRESH", pullToRefresh);
        args.putInt("key_from_type", fromType);
        args.putInt("TYPE", type);
        // The empty-list message is resolved to text now and stored in the arguments as
        // "EMPTY_TIPS".
        String emptyTips = ResourceUtils.getAppString(R.string.search_empty_singers);
        args.putString("EMPTY_TIPS", emptyTips);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onLazyViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onLazyViewCreated(view, savedInstanceState);
        // Rows are wired to a click listener that holds this fragment, and a line divider is drawn
        // between items.
        adapter.setItemListener(new SingerListItemClickListener(this));
        listHolder.addDecoration(new DividerItemDecoration(getContext(), R.drawable.divider_line_drawable));
    }

    @Override
    protected void applyPageParams(String command, UrlParams params, int page) {
        super.applyPageParams(command, params, page);
        // Example: keyword "abc" and type 3 add string=abc and type=3 to the base paging
        // parameters. An empty keyword with type -1 adds nothing.
        if (!TextUtils.isEmpty(keyword)){
            params.put("string", keyword);
        }
        if(this.type > 0){
            params.put("type", this.type);
        }
    }

    @Override
    protected List<SingerInfo> parseItems(boolean refresh, JSONObject json) {
        // A response without a "data" object yields an empty list, not null, so it shows as no
        // results.
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            return SingerInfo.listFromJson(data.optJSONArray("list"));
        }
        return new ArrayList<>();
    }

    @Override
    protected void bindItem(BaseListAdapter<SingerInfo>.ItemHolder holder, SingerInfo item, int position, int itemType) {
        // Each row of item_singer shows only the singer name, in its R.id.text view.
        TextView txt = (TextView) holder.findView(R.id.text);
        txt.setText(item.name);
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.item_singer;
    }
}
