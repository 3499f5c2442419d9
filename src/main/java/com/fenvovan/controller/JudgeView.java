package com.fenvovan.controller;

import com.utils.ValueCallback;

/**
 * The definition of a view for judging a song.
 */
public interface JudgeView extends ValueCallback<JudgePresenter> {
    /**
     * Notifies a judge request is now in progress.
     */
    void showJudging();

    /**
     * Notifies the final result of a judge.
     * @param status 1-judge success, 2-judge fail.
     * @param errCode the error code returned.
     * @param errMsg the message describing the error status.
     */
    void showJudgeResult(int status, int errCode, String errMsg);

    /**
     * Notifies the user has no right to submit another judge request.
     * @param status the status code as specified in {@link #showJudgeResult(int, int, String)}.
     */
    void showAlreadyJudged(int status);

    /**
     * Notifies the user entered no content to judge with.
     */
    void showEmptyInputError();
}
