/*
 * Lets the user pick a song topic, either by tapping one of the topics loaded by
 * AccountApi.getSongTopics or by typing their own text, and returns it to the caller as the
 * "result" extra with RESULT_OK. initContent inflates the binding and then calls setupViews.
 * setupViews wires the clear button, the search key handler and a ChooseSongTopicWatcher, then
 * starts the topic request; its success callback fills the list through showTopics. Both ways of
 * choosing end in finishWithTopic. The watcher uses binding, setResultVisible and finishWithTopic
 * directly, so these are package-visible.
 */
package com.fenvovan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.fenvovan.api.AccountApi;

import com.base.okhttp.BaseRequest;
import com.base.util.GSONUtil;
import com.fenvovan.R;
import com.fenvovan.model.SongTopic;

import com.fenvovan.databinding.ActivityChooseSongTopicBinding;
import com.fenvovan.databinding.ItemTopicBinding;

import java.util.List;

import com.fenvovan.util.AppUtils;

public class ChooseSongTopicActivity extends BaseActivity {
    /**
     * Assigned in initContent before setupViews runs; ChooseSongTopicWatcher reads it directly, so
     * it has to be set before any text is typed.
     */
    ActivityChooseSongTopicBinding binding;
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ChooseSongTopicActivity.class);
        // Request code 20 is what the calling activity receives in onActivityResult, with the
        // chosen topic in the "result" extra.
        activity.startActivityForResult(intent, 20);
    }
    private void setupViews() {
        binding.titleBar.titleText.setText(R.string.setting_song_topic);
        binding.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text makes the watcher see an empty string, which hides the typed
                // entry and shows the loaded topics again.
                binding.searchInput.setText("");
            }
        });
        binding.searchInput.setFocusable(true);
        binding.searchInput.requestFocus();
        binding.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is consumed; returning false for any other
                // action leaves it to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(showSelectedTopic(v.getText().toString()))
                        hideKeyboard(binding.searchInput);
                    return true;
                } else {
                    return false;
                }
            }
        });
        binding.searchInput.addTextChangedListener(new ChooseSongTopicWatcher(this));
        AccountApi.getSongTopics(new BaseRequest.DefaultRequestCallback() {
            @Override
            public void onSuccess(String responseString) {
                super.onSuccess(responseString);
                // The response is parsed as a JSON array of SongTopic; showTopics hides the topic
                // section if the result is null or empty.
                List<SongTopic> songTopics = GSONUtil.fromJsonArray(responseString, SongTopic.class);
                showTopics(songTopics);
            }
        });
    }

    private boolean showSelectedTopic(String text) {
        binding.selectedTopic.topicText.setText(text);
        return true;
    }

    final void finishWithTopic(String topic) {
        Intent intent = new Intent();
        intent.putExtra("result", topic);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * true shows the loaded-topic container and hides the search results and the clear button;
     * false does the reverse. The watcher passes true when the input is empty.
     */
    final void setResultVisible(boolean value) {
        binding.topicsContainer.setVisibility(value ? View.VISIBLE : View.GONE);
        binding.searchResultList.setVisibility(value ? View.GONE : View.VISIBLE);
        binding.clearButton.setVisibility(value ? View.GONE : View.VISIBLE);
    }

    private void showTopics(List<SongTopic> songTopics) {
        if(AppUtils.isEmpty(songTopics)) {
            binding.topicSection.setVisibility(View.GONE);
            return;
        }
        binding.topicSection.setVisibility(View.VISIBLE);
        // Removing the old rows first keeps a repeated call from listing topics twice.
        binding.topicContainer.removeAllViews();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row carries its SongTopic as its tag, set in the loop below, so one
                // listener serves every row.
                SongTopic topic = (SongTopic) v.getTag();
                if( topic != null) {
                    finishWithTopic(topic.name);
                }
            }
        };
        for (SongTopic topic : songTopics) {
            // Inflated without attaching to the parent and added with addView below, so each row
            // is added exactly once.
            ItemTopicBinding designer = ItemTopicBinding.inflate(LayoutInflater.from(getActivityContext()), binding.topicContainer, false);
            designer.topicText.setText(topic.name);
            designer.arrowView.setVisibility(View.GONE);
            designer.getRoot().setTag(topic);
            designer.getRoot().setOnClickListener(listener);
            binding.topicContainer.addView(designer.getRoot());
        }
    }

    @Override
    protected void initContent(Bundle data) {
        // binding must be set before setupViews, which uses it at once.
        binding = ActivityChooseSongTopicBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());
        setupViews();
    }
}
