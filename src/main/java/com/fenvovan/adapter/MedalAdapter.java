/*
 * Shows MedalInfo entries in a RecyclerView, one row per medal with its image loaded through
 * Universal Image Loader using the app's default options, its name and an end-date line. The medal
 * list starts empty and is only replaced by setMedals, which ignores null, so binding and counting
 * never see a null list. Item ids are simply positions.
 */
package com.fenvovan.adapter;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.model.MedalInfo;
import com.fenvovan.util.ViewFinder;

import java.util.ArrayList;
import java.util.List;

/**
 * 勋章适配器
 */
public class MedalAdapter extends BaseRecyclerAdapter<MedalAdapter.MedalViewHolder> {

    /**
     * Replaced by reference, not copied, when setMedals is called.
     */
    private List<MedalInfo> medals;
    private DisplayImageOptions displayOptions = AppApplication.getInstance().getDefaultImageOptions();
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public MedalAdapter() {
        medals = new ArrayList<>();
    }

    public void setMedals(List<MedalInfo> medals) {
        // A null list keeps the current medals and skips the refresh.
        if(medals == null) return;
        this.medals = medals;
        notifyDataSetChanged();
    }

    public MedalInfo getItem(int position) {
        // Positions past the end give null; negative positions throw from List.get.
        return medals != null && position < medals.size() ? medals.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return medals == null ? 0 : medals.size();
    }

    @Override
    public MedalViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_honor,parent,false);
        return new MedalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MedalViewHolder holder, int position) {
        MedalInfo medal = getItem(position);
        imageLoader.displayImage(medal.url, holder.albumImage, displayOptions);
        holder.nameText.setText(medal.name);
        Resources res = holder.itemView.getResources();
        // The endtime string resource takes the formatted end date as its format argument.
        String endtime = res.getString(R.string.endtime, medal.formatEndDate());
        holder.showDateText.setText(endtime);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class MedalViewHolder extends RecyclerView.ViewHolder {

        /**
         * Shadows the inherited itemView field with the same view.
         */
        View itemView;
        TextView nameText;
        ImageView albumImage;
        TextView showDateText;

        public MedalViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameText = (TextView) ViewFinder.findView(itemView, R.id.tv_name);
            albumImage = (ImageView) ViewFinder.findView(itemView, R.id.iv_album);
            showDateText = (TextView) ViewFinder.findView(itemView, R.id.tv_show_date);
        }
    }
}
