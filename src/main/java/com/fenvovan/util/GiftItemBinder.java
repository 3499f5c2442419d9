/*
 * Builds and fills grid cells for gift entries. createView inflates the cell layout, and bindView
 * sizes the cell to the width it is given, writes the name and the formatted quantity, and loads
 * the icon with Glide.
 */
package com.fenvovan.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.model.gson.GiftInfo;
import com.utils.FinityItemLayout;

public class GiftItemBinder implements FinityItemLayout.CellAdapter<View, GiftInfo> {

    @Override
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_gift, null);
    }

    @Override
    public void bindView(int position, int cellWidth, GiftInfo data, View view) {

        // The height is 1.3 times the width, truncated; e.g. a width of 100 gives a height of 130.
        int cellHeight = (int) (cellWidth * 1.3);

        LinearLayout.LayoutParams lp =
                (LinearLayout.LayoutParams) view.getLayoutParams();
        // A view inflated with a null parent has no layout params yet, so new LinearLayout params
        // are made before the size is set.
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        lp.width = cellWidth;
        lp.height = cellHeight;
        view.setLayoutParams(lp);

        ImageView imgDisplay = (ImageView) view.findViewById(R.id.img_display);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvCount = (TextView) view.findViewById(R.id.tv_count);

        Context context = view.getContext();
        // A null entry leaves the text and image views unchanged; only the cell size above is
        // applied.
        if(data != null) {
            tvName.setText(data.name);
            tvCount.setText(String.format(context.getString(R.string.multi_number),
                    CommonUtils.formatCount(data.qty)));

            // Glide is tied to the application object rather than the view's context, caches both
            // the source and the resized image on disk, and resizes to the cell width by a fixed
            // 196 pixels.
            DrawableRequestBuilder<String> request = Glide.with(AppApplication.getInstance())
                    .load("http://images.example/image/tool/" + data.icon);
            request.diskCacheStrategy(DiskCacheStrategy.ALL);
            request.override(cellWidth, 196);
            request.into(imgDisplay);
        }
    }

}
