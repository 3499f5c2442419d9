/*
 * Presenter that sends a song judgement and routes the reply to a JudgeView. submitJudge rejects
 * empty text and a target equal to the signed-in uid before it shows progress and calls judgeSong.
 * The ApiClient reports back through onData and onError, which read the command from the url and
 * act only on judge.judgeSong. Success shows status 1 and codes accepted by isUnknownUser show the
 * already-judged state. Any other code shows status 2 with that code.
 */
package com.fenvovan.controller;

import android.text.TextUtils;

import com.http.Response;
import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.fenvovan.AppConfig;
import com.fenvovan.R;
import com.fenvovan.api.ApiClient;
import com.fenvovan.util.ErrorMessages;
import com.fenvovan.util.ToastUtil;

import java.util.Map;

import org.json.JSONObject;

public class JudgePresenterImpl implements JudgePresenter, ApiClient.DataListener {
    final private String tag = JudgePresenterImpl.class.getName();
    private JudgeView view;
    private ApiClient requestManager;

    public JudgePresenterImpl(JudgeView view) {
        this.view = view;
        requestManager = ApiClient.getInstance();
        // Registering here leaves start with nothing to do. destroy removes the request by the
        // same command name.
        requestManager.registerListener(this, new ApiRequest("judge.judgeSong"));
    }

    /**
     * Submits the content input as a judge to the judge target specified.
     * @param judgeTarget the uid of the judge target.
     * @param songId the id of the song entered.
     * @param judgeContent the content input as a music judge.
     */
    public void submitJudge(int judgeTarget, long songId, String judgeContent) {
        // TextUtils.isEmpty treats both null and zero-length text as empty.
        if (TextUtils.isEmpty(judgeContent)) {
            view.showEmptyInputError();
            return;
        }
        if (judgeTarget == AppConfig.getInstance().tokenInfo.uid) {
            // The user is not allowed to judge himself.
            ToastUtil.showShort(R.string.judge_can_not_recommend_this);
            return;
        }
        view.showJudging();
        requestManager.judgeSong(songId, judgeContent);
    }

    @Override
    public void start() {
        // The listener is registered in the constructor.
    }

    @Override
    public void destroy() {
        if (requestManager != null) {
            requestManager.removeRequest("judge.judgeSong");
        }
    }

    @Override
    public void onData(String url, Object response) {
        // Returns quietly when the url yields no params or no cmd.
        Map<String, String> params = requestManager.parseParams(url);
        if (params == null) {
            return;
        }
        String cmd = params.get("cmd");
        if (cmd == null || cmd.length() == 0) {
            return;
        }
        if (cmd.equals("judge.judgeSong")) {
            Response res = new Response((JSONObject) response);
            if (ErrorMessages.isSuccess(res.code)) {
                // judge success.
                view.showJudgeResult(1, 0, null);
            } else if (ErrorMessages.isUnknownUser(res.code)) {
                view.showAlreadyJudged(1);
            } else {
                // judge failed.
                view.showJudgeResult(2, res.code, null);
            }
        }
    }

    @Override
    public void onError(String url, HttpError error) {
        Map<String, String> params = requestManager.parseParams(url);
        if (params == null) {
            return;
        }
        String cmd = params.get("cmd");
        if (cmd == null || cmd.length() == 0) {
            return;
        }
        if (cmd.equals("judge.judgeSong")) {
            if (ErrorMessages.isUnknownUser(error.getCode())) {
                view.showAlreadyJudged(1);
            } else {
                // Unlike onData, a network error passes its message along with the code.
                view.showJudgeResult(2, error.getCode(), error.getMessage());
            }
        }
    }
}
