/*
 * Holds one notice switch's views and requested state and sends that state to the server.
 * submitChange swaps the checkbox for a progress bar and queues a notice.change task whose reply
 * reaches NoticeSwitchTask. fetchNoticeList loads every switch's state through NoticeListCallback.
 */
package com.fenvovan.api;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import app.task.HttpJsonTask;
import app.task.TaskManager;

import com.fenvovan.net.UrlParams;

public class NoticeToggle {

    CheckBox checkBox;

    ProgressBar progressBar;

    int noticeId;

    boolean checkedState;

    private NoticeToggle(CheckBox checkBox, ProgressBar progressBar, int noticeId, boolean checkedState) {
        this.checkBox = checkBox;
        this.progressBar = progressBar;
        this.noticeId = noticeId;
        this.checkedState = checkedState;
    }

    public static NoticeToggle create(CheckBox checkBox, ProgressBar progressBar, int noticeId, boolean checkedState) {
        return new NoticeToggle(checkBox, progressBar, noticeId, checkedState);
    }

    public void submitChange() {
        // Disabling the parent's clicks blocks a second submission until NoticeSwitchTask
        // re-enables it.
        this.checkBox.setVisibility(View.GONE);
        ((View)this.checkBox.getParent()).setClickable(false);
        progressBar.setVisibility(View.VISIBLE);
        UrlParams params = new UrlParams();
        params.put("cmd", "notice.change");
        params.put("id", this.noticeId);
        params.put("status", this.checkedState ? 1 : 0);
        String formatted = params.build(true, true);
        // The request code depends on id and state: notice 3 gives 3 × 1001 + 4079 = 7082 when on
        // and 3 × 1000 + 4079 = 7079 when off.
        int id = this.noticeId * (this.checkedState ? 1001 : 1000) + 4079;
        HttpJsonTask task = new HttpJsonTask(id, formatted);
        task.setCallback(new NoticeSwitchCallback(this));
        TaskManager.getInstance().addTask(task);
    }

    public static void fetchNoticeList() {
        UrlParams params = new UrlParams();
        params.put("cmd", "notice.list");
        String formatted = params.build(true, true);
        HttpJsonTask task = new HttpJsonTask(4080, formatted);
        task.setCallback(new NoticeListCallback());
        TaskManager.getInstance().addTask(task);
    }
}
