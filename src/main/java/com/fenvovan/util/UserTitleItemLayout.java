/*
 * Cell adapter for a FinityItemLayout. It inflates one title cell per item and fills it with the
 * title's name, a year.month date taken from its first time, and an image loaded by Glide.
 */
package com.fenvovan.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.model.UserTitle;
import com.utils.FinityItemLayout;

public class UserTitleItemLayout implements FinityItemLayout.CellAdapter<View, UserTitle> {
    @Override
    public View createView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated without a parent, so the root has no layout params yet; bindView creates them
        // when they are missing.
        return inflater.inflate(R.layout.item_my_designation, null);
    }

    @Override
    public void bindView(int cellIndex, int width, UserTitle item, View cell) {
        // Existing params are kept; otherwise it falls back to match-parent width and wrap-content
        // height. Either way the width is then set to the value given for this cell.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cell.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.width = width;
        cell.setLayoutParams(layoutParams);

        ImageView display = (ImageView) cell.findViewById(R.id.img_display);
        TextView name = (TextView) cell.findViewById(R.id.tv_name);
        TextView time = (TextView) cell.findViewById(R.id.tv_time);

        // A null item still gets its width set, but its views keep whatever they already showed.
        if (item != null) {
            name.setText(item.titleName);
            time.setText(DurationFormatter.formatTimestamp("yyyy.MM", item.firstTime));

            // Loads through the application context, so the request is not tied to any Activity
            // lifecycle.
            Glide
                    .with(AppApplication.getInstance())
                    .load(item.url)
                    .into(display);
        }
    }
}
