/*
 * Cell adapter that creates a plain AvatarView for each cell. On bind it sets the layout params to
 * a square of the given size and loads the picture through an AvatarSource. A non-empty URL takes
 * precedence; otherwise a positive avatar id loads that user's avatar.
 */
package com.utils;

import android.view.ViewGroup;

import com.fenvovan.component.AvatarView;

public class AvatarItemLayout<T> implements FinityItemLayout.CellAdapter<AvatarView, T> {


    /**
     * Supplies, for one item, its avatar URL and the numeric id used when there is no URL.
     */
    public interface AvatarSource<T> {
        public int getAvatarId(T t);

        public String getAvatarUrl(T t);
    }

    private AvatarSource<T> provider;

    public AvatarItemLayout(AvatarSource<T> provider) {
        this.provider = provider;
    }

    @Override
    public AvatarView createView(ViewGroup parent) {
        return new AvatarView(parent.getContext());
    }

    @Override
    public void bindView(int position, int size, T item, AvatarView view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        lp.width = size;
        lp.height = size;
        // With no provider the view is only sized; an empty URL together with an id of zero or
        // less leaves the view's current image untouched.
        if (provider != null) {
            String imageUrl = provider.getAvatarUrl(item);
            if (imageUrl != null && imageUrl.length() > 0) {
                view.setAvatarUrl(imageUrl);
            } else {
                int avatarId = provider.getAvatarId(item);
                if (avatarId > 0) {
                    view.loadUser(avatarId);
                }
            }
        }
    }
}
