/*
 * Avatar adapter over a list of user ids, one avatar per id in list order. A null list is replaced
 * by an empty one, so the count becomes zero.
 */
package com.fenvovan.ktv.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class OnlineAdapter extends BaseRecyclerAdapter<Integer> {

    private List<Integer> userIds;


    public OnlineAdapter(Context context, List<Integer> userIds, int viewType) {
        super(context, viewType);
        if (userIds != null) {
            this.userIds = userIds;
        } else {
            this.userIds = new ArrayList<Integer>();
        }
    }

    @Override
    public int getUserId(int index) {
        return userIds.get(index);
    }

    @Override
    public int getItemCount() {
        return userIds == null ? 0 : userIds.size();
    }
}
