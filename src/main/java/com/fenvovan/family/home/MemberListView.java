/*
 * The screen side of the member list: it receives the adapter, shows confirm dialogs, supplies the
 * context for strings, and shows list and loading states.
 */
package com.fenvovan.family.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.utils.ValueCallback;

public interface MemberListView  extends ValueCallback<MemberListPresenter>{
    void setMemberAdapter(RecyclerView.Adapter adapter);
    void showConfirmDialog(String title, String content, DialogClickListener listener);
    Context getHostContext();
    void setListState(int state);
    void setLoading(boolean loading);
    boolean isActive();
}
