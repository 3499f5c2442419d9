/*
 * Watches the topic input of ChooseSongTopicActivity and switches between the loaded topic list
 * and a single row that echoes the typed text. Tapping that row returns the typed text through
 * finishWithTopic. All the work happens in afterTextChanged, which reads the activity's binding
 * directly.
 */
package com.fenvovan.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class ChooseSongTopicWatcher implements TextWatcher {
    final ChooseSongTopicActivity activity;
    ChooseSongTopicWatcher(ChooseSongTopicActivity activity) {
        this.activity = activity;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text, for example after the clear button is pressed, hides the typed row and
        // brings back the topic list.
        if(TextUtils.isEmpty(s.toString())) {
            activity.binding.selectedTopicContainer.setVisibility(View.GONE);
            activity.setResultVisible(true);
        } else {
            activity.setResultVisible(false);
            activity.binding.selectedTopicContainer.setVisibility(View.VISIBLE);
            activity.binding.selectedTopic.topicText.setText(s);
            activity.binding.selectedTopic.arrowView.setVisibility(View.GONE);
            // Each edit replaces the previous listener; the listener reads the row's text at click
            // time, so it returns the latest input.
            activity.binding.selectedTopic.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finishWithTopic(activity.binding.selectedTopic.topicText.getText().toString());
                }
            });
        }
    }
}
