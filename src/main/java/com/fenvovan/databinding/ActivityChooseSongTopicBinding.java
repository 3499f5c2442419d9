/*
 * Inflates the topic-choosing screen and resolves each child view once, in the private
 * constructor, exposing them as public final fields. Two parts get bindings of their own: the
 * title bar and the selected topic row, through bind. Their inner views are therefore reached
 * through titleBar and selectedTopic, not as fields here. The root is inflated with no parent, and
 * the caller sets it as content.
 */
package com.fenvovan.databinding;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvovan.R;

/**
 * View binding of R.layout.activity_choose_song_topic.
 */
public final class ActivityChooseSongTopicBinding {
    private final LinearLayout rootView;
    public final LayoutTitleBarBinding titleBar;
    public final EditText searchInput;
    public final ImageView clearButton;
    public final LinearLayout selectedTopicContainer;
    public final ItemTopicBinding selectedTopic;
    public final LinearLayout topicsContainer;
    public final LinearLayout topicSection;
    public final LinearLayout topicContainer;
    public final RecyclerView searchResultList;

    private ActivityChooseSongTopicBinding(LinearLayout rootView) {
        this.rootView = rootView;
        titleBar = LayoutTitleBarBinding.bind(rootView.findViewById(R.id.title_bar));
        searchInput = (EditText) rootView.findViewById(R.id.search_input);
        clearButton = (ImageView) rootView.findViewById(R.id.clear_button);
        selectedTopicContainer = (LinearLayout) rootView.findViewById(R.id.selected_topic_container);
        // ItemTopicBinding.bind casts the found view to LinearLayout, so the selected_topic view
        // must be one. If that id is missing, the null reaches the ItemTopicBinding constructor
        // and its findViewById call throws NullPointerException.
        selectedTopic = ItemTopicBinding.bind(rootView.findViewById(R.id.selected_topic));
        topicsContainer = (LinearLayout) rootView.findViewById(R.id.topics_container);
        topicSection = (LinearLayout) rootView.findViewById(R.id.topic_section);
        topicContainer = (LinearLayout) rootView.findViewById(R.id.topic_container);
        searchResultList = (RecyclerView) rootView.findViewById(R.id.search_result_list);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The root must be a LinearLayout, or the cast throws ClassCastException before any view is
     * bound.
     */
    public static ActivityChooseSongTopicBinding inflate(LayoutInflater inflater) {
        return new ActivityChooseSongTopicBinding((LinearLayout) inflater.inflate(R.layout.activity_choose_song_topic, null, false));
    }
}
