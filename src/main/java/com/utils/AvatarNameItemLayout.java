/*
 * Cell adapter whose cells stack an AvatarView above a single-line, centred caption inside a
 * vertical LinearLayout. createView builds that pair once. bindView then finds both children by
 * index, sizes the avatar as a square and loads its image. It also sets the caption from the
 * ItemInfoProvider and attaches a click listener that opens the user's profile. Text size and
 * colour are read only in createView, so setTextColor affects only views created after the call.
 */
package com.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovan.component.AvatarView;
import com.fenvovan.util.BitmapUtil;

public class AvatarNameItemLayout<T> implements FinityItemLayout.CellAdapter<LinearLayout, T> {

    /**
     * Package-visible because UserProfileClickListener reads it to get the clicked item's id.
     */
    ItemInfoProvider<T> provider;
    private float textSize;
    private int textColor;

    public AvatarNameItemLayout(ItemInfoProvider<T> provider) {
        this.provider = provider;
        textSize = 12f;
        textColor = Color.WHITE;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public LinearLayout createView(ViewGroup parent) {
        Context context = parent.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setSingleLine();
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(textColor);
        layout.addView(new AvatarView(context));
        layout.addView(textView);
        return layout;
    }

    @Override
    public void bindView(int position, int size, T item, LinearLayout view) {
        // Child 0 is the avatar and child 1 the caption, in the order createView adds them;
        // changing that order breaks these casts.
        AvatarView avatarView = (AvatarView) view.getChildAt(0);
        avatarView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        String imageUrl = provider.getAvatarUrl(item);
        // A null URL means the avatar is loaded from the id alone. With a URL, the id is still set
        // on the view before the URL is applied. Unlike AvatarItemLayout, an empty string counts
        // as a URL here.
        if (imageUrl == null) {
            avatarView.loadUser(provider.getAvatarId(item));
        } else {
            avatarView.setUid(provider.getAvatarId(item));
            avatarView.setAvatarUrl(imageUrl);
        }
        TextView textView = (TextView) view.getChildAt(1);
        textView.setText(provider.getName(item));
        AppLog.error("Chat", "Url : " + (imageUrl == null ? BitmapUtil.getAvatarUrl(provider.getAvatarId(item), false) : imageUrl) + "  " + size);
        // A new listener is built on each bind, so a click always refers to the item most recently
        // bound to this view.
        view.setOnClickListener(new UserProfileClickListener(this, item));
    }

    public interface ItemInfoProvider<T> {
        public int getAvatarId(T value);

        public String getAvatarUrl(T value);

        public String getName(T value);

    }


    /**
     * Base class for providers that have only ids. getAvatarUrl always returns null, so bindView
     * always takes the id-loading branch.
     */
    public static abstract class NullUrlProvider<T> implements ItemInfoProvider<T> {

        @Override
        public String getAvatarUrl(T value) {
            return null;
        }
    }
}
