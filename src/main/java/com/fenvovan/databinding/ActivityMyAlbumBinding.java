/*
 * Binds the album screen: a title bar binding, a RecyclerView for the album items and a delete
 * button. Each is found once, in the constructor. The root is inflated with no parent, and the
 * caller sets it as content and gives the list its adapter.
 */
package com.fenvovan.databinding;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenvovan.R;

/**
 * View binding of R.layout.activity_my_album.
 */
public final class ActivityMyAlbumBinding {
    private final LinearLayout rootView;
    public final LayoutTitleBarBinding titleBar;
    public final RecyclerView recyclerView;
    public final Button deleteButton;

    private ActivityMyAlbumBinding(LinearLayout rootView) {
        this.rootView = rootView;
        titleBar = LayoutTitleBarBinding.bind(rootView.findViewById(R.id.title_bar));
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        deleteButton = (Button) rootView.findViewById(R.id.delete_button);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * A root that is not a LinearLayout makes the cast throw.
     */
    public static ActivityMyAlbumBinding inflate(LayoutInflater inflater) {
        return new ActivityMyAlbumBinding((LinearLayout) inflater.inflate(R.layout.activity_my_album, null, false));
    }
}
