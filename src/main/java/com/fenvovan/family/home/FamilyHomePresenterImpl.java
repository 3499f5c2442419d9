/*
 * Drives a family home screen: it loads family info, a paged feed of family dynamics and a
 * contribution ranking through FamilyApi, and handles the join request. Every request passes
 * requestHandler, so replies come back through onSuccess or onFailure, which route on the echoed
 * "cmd" parameter to one handle method each. start must run first, because it creates the dynamics
 * adapter that handleDynamicResult writes into. Cached family info, keyed per logged-in uid and
 * family, is shown before the network reply, and the view's state codes are set around each
 * request.
 */
package com.fenvovan.family.home;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.http.Response;
import com.fenvovan.AppConfig;
import com.fenvovan.R;
import com.fenvovan.family.adapter.FamilyContributeAdapter;
import com.fenvovan.adapter.FeedAdapter;
import com.fenvovan.family.api.FamilyApi;
import com.fenvovan.family.model.FamilyContributeInfo;
import com.fenvovan.family.model.FamilyInfo;
import com.fenvovan.network.event.ApiResponse;
import com.fenvovan.network.event.ParamReader;
import com.fenvovan.network.event.ResponseInfo;
import com.fenvovan.network.event.ResponseListener;
import com.fenvovan.family.utils.ActiveGuardListener;
import com.fenvovan.family.utils.ActivityStateChecker;
import com.fenvovan.model.FeedInfo;
import com.fenvovan.util.CacheStore;
import com.fenvovan.util.ErrorMessages;
import com.fenvovan.util.ToastUtil;
import com.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FamilyHomePresenterImpl implements FamilyHomePresenter, ActivityStateChecker, ResponseListener {
    private final String TAG= FamilyHomePresenterImpl.class.getSimpleName();
    private FamilyHomeView view;
    private Context context;

    private FamilyInfo familyInfo;

    private CacheStore cache;

    private int familyId;

    /**
     * Zero-based page index of the dynamics feed. loadMoreDynamics increments it before
     * requesting, and a failed reply steps it back, never below zero.
     */
    private int dynamicPage=0;
    /**
     * Also serves as the full-page test: a reply of exactly 20 items sets the "more may follow"
     * state.
     */
    private int pageSize=20;

    private int contributePage=0;
    private int contributePageSize = 20;
    private FeedAdapter dynamicAdapter;
    /**
     * Built from this presenter as both the state checker and the response listener, and passed to
     * every FamilyApi call in this class.
     */
    private ActiveGuardListener requestHandler;
    /**
     * Stops start from running twice; destroy clears it, so a later start loads everything again.
     */
    private boolean started;

    /**
     * True while a join request is outstanding; handleJoinResult clears it on every outcome.
     */
    private boolean joining;

    /**
     * While set, loadContributions ignores calls; handleContributeResult clears it on every
     * outcome.
     */
    private boolean loadingContribute;

    private FamilyContributeAdapter contributeAdapter;

    /**
     * Set on the first selection of tab 1 and never cleared, so the ranking loads at most once per
     * presenter.
     */
    private boolean contributeLoaded;

    public FamilyHomePresenterImpl(Context context, FamilyHomeView view, int familyId) {
        this.view = view;
        this.context = context;
        // Hands this presenter to the view through its ValueCallback.
        this.view.onResult(this);
        this.familyId = familyId;
        this.cache=CacheStore.getInstance(context);
        requestHandler=new ActiveGuardListener(this,this);
    }

    /**
     * Parses a family-info payload, which is either raw cache text or a response body. With cache
     * true, the parsed info is only shown: the field and the stored cache stay as they were.
     * Because of this, onJoinClick and onContributeClick keep reporting loading until a network
     * reply arrives. On the failure path an error shows only when data is a ResponseInfo.
     */
    private void handleFamilyInfoResult(boolean success, Object data,boolean cache) {
        if (success){
            String json=data.toString();
            debug("handleGetFamilyInfo Result : "+json);
            Response response=new Response(json);
            if (response.isSuccess()){
                FamilyInfo familyInfo=new FamilyInfo();
                familyInfo.jsonToObject(response.getDataObject());
                if (!cache){//缓存数据尽量不覆盖真正请求回来的数据
                    saveFamilyInfoCache(json);
                    this.familyInfo=familyInfo;
                }
                view.showFamilyInfo(familyInfo);
            }else {
                ErrorMessages.showError(response.code);
            }
        }else{
            if (data instanceof ResponseInfo){
                ResponseInfo ri= (ResponseInfo) data;
                ErrorMessages.showError(ri.getCode());
            }
        }
    }


    private void saveFamilyInfoCache(String json){
        if (cache!=null){
            debug("SaveFamilyInfo Result : "+json);
            cache.put(buildCacheKey("family_info"),json);
        }
    }

    /**
     * A second tap while a request is outstanding only shows a toast; the flag is cleared once the
     * reply is handled.
     */
    public void requestJoinFamily(){
        if (!joining){
            joining=!joining;
            FamilyApi.getInstance().applyJoinFamily(familyId,requestHandler);
        }else {
            ToastUtil.showShort(R.string.can_not_repeat_retry);
        }
    }

    /**
     * Requires family info from the network. For a member who can manage, the second
     * showJoinAction argument is 1 when the logged-in uid created the family and 2 otherwise. A
     * member who cannot manage gets 0, and a non-member gets the join confirmation tip.
     */
    public void onJoinClick(){
        if (familyInfo==null){
            ToastUtil.showShort(R.string.family_info_loading);
            return;
        }
        if (familyInfo.isInFamily()){
            if (familyInfo.canManage()){
                boolean isOwner=familyInfo.creater ==AppConfig.getInstance().tokenInfo.uid;
                view.showJoinAction(familyInfo.joinType,isOwner?1:2);
            }else {
                view.showJoinAction(familyInfo.joinType,0);
            }
        }else {
            view.showTipDialog(context.getString(R.string.prompt), context.getString(R.string.family_join_confirm_tip));
        }

    }


    @Override
    public void destroy() {
        started=false;
    }

    @Override
    public boolean isActive() {
        return view.isActive();
    }

    @Override
    public void start() {
        if (started){
            return;
        }
        started=true;
        if (dynamicAdapter==null){
            // The context must be an Activity. The adapter is created once and kept across
            // restarts.
            dynamicAdapter=new FeedAdapter(null, (Activity)context);
            view.setDynamicAdapter(dynamicAdapter);
        }
        if (cache!=null){//先使用缓存数据
            String cacheData=cache.get(buildCacheKey("family_info"));
            if (!TextUtils.isEmpty(cacheData)){
                handleFamilyInfoResult(true,cacheData,true);
            }

        }
        // A successful reply to this request replaces the cached display and rewrites the cache.
        FamilyApi.getInstance().getFamily(familyId,requestHandler);
        // A forced refresh resets the page to 0, so the first reply replaces the feed rather than
        // appending to it.
        refreshDynamics(true);
    }



    /**
     * Example: from page 0 this requests page 1 with size 20; if that request fails,
     * handleDynamicResult sets the page back to 0.
     */
    public void loadMoreDynamics(){
        dynamicPage++;
        requestDynamics(dynamicPage,pageSize);
        debug("loadMoreFamilyDynamicList  : "+dynamicPage+"  "+pageSize);
    }

    /**
     * A true result with joinType 0 means the user joined at once: the join state is set, and the
     * held info is marked inFamily 1. joinType 1 only reports that the request was sent; any other
     * joinType shows nothing.
     */
    private void handleJoinResult(boolean success, Object data) {
        if (success) {
            Response response = new Response(data.toString());
            if (response.isSuccess()) {
                JSONObject result = response.getDataObject();
                int joinType=result.optInt("joinType");
                boolean bResult = result.optBoolean("result");
                if (bResult){
                    if (joinType==0){
                        ToastUtil.showShort(R.string.family_join_success);
                        view.setJoinState(0);
                        if (familyInfo!=null){
                            familyInfo.inFamily=1;
                            // Writes the updated info's content text under the same cache key, so
                            // a later start reads the new membership from cache.
                            saveFamilyInfoCache(familyInfo.getContentText());
                        }
                    }else if (joinType==1){
                        ToastUtil.showShort(R.string.family_join_request_push_success);
                    }
                }else {
                    ToastUtil.showShort(R.string.family_join_request_push_faiture);
                }
            } else {
                ErrorMessages.showError(response.code);
            }
        } else {
            ResponseInfo ri = (ResponseInfo) data;
            ErrorMessages.showError(ri.getCode());
        }
        joining=false;
    }


    private void debug(String msg){
        AppLog.error(TAG,msg);
    }

    /**
     * Opens the contribution view only when family info has loaded and the user is a member.
     */
    public void onContributeClick(){
        if (familyInfo==null){
            ToastUtil.showShort(R.string.family_info_loading);
            return;
        }
        if (familyInfo.isInFamily()){
            view.showContributeView(true);
        }else {
            ToastUtil.showShort(R.string.family_contribution_with_not_join);
        }
    }


    /**
     * Without force, the current page index is reused; a nonzero index makes the reply append
     * rather than replace.
     */
    public void refreshDynamics(boolean force){
        if (force){
            dynamicPage=0;
        }
        requestDynamics(dynamicPage,pageSize);
        debug("refreshFamilyDynamicList  : "+dynamicPage+"  "+pageSize);
    }

    private void requestDynamics(int cursor,int size){
        // State 3 is set before every dynamics request; the reply handler then moves it to 1, 4 or
        // 2.
        view.setDynamicState(3);
        FamilyApi.getInstance().getFamilyDynamic(familyId,cursor,size,requestHandler);
    }



    private String buildCacheKey(String name){
        // The key is scoped to the logged-in uid and the family id, e.g. family_info_42_7 for uid
        // 42 and family 7, so tokenInfo must be set.
        String key=name+"_"+ AppConfig.getInstance().tokenInfo.uid+"_"+familyId;
        debug("Flag : "+key);
        return key;
    }

    //加载榜单
    public void loadContributions(int cursor,int pageSize){
        // Calls are dropped while a contribution request is outstanding.
        if (!loadingContribute){
            loadingContribute=true;
            view.setContributeState(3);
            FamilyApi.getInstance().getContributeList(familyId,cursor,pageSize,requestHandler);
        }

    }

    /**
     * Builds the list from the "list" array, skipping null entries, and replaces the adapter's
     * contents. It then sets state 4 when the list is empty and 1 otherwise, or 2 on any failure.
     * The adapter is created and handed to the view on the first successful reply.
     */
    private void handleContributeResult(boolean success, Object data, boolean refresh) {
        if (success) {
            Response response = new Response(data.toString());
            if (response.isSuccess()) {
                JSONObject result = response.getDataObject();
                JSONArray arr = result.optJSONArray("list");
                int size = arr == null ? 0 : arr.length();
                List<FamilyContributeInfo> list=new ArrayList<>();
                for (int index=0;index<size;index++){
                    JSONObject item=arr.optJSONObject(index);
                    if(item!=null){
                        FamilyContributeInfo contributeInfo=new FamilyContributeInfo();
                        contributeInfo.jsonToObject(item);
                        list.add(contributeInfo);
                    }
                }
                if (contributeAdapter==null){
                    contributeAdapter=new FamilyContributeAdapter();
                    view.setContributeAdapter(contributeAdapter);
                }
                contributeAdapter.setContributions(list);
                if (contributeAdapter==null||contributeAdapter.getItemCount()==0||contributeAdapter.getItemCount()==0){
                    view.setContributeState(4);
                }else {
                    view.setContributeState(1);
                }
            } else {
                ErrorMessages.showError(response.getCode());
                view.setContributeState(2);
            }
        } else {
            ResponseInfo ri = (ResponseInfo) data;
            ErrorMessages.showError(ri.getCode());
            view.setContributeState(2);
        }
        loadingContribute=false;
    }

    public void onTabSelected(int position){
        // The first selection of tab 1 loads cursor 0 with size 500. Later selections do nothing,
        // even after a failed load.
        if (position==1&&!contributeLoaded){
            contributeLoaded=true;
            loadContributions(0,500);
        }
    }



    /**
     * Routes on the request's "cmd" parameter read back from the response params; empty or unknown
     * commands are ignored. For dynamics, the request's "page" parameter becomes the cursor, so
     * the handler knows whether to replace or append.
     */
    @Override
    public void onSuccess(ApiResponse response) {
        ParamReader reader=new ParamReader(response.getParams());
        String cmd=reader.getString("cmd");
        if (!TextUtils.isEmpty(cmd)){
            if (cmd.equals("family._getFamilyDynamic")){
                int cursor=reader.getInt("page");
                handleDynamicResult(true,response.getBody(),cursor,false);
            }else if (cmd.equals("family._getFamily")){
                handleFamilyInfoResult(true,response.getBody(),false);
            }else if (cmd.equals("family.applyJoinFamily")){
                handleJoinResult(true,response.getBody());
            }else if (cmd.equals("family._contributeList")){
                handleContributeResult(true,response.getBody(),false);
            }
        }
    }

    /**
     * Mirrors onSuccess, but passes the ResponseInfo itself as data so each handler can read its
     * error code.
     */
    @Override
    public void onFailure(ResponseInfo response) {
        ParamReader reader=new ParamReader(response.getData());
        String cmd=reader.getString("cmd");
        if (!TextUtils.isEmpty(cmd)){
            if (cmd.equals("family._getFamilyDynamic")){
                int cursor=reader.getInt("page");
                handleDynamicResult(false,response,cursor,false);
            }else if (cmd.equals("family._getFamily")){
                handleFamilyInfoResult(false,response,false);
            }else if (cmd.equals("family.applyJoinFamily")){
                handleJoinResult(false,response);
            }else if (cmd.equals("family._contributeList")){
                handleContributeResult(false,response,false);
            }
        }
    }

    /**
     * Page 0 replaces the feed and any other page appends to it. A reply of exactly pageSize items
     * sets state 1 and a shorter one sets 4; e.g. 20 items give 1, while 7 or 0 give 4. Null array
     * entries are skipped, but they still count toward size.
     */
    private void handleDynamicResult(boolean success,Object data,int cursor,boolean refresh){
        if (success){
            Response response=new Response(data.toString());
            if (response.isSuccess()){
                JSONArray array=response.getDataArray();
                int size=array==null?0:array.length();
                List<FeedInfo> features=new ArrayList<>();
                for (int index=0;index<size;index++){
                    JSONObject object=array.optJSONObject(index);
                    if (object!=null){
                        FeedInfo feedInfo=new FeedInfo();
                        feedInfo.toObject(object);
                        features.add(feedInfo);
                    }
                }
                if(cursor==0){
                    dynamicAdapter.setItems(features);
                }else {
                    dynamicAdapter.addItems(features);
                }
                if (size==pageSize){
                    view.setDynamicState(1);
                }else {
                    view.setDynamicState(4);
                }
            } else {
                ErrorMessages.showError(response.getCode());
                view.setDynamicState(2);
                dynamicPage=Math.max(0,dynamicPage-1);//如果当前页面加载动态失败 需要回退页码
            }
        }else {
            ResponseInfo ri= (ResponseInfo) data;
            ErrorMessages.showError(ri.getCode());
            view.setDynamicState(2);
            // Same step back as the other failure branch; page 0 stays at 0.
            dynamicPage=Math.max(0,dynamicPage-1);
        }
    }
}
