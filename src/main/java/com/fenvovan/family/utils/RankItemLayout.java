/*
 * Cell adapter for FinityItemLayout that inflates one rank cell and binds a data item to it
 * through an ItemDataProvider. Binding sizes the avatar and the cell to the width the layout
 * passes, loads the avatar with Glide and fills the name and hot text. It also stores the data as
 * the cell's tag so FamilyClickListener can open that family.
 */
package com.fenvovan.family.utils;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.utils.FinityItemLayout;

public class RankItemLayout<T> implements FinityItemLayout.CellAdapter<View, T> {

    /**
     * Package-visible so FamilyClickListener can read it; when it is null, bindView only sizes the
     * views.
     */
    ItemDataProvider<T> provider;

    private int padding = 12;

    public RankItemLayout(ItemDataProvider<T> provider) {
        this.provider = provider;
    }

    @Override
    public View createView(ViewGroup container) {
        // Passing the container with attachToRoot false gives the root layout params from the
        // container without adding it.
        return LayoutInflater.from(container.getContext()).inflate(R.layout.item_family_rank_1, container, false);
    }

    @Override
    public void bindView(int position, int width, T data, View view) {
        ImageView imageView = (ImageView) view.findViewById(R.id.avatar);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvHot = (TextView) view.findViewById(R.id.tv_hot);

        // The avatar is a square of the given width; for example, width 200 gives a 200 by 200
        // image.
        LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(width, width);
        avatarParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(avatarParams);

        // Resize the root view
        LinearLayout.LayoutParams rootLayoutParams
                = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (rootLayoutParams == null) {
            // The fallback is MATCH_PARENT by WRAP_CONTENT, and its width is overwritten just
            // below anyway.
            rootLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        }
        rootLayoutParams.width = width;
        rootLayoutParams.gravity = Gravity.CENTER;
        view.setLayoutParams(rootLayoutParams);
        // Load the avatar with Glide

        if (this.provider != null) {
            String avatarUrl = this.provider.getAvatarUrl(data);
            DrawableTypeRequest<String> b = Glide.with(AppApplication.getInstance()).load(avatarUrl);
            b.diskCacheStrategy(DiskCacheStrategy.RESULT);
            // Decodes at a fixed 300 by 300 regardless of the cell width.
            b.override(300, 300);
            b.listener(new BackgroundResetListener(this, imageView));
            b.centerCrop();
            b.into(imageView);
            String name = this.provider.getName(data);
            // An empty name or hot text leaves whatever text the view already shows.
            if (!TextUtils.isEmpty(name)) {
                tvName.setText(name);
            }
            String hot = this.provider.getHotText(data);
            if (!TextUtils.isEmpty(hot)) {
                tvHot.setText(hot);
            }
            view.setTag(data);
            view.setOnClickListener(new FamilyClickListener(this));
        }

    }

    public interface ItemDataProvider<T> {
        String getAvatarUrl(T data);

        String getName(T data);

        String getHotText(T data);

        int getId(T data);
    }

}
