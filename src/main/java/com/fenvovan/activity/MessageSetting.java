/*
 * Shows seven notification switches, each made of a clickable row, a CheckBox and a ProgressBar,
 * with the boxes set from the AppSettings singleton. A click on either the row or its CheckBox
 * builds a NoticeToggle with that pair's views, an integer code for the notice kind and the
 * opposite of the stored setting, then calls submitChange. The requested value comes from the
 * stored flag, not from the CheckBox's visible state.
 */
package com.fenvovan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.api.NoticeToggle;

public class MessageSetting extends BaseActivity implements View.OnClickListener {
    private CheckBox newSongCheckBox;
    private CheckBox fansCheckBox;
    private CheckBox friendsCheckBox;
    private CheckBox likeCheckBox;
    private CheckBox commentCheckBox;
    private CheckBox replyCheckBox;
    private CheckBox joinChorusCheckBox;

    private ProgressBar songProgress;
    private ProgressBar fansProgress;
    private ProgressBar friendsProgress;
    private ProgressBar likeProgress;
    private ProgressBar commentProgress;
    private ProgressBar replyProgress;
    private ProgressBar joinChorusProgress;

    /**
     * This is read during initViews and on every click, so it must be assigned before initViews
     * runs.
     */
    private AppSettings settings;

    /**
     * For each notice kind, the row and its CheckBox both get this activity as their click
     * listener, and the CheckBox starts checked according to the stored flag.
     */
    private void initViews() {
        ((TextView) findViewById(R.id.action_title)).setText(R.string.msg_notification);

        findViewById(R.id.setting_new_song_push).setOnClickListener(this);
        findViewById(R.id.setting_fans_setting).setOnClickListener(this);
        findViewById(R.id.setting_friends_setting).setOnClickListener(this);
        findViewById(R.id.setting_like_setting).setOnClickListener(this);
        findViewById(R.id.setting_comment_setting).setOnClickListener(this);
        findViewById(R.id.setting_reply_setting).setOnClickListener(this);
        findViewById(R.id.setting_join_chorus_push).setOnClickListener(this);

        newSongCheckBox = findCheckBox(R.id.setting_new_song_cb);
        fansCheckBox = findCheckBox(R.id.setting_fans_cb);
        friendsCheckBox = findCheckBox(R.id.setting_friends_cb);
        likeCheckBox = findCheckBox(R.id.setting_like_cb);
        commentCheckBox = findCheckBox(R.id.setting_comment_cb);
        replyCheckBox = findCheckBox(R.id.setting_reply_cb);
        joinChorusCheckBox = findCheckBox(R.id.setting_join_chorus_cb);

        songProgress = (ProgressBar) findViewById(R.id.pb_song);
        fansProgress = (ProgressBar) findViewById(R.id.pb_fans);
        friendsProgress = (ProgressBar) findViewById(R.id.pb_friends);
        likeProgress = (ProgressBar) findViewById(R.id.pb_like);
        commentProgress = (ProgressBar) findViewById(R.id.pb_comment);
        replyProgress = (ProgressBar) findViewById(R.id.pb_reply);
        joinChorusProgress = (ProgressBar) findViewById(R.id.pb_join_chorus);

        // The CheckBox gets its own listener so that a tap on the box itself, not only on the
        // surrounding row, reaches onClick.
        newSongCheckBox.setOnClickListener(this);
        fansCheckBox.setOnClickListener(this);
        friendsCheckBox.setOnClickListener(this);
        likeCheckBox.setOnClickListener(this);
        commentCheckBox.setOnClickListener(this);
        replyCheckBox.setOnClickListener(this);
        joinChorusCheckBox.setOnClickListener(this);

        // The checked state reflects AppSettings at creation time; this class does not read the
        // flags again to redraw the boxes.
        newSongCheckBox.setChecked(settings.isNewSongPush());
        fansCheckBox.setChecked(settings.isFansRemind());
        friendsCheckBox.setChecked(settings.isFriendRemind());
        likeCheckBox.setChecked(settings.isLikeRemind());
        commentCheckBox.setChecked(settings.isCommentRemind());
        replyCheckBox.setChecked(settings.isReplyRemind());
        joinChorusCheckBox.setChecked(settings.isJoinChorusRemind());
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_msg_setting);

        // This must come before initViews, which reads the flags from it.
        settings = AppSettings.getInstance();

        initViews();
    }

    @Override
    public void onClick(View v) {
        // Each case pairs a CheckBox id with its row id, so both routes send the same request; ids
        // that are not listed are ignored.
        switch (v.getId()) {
            case R.id.setting_new_song_cb:
            case R.id.setting_new_song_push:
                // Example: if isNewSongPush() returns true, this passes code 5 with false, along
                // with the new-song CheckBox and its progress bar.
                NoticeToggle.create(newSongCheckBox, songProgress, 5, !settings.isNewSongPush()).submitChange();
                break;

            case R.id.setting_fans_setting:
            case R.id.setting_fans_cb:
                NoticeToggle.create(fansCheckBox, fansProgress, 1, !settings.isFansRemind()).submitChange();
                break;

            case R.id.setting_friends_cb:
            case R.id.setting_friends_setting:
                NoticeToggle.create(friendsCheckBox, friendsProgress, 2, !settings.isFriendRemind()).submitChange();
                break;

            case R.id.setting_like_cb:
            case R.id.setting_like_setting:
                NoticeToggle.create(likeCheckBox, likeProgress, 4, !settings.isLikeRemind()).submitChange();
                break;

            case R.id.setting_comment_cb:
            case R.id.setting_comment_setting:
                NoticeToggle.create(commentCheckBox, commentProgress, 3, !settings.isCommentRemind()).submitChange();
                break;

            case R.id.setting_reply_cb:
            case R.id.setting_reply_setting:
                NoticeToggle.create(replyCheckBox, replyProgress, 6, !settings.isReplyRemind()).submitChange();
                break;

            case R.id.setting_join_chorus_cb:
            case R.id.setting_join_chorus_push:
                NoticeToggle.create(joinChorusCheckBox, joinChorusProgress, 7, !settings.isJoinChorusRemind()).submitChange();
                break;
        }
    }
}
