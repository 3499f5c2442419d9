/*
 * Loads a family's member list into a FamilyManageAdapter and turns taps on member rows into
 * position changes or removals through FamilyApi. Every request passes requestHandler, and
 * onSuccess and onFailure route replies on the echoed "cmd" parameter, reading the member uid and
 * target position back from the request parameters. Removal goes through a confirm dialog whose
 * ConfirmDialogListener reads this presenter's package-visible view, familyId and requestHandler.
 * Position and removal requests turn loading on, and their handlers turn it off first, whatever
 * the outcome.
 */
package com.fenvovan.family.home;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.http.Response;
import com.fenvovan.AppConfig;
import com.fenvovan.R;
import com.fenvovan.family.adapter.FamilyManageAdapter;
import com.fenvovan.family.api.FamilyApi;
import com.fenvovan.family.model.FamilyMemberInfo;
import com.fenvovan.network.event.ApiResponse;
import com.fenvovan.network.event.ParamReader;
import com.fenvovan.network.event.ResponseInfo;
import com.fenvovan.network.event.ResponseListener;
import com.fenvovan.family.utils.ActiveGuardListener;
import com.fenvovan.family.utils.ActivityStateChecker;
import com.fenvovan.util.ErrorMessages;
import com.fenvovan.util.ToastUtil;
import com.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberListPresenterImpl implements MemberListPresenter,
        FamilyManageAdapter.OnItemChildClickListener, ActivityStateChecker, ResponseListener {
    /**
     * With offset left at 0 in this class, one request asks for up to 2000 members.
     */
    private final int pageSize=2000;
    private int offset=0;
    MemberListView view;
    private Context context;

    int familyId;
    /**
     * Blocks overlapping list requests; it is cleared at the end of handleMemberListResult on
     * every outcome.
     */
    private boolean loading;
    /**
     * -1 means no highlight. Any other value is passed to the adapter and also moves the logged-in
     * member to the top of the list.
     */
    private int highlightMemberId;

    private FamilyManageAdapter memberAdapter;
    /**
     * Package-visible, like view and familyId, so ConfirmDialogListener can send delMember with
     * it.
     */
    ActiveGuardListener requestHandler;

    public MemberListPresenterImpl(Context context, MemberListView view, int familyId, int highlightMemberId) {
        this.view = view;
        this.context = context;
        this.familyId = familyId;
        this.highlightMemberId = highlightMemberId;
        // Hands this presenter to the view through its ValueCallback.
        this.view.onResult(this);
        requestHandler=new ActiveGuardListener(this,this);
    }


    @Override
    public void loadMembers() {
        if (!loading){
            loading=true;
            requestMembers();
        }
    }

    @Override
    public boolean isActive() {
        return view.isActive();
    }

    @Override
    public void destroy() {

    }

    /**
     * Each start reloads the list unless a load is still running.
     */
    @Override
    public void start() {
        loadMembers();
    }

    private void requestMembers(){
        FamilyApi.getInstance().getFamilyGroupList(familyId,offset,pageSize,requestHandler);
    }

    private boolean hasHighlight() {
        return highlightMemberId != -1;
    }

    /**
     * Parses the "list" array into members and reorders them when a highlight is set. It then
     * creates the adapter once and replaces its members. State 2 means empty, 0 means filled and 3
     * means failed.
     */
    private void handleMemberListResult(boolean success, Object data) {
        if (success) {
            Response response = new Response(data.toString());
            if (response.isSuccess()) {
                JSONObject result = response.getDataObject();
                int total = result.optInt("total");
                JSONArray arr = result.optJSONArray("list");
                int size = arr == null ? 0 : arr.length();
                List<FamilyMemberInfo> members=new ArrayList<>();
                for (int index=0;index<size;index++){
                    JSONObject item=arr.optJSONObject(index);
                    FamilyMemberInfo member=new FamilyMemberInfo();
                    member.jsonToObject(item);
                    members.add(member);
                }
                // Example: if the logged-in uid sits at index 3, it is removed there and inserted
                // at 0, and the others shift down one. Index 0 needs no move and -1 means not
                // found, hence the hx > 0 test.
                if (hasHighlight()) {
                    int uid= AppConfig.getInstance().tokenInfo.uid;
                    // A uid of 0 or less is treated as no logged-in user, so no reordering
                    // happens.
                    if (uid > 0) {
                        int memberCnt = members.size();
                        int hx = -1;
                        for (int m = 0; m < memberCnt; m++) {
                            FamilyMemberInfo info = members.get(m);
                            if (info != null && info.uid == uid) {
                                hx = m;
                                break;
                            }
                        }
                        if (hx > 0) {
                            members.add(0, members.remove(hx));
                        }
                    }
                }
                if (memberAdapter==null){
                    memberAdapter=new FamilyManageAdapter(highlightMemberId);
                    memberAdapter.setOnItemChildClickListener(this);
                    view.setMemberAdapter(memberAdapter);
                }
                memberAdapter.setMembers(members);
                if (memberAdapter==null||memberAdapter.getDataCount()==0||memberAdapter.getItemCount()==0){
                    view.setListState(2);
                }else {
                    view.setListState(0);
                }
            }else {
                ErrorMessages.showError(response.code);
                view.setListState(3);
            }
        }else {
            ResponseInfo ri = (ResponseInfo) data;
            ErrorMessages.showError(ri.getCode());
            view.setListState(3);
        }
        loading=false;
    }


    /**
     * ID is the uid echoed from the request's "member" parameter. On success, the row with that
     * uid is removed. When that uid equals the logged-in uid, the host Activity is also finished,
     * so context must be an Activity.
     */
    private void handleDelMemberResult(boolean success, Object data, int ID) {
        // Turned off before anything else, so every outcome ends the loading that the request
        // started.
        view.setLoading(false);
        if (success) {
            Response response = new Response(data.toString());
            if (response.isSuccess()) {
                JSONObject result = response.getDataObject();
                boolean b_result = result.optBoolean("result");
                if (b_result) {
                    ToastUtil.showShort(R.string.family_manage_setting_success);
                    memberAdapter.removeMember(ID);
                    if (AppConfig.getInstance().tokenInfo.uid==ID) {
                        ((Activity)context).finish();
                    }
                } else {
                    ToastUtil.showShort(R.string.family_manage_setting_faiture);
                }
            } else {
                ErrorMessages.showError(response.code);
            }
        } else {
            ResponseInfo ri = (ResponseInfo) data;
            ErrorMessages.showError(ri.getCode());
        }

    }

    /**
     * On success, the row with that uid, if it is still in the adapter, takes the new position
     * value, and only that row is redrawn. If the row is gone, only the toast shows.
     */
    private void handleSetPositionResult(boolean success, Object data, int ID, int position) {
        view.setLoading(false);
        if (success) {
            Response response = new Response(data.toString());
            if (response.isSuccess()) {
                AppLog.error("Chat", "Result -> ");
                JSONObject result = response.getDataObject();
                boolean b_result = result.optBoolean("result");
                if (b_result) {
                    ToastUtil.showShort(R.string.family_manage_setting_success);
                    int pos = memberAdapter.findPosition(ID);
                    if (pos >= 0) {
                        FamilyMemberInfo info = memberAdapter.getItem(pos);
                        info.position = position;
                        memberAdapter.notifyItemChanged(pos);
                    }
                } else {
                    ToastUtil.showShort(R.string.family_manage_setting_faiture);
                }
            } else {
                ErrorMessages.showError(response.code);
            }
        } else {
            ResponseInfo ri = (ResponseInfo) data;
            ErrorMessages.showError(ri.getCode());
        }
    }

    /**
     * Loading stays on until handleSetPositionResult runs.
     */
    private void changeMemberPosition(int member,int toPosition){
        view.setLoading(true);
        FamilyApi.getInstance().setMemberPosition(familyId,member,toPosition,requestHandler);
    }

    /**
     * The self variant uses the exit text without a name; otherwise the name fills the removal
     * text. In both cases the dialog's positive button sends delMember for memberId.
     */
    private void showRemoveConfirm(int memberId,String name,boolean self){
        String title=getString(R.string.prompt);
        String content;
        if (self){
          content=getString(R.string.family_exit_user_confirm_content);
        }else {
            content=getFormattedString(R.string.family_out_user_confirm_content,name);
        }
        view.showConfirmDialog(title,content,new ConfirmDialogListener(this,memberId));
    }


    @Override
    public void onItemChildClick(int position, ViewGroup parent, View view, int action, Parcelable params) {
        FamilyMemberInfo info= (FamilyMemberInfo) params;
        if (info==null){
            return;
        }
        if (position==1){
            if (action==0){
                if (info.isOwner()){
                    changeMemberPosition(info.uid,0);
                }else {
                    changeMemberPosition(info.uid,2);
                }
            }else if (action==1){
                String name;
                // Without a nick, the uid is shown in the confirm text instead.
                if (TextUtils.isEmpty(info.nick)){
                    name=String.valueOf(info.uid);
                }else {
                    name=info.nick;
                }
                showRemoveConfirm(info.uid,name,false);
            }
        }else if (position==2){
            if (action==0){
                int selfId;
                // A missing token gives -1, which never passes the selfId > 0 test, so the tapped
                // member is treated as someone else.
                if (AppConfig.getInstance().tokenInfo==null){
                    selfId=-1;
                }else {
                    selfId=AppConfig.getInstance().tokenInfo.uid;
                }
                if (selfId>0&&selfId==info.uid){
                    showRemoveConfirm(info.uid,null,true);
                    return;
                }
                String name;
                if (TextUtils.isEmpty(info.nick)){//用户备注姓名
                    name=String.valueOf(info.uid);
                }else {
                    name=info.nick;
                }
                showRemoveConfirm(info.uid,name,false);
            }
        }else if (position==0){
            if (action==0){
                showRemoveConfirm(info.uid,null,true);
            }
        }
    }

    /**
     * Strings come from the view's host context, not from the stored context.
     */
    private String getString(int resId){
       return view.getHostContext().getString(resId);
    }

    private String getFormattedString(int resId,Object... formats){
        return view.getHostContext().getString(resId,formats);
    }

    /**
     * The member uid and target position come from the request parameters echoed in the response,
     * not from the body.
     */
    @Override
    public void onSuccess(ApiResponse response) {
        ParamReader reader=new ParamReader(response.getParams());
        String cmd=reader.getString("cmd");
        if (!TextUtils.isEmpty(cmd)){
            if (cmd.equals("family.setMemberPosition")){
                int member=reader.getInt("member");
                int to=reader.getInt("toPosition");
                handleSetPositionResult(true,response.getBody(),member,to);
            }else if (cmd.equals("family.delMember")){
                int member=reader.getInt("member");
                handleDelMemberResult(true,response.getBody(),member);
            }else if (cmd.equals("family._getFamilyGroupList")){
                handleMemberListResult(true,response.getBody());
            }
        }

    }

    /**
     * Same routing as onSuccess, with the ResponseInfo passed as data so the handlers can read its
     * error code.
     */
    @Override
    public void onFailure(ResponseInfo response) {
        ParamReader reader=new ParamReader(response.getData());
        String cmd=reader.getString("cmd");
        if (!TextUtils.isEmpty(cmd)){
            if (cmd.equals("family.setMemberPosition")){
                int member=reader.getInt("member");
                int to=reader.getInt("toPosition");
                handleSetPositionResult(false,response,member,to);
            }else if (cmd.equals("family.delMember")){
                int member=reader.getInt("member");
                handleDelMemberResult(false,response,member);
            }else if (cmd.equals("family._getFamilyGroupList")){
                handleMemberListResult(false,response);
            }
        }
    }

}
