/*
 * The screen calls FamilyHomePresenterImpl makes: showing family info and dialogs, installing the
 * dynamics and contribution adapters, and setting numeric state codes. isActive backs the
 * presenter's own isActive.
 */
package com.fenvovan.family.home;

import android.support.v7.widget.RecyclerView;

import com.fenvovan.family.model.FamilyInfo;
import com.utils.ValueCallback;

public interface FamilyHomeView extends ValueCallback<FamilyHomePresenter> {
    void showFamilyInfo(FamilyInfo familyInfo);
    void showTipDialog(String title,String content);
    void showJoinAction(int joinType,int inFamily);
    void setDynamicAdapter(RecyclerView.Adapter adapter);
    void setContributeAdapter(RecyclerView.Adapter adapter);
    void setJoinState(int state);
    boolean isActive();
    void setContributeState(int state);
    void setDynamicState(int state);
    void showContributeView(boolean reload);

}
