/*
 * Shows seven push-notification switches, each paired with a progress bar, and sets their initial
 * state from the AppConfig singleton. A click on either a row or its checkbox reaches the same
 * case in onClick. That case submits a NoticeToggle carrying the checkbox, its progress bar, a
 * per-category integer code and the requested new value. The requested value is always the
 * negation of what AppConfig currently reports, not the checkbox's own state.
 */
package com.fenvovan.me.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;

import com.fenvovan.AppConfig;

import com.fenvovan.api.NoticeToggle;

public class MessageSetting extends BaseActivity implements View.OnClickListener {
    private CheckBox newSongCb;
    private CheckBox fansCb;
    private CheckBox friendsCb;
    private CheckBox likeCb;
    private CheckBox commentCb;
    private CheckBox replyCb;
    private CheckBox joinChorusCb;
    private ProgressBar newSongProgress;
    private ProgressBar fansProgress;
    private ProgressBar friendsProgress;
    private ProgressBar likeProgress;
    private ProgressBar commentProgress;
    private ProgressBar replyProgress;
    private ProgressBar joinChorusProgress;
    /**
     * Set in initContent before initViews, which reads it to seed the checkboxes; onClick
     * reads it again on every tap.
     */
    private AppConfig userSettings;

    private void initViews() {
        TextView titleView = (TextView) findViewById(R.id.action_title);
        titleView.setText(R.string.msg_notification);

        // Rows and checkboxes both use this activity as listener, so a tap anywhere on a row and a
        // tap directly on its box end up in the same case in onClick.
        findViewById(R.id.setting_new_song_push).setOnClickListener(this);
        findViewById(R.id.setting_fans_setting).setOnClickListener(this);
        findViewById(R.id.setting_friends_setting).setOnClickListener(this);
        findViewById(R.id.setting_like_setting).setOnClickListener(this);
        findViewById(R.id.setting_comment_setting).setOnClickListener(this);
        findViewById(R.id.setting_reply_setting).setOnClickListener(this);
        findViewById(R.id.setting_join_chorus_push).setOnClickListener(this);
        newSongCb = findCheckBox(R.id.setting_new_song_cb);
        fansCb = findCheckBox(R.id.setting_fans_cb);
        friendsCb = findCheckBox(R.id.setting_friends_cb);
        likeCb = findCheckBox(R.id.setting_like_cb);
        commentCb = findCheckBox(R.id.setting_comment_cb);
        replyCb = findCheckBox(R.id.setting_reply_cb);
        joinChorusCb = findCheckBox(R.id.setting_join_chorus_cb);
        // Each progress bar is later handed to the task together with its checkbox, so the pairing
        // here must match the pairing in onClick.
        newSongProgress = (ProgressBar) findViewById(R.id.pb_song);
        fansProgress = (ProgressBar) findViewById(R.id.pb_fans);
        friendsProgress = (ProgressBar) findViewById(R.id.pb_friends);
        likeProgress = (ProgressBar) findViewById(R.id.pb_like);
        commentProgress = (ProgressBar) findViewById(R.id.pb_comment);
        replyProgress = (ProgressBar) findViewById(R.id.pb_reply);
        joinChorusProgress = (ProgressBar) findViewById(R.id.pb_join_chorus);

        newSongCb.setOnClickListener(this);
        fansCb.setOnClickListener(this);
        friendsCb.setOnClickListener(this);
        likeCb.setOnClickListener(this);
        commentCb.setOnClickListener(this);
        replyCb.setOnClickListener(this);
        joinChorusCb.setOnClickListener(this);

        // setChecked fires checked-change events, not click events, so seeding the boxes from
        // AppConfig here never starts a task.
        newSongCb.setChecked(userSettings.isNewSongPushEnabled());
        fansCb.setChecked(userSettings.isFansPushEnabled());
        friendsCb.setChecked(userSettings.isFriendsPushEnabled());
        likeCb.setChecked(userSettings.isLikePushEnabled());
        commentCb.setChecked(userSettings.isCommentPushEnabled());
        replyCb.setChecked(userSettings.isReplyPushEnabled());
        joinChorusCb.setChecked(userSettings.isJoinChorusPushEnabled());
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_msg_setting);
        // Must come before initViews, which dereferences userSettings.
        userSettings = AppConfig.getInstance();
        initViews();
    }

    @Override
    public void onClick(View v) {
        // Each category has its own code: fans 1, friends 2, comment 3, like 4, new song 5, reply
        // 6, join chorus 7. Example: with fans push currently enabled in AppConfig, a tap starts a
        // task asking for false.
        switch (v.getId()) {
            case R.id.setting_fans_setting:
            // A direct tap on a CheckBox flips its visible state before onClick runs, but the
            // target value still comes from AppConfig rather than from the box.
            case R.id.setting_fans_cb:
                NoticeToggle.create(fansCb, fansProgress,
                        1, !userSettings.isFansPushEnabled()).submitChange();
                break;
            case R.id.setting_new_song_push:
            case R.id.setting_new_song_cb:
                NoticeToggle.create(newSongCb, newSongProgress,
                        5, !userSettings.isNewSongPushEnabled()).submitChange();
                break;
            case R.id.setting_friends_setting:
            case R.id.setting_friends_cb:
                NoticeToggle.create(friendsCb, friendsProgress,
                        2, !userSettings.isFriendsPushEnabled()).submitChange();
                break;
            case R.id.setting_like_setting:
            case R.id.setting_like_cb:
                NoticeToggle.create(likeCb, likeProgress,
                        4, !userSettings.isLikePushEnabled()).submitChange();
                break;
            case R.id.setting_comment_setting:
            case R.id.setting_comment_cb:
                NoticeToggle.create(commentCb, commentProgress,
                        3, !userSettings.isCommentPushEnabled()).submitChange();
                break;
            case R.id.setting_reply_setting:
            case R.id.setting_reply_cb:
                NoticeToggle.create(replyCb, replyProgress,
                        6, !userSettings.isReplyPushEnabled()).submitChange();
                break;
            case R.id.setting_join_chorus_push:
            case R.id.setting_join_chorus_cb:
                NoticeToggle.create(joinChorusCb, joinChorusProgress,
                        7, !userSettings.isJoinChorusPushEnabled()).submitChange();
                break;
        }
    }
}
