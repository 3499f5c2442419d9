/*
 * Extends the simple list for server commands: the command name travels in the "CMD" argument,
 * onCreate reads it, and createDataSource builds a SimpleCmdLoader for it, with paging parameters
 * from applyPageParams.
 */
package com.fenvovan.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.fenvovan.component.ultraptr.mvc.DataSource;
import com.fenvovan.net.UrlParams;

import java.util.List;

import org.json.JSONObject;

public abstract class SimpleCmdListFragment<BEAN> extends SimpleListFragment<BEAN>{
    protected String cmd;

    public static Bundle newCmdArguments(String cmd, boolean autoLoadData, boolean autoLoadMore, boolean pullToRefresh, boolean autoAttach, String emptyTips){
        Bundle args = newArguments(autoLoadData, autoLoadMore, pullToRefresh, autoAttach, emptyTips);
        args.putString("CMD", cmd);
        return args;
    }
    @Override
    protected DataSource<List<BEAN>> createDataSource() {
        // Uses cmd, so it must run after onCreate has read the argument; if "CMD" is missing, cmd
        // stays null.
        return new SimpleCmdLoader<>(this, "http://api.karaoke.example/?param=", cmd, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args!=null){
            cmd = args.getString("CMD");
        }
    }

    protected void applyPageParams(String command, UrlParams params, int pageNo){
        params.put("page", String.valueOf(pageNo));
        // The page number passes through unchanged with a fixed page size; for example, pageNo 2
        // gives page=2 and qty=30.
        params.put("qty", String.valueOf(30));
    }
    protected abstract List<BEAN> parseItems(boolean loadFromServer, JSONObject jsonObject);
}
