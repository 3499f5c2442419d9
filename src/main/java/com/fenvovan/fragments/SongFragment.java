/*
 * Shows a song tab screen whose content is managed by a SongTabController, while the title and
 * back button are handled here. onCreate reads the title and type, and onCreateView applies the
 * top padding and title. onLazyViewCreated creates the controller once, initialises it on the view
 * and sets the back and music-playing visibility by type. onFragmentResume asks the controller to
 * refresh its adapter.
 */
package com.fenvovan.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.controller.SongTabController;

public class SongFragment extends BaseLazyFragment implements View.OnClickListener {
    private ImageButton backButton;
    private String title;
    /**
     * With 0, the music-playing icon shows and back is hidden; with 1, the reverse. Any other
     * value leaves both as the layout defines them.
     */
    private int type = 0;
    private SongTabController presenter;

    @Override
    public void onFragmentDestroyView() {
        // The controller is released but kept, so the null check in onLazyViewCreated reuses it on
        // the next view.
        this.presenter.release();
    }

    @Override
    public void onFragmentResume(){
        // The controller is null before the lazy view is first created, so a resume before then
        // does nothing.
        if(presenter != null) presenter.refreshAdapter();
    }

    @Override
    public void onLazyViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        if(this.presenter == null) this.presenter = new SongTabController(this, this.type);
        this.presenter.init(rootView);
        this.backButton = (ImageButton) rootView.findViewById(R.id.back);
        this.backButton.setOnClickListener(this);
        if (this.type == 0) {
            // INVISIBLE rather than GONE keeps the button's space in the action bar, so the layout
            // does not shift between types.
            this.backButton.setVisibility(View.INVISIBLE);
            this.findViewInRoot(R.id.music_playing).setVisibility(View.VISIBLE);
        } else if (this.type == 1) {
            this.backButton.setVisibility(View.VISIBLE);
            this.findViewInRoot(R.id.music_playing).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back finishes the host activity.
                this.getActivity().finish();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        if (args != null) {
            this.title = args.getString("title");
            this.type = args.getInt("type", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_song, container, false);
        // The arguments must be set. A missing "top_padding" key gives 0.
        int topPadding = this.getArguments().getInt("top_padding");
        view.findViewById(R.id.action_bar).setPadding(0, topPadding, 0, 0);
        // The title is applied only when it is non-empty, otherwise the layout's own text stays.
        if (!TextUtils.isEmpty(this.title)) {
            ((TextView) view.findViewById(R.id.title)).setText(this.title);
        }
        return view;
    }
}
