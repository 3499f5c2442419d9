/*
 * Supplies grid cells for a list of FaceInfo entries, each shown either as an image resource or as
 * its text name. setItemSize builds one shared LayoutParams that getView applies to every cell it
 * returns, fixing the cell height. Cells are recycled through a FaceViewHolder kept as the view's
 * tag.
 */
package com.fenvovan.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.im.model.FaceInfo;

import java.util.List;

public class FaceGridAdapter extends BaseAdapter {

    private Context context;

    private List<FaceInfo> faces = null;

    private int itemWidth, itemHeight;
    private AbsListView.LayoutParams layoutParams;

    public FaceGridAdapter(Context context, List<FaceInfo> data) {
        this.context = context;
        this.faces = data;
    }

    /**
     * Non-positive sizes are ignored, and repeating the same size does nothing; for example, a
     * second setItemSize(120, 90) skips the refresh. Only the height reaches the params, because
     * the width is always MATCH_PARENT.
     */
    public void setItemSize(int width, int height) {
        if (width > 0 && height > 0) {
            if (itemWidth != width || itemHeight != height) {
                this.itemWidth = width;
                this.itemHeight = height;
                layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getCount() {
        if (faces != null) {
            return faces.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (faces != null) {
            return faces.get(position);
        }
        // When no list is set, this returns the boxed 0 rather than a FaceInfo.
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 初始化facegridview 界面控件显示
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FaceViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.face_listitem, parent, false);
            viewHolder = new FaceViewHolder();
            viewHolder.image = convertView.findViewById(R.id.facelistitem_imgFace);
            viewHolder.text = convertView.findViewById(R.id.tv_cmoji);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FaceViewHolder) convertView.getTag();
        }
        // Only reached while getCount reports items, which needs a non-null list.
        final FaceInfo info = faces.get(position);
        if (info != null) {
            // A positive resId chooses the image; zero or a negative resId shows the name text and
            // hides the image.
            if (info.resId > 0) {
                viewHolder.image.setVisibility(View.VISIBLE);
                viewHolder.text.setVisibility(View.GONE);
                viewHolder.image.setImageResource(info.resId);
            } else {
                viewHolder.image.setVisibility(View.GONE);
                viewHolder.text.setVisibility(View.VISIBLE);
                viewHolder.text.setText(info.name);
            }
        }
        // Until setItemSize has run, the cell keeps the params it was inflated with.
        if (layoutParams != null) {
            convertView.setLayoutParams(layoutParams);
        }
        return convertView;
    }

    class FaceViewHolder {
        public ImageView image;
        public TextView text;
    }

}
