/*
 * Binds SelectableAdapter's items into the photo wall grid. A photo shows its thumbnail, or its
 * local path when there is no thumbnail, plus a check mark while it is selected. The add tile
 * shows a fixed icon. Select mode and the selected positions live in SelectableAdapter. A photo
 * tap only calls toggleSelection, which returns at once outside select mode, so outside select
 * mode a photo tap changes nothing here.
 */
package com.fenvovan.me;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvovan.R;
import com.fenvovan.model.PhotoInfo;
import com.fenvovan.util.ImageLoader;

import java.util.List;

/**
 * The photo wall grid of MyAlbumActivity: the user's photos, then the add tile (the item with
 * PhotoInfo.ADD_ITEM_ID). In select mode a tap selects or deselects a photo and the add tile is
 * hidden; otherwise a tap on the add tile goes to the add listener with the tile's image view.
 */
public class PhotoWallAdapter extends SelectableAdapter<PhotoInfo, PhotoWallAdapter.PhotoHolder> {
    private final LayoutInflater inflater;
    private OnAddClickListener addClickListener;

    public PhotoWallAdapter(Context context, List<PhotoInfo> photos) {
        super(photos);
        inflater = LayoutInflater.from(context);
    }

    public void setOnAddClickListener(OnAddClickListener listener) {
        addClickListener = listener;
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoHolder(inflater.inflate(R.layout.photo_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final PhotoHolder holder, int position) {
        PhotoInfo info = getItem(position);
        if (info.photoId == PhotoInfo.ADD_ITEM_ID) {
            // INVISIBLE keeps the tile's cell in the grid while it is hidden. setSelectMode
            // notifies every item, so the tile is rebound each time the mode changes.
            holder.itemView.setVisibility(isSelectMode() ? View.INVISIBLE : View.VISIBLE);
            holder.icon.setImageResource(R.drawable.photo_add_icon);
            holder.chosenMark.setVisibility(View.GONE);
            holder.icon.setOnClickListener(v -> {
                // The mode is checked again at tap time as well as at bind time.
                if (addClickListener != null && !isSelectMode()) {
                    addClickListener.onAddClick(holder.icon);
                }
            });
            return;
        }
        // A reused holder may last have shown the add tile, so its visibility is set again here.
        holder.itemView.setVisibility(View.VISIBLE);
        // A null or empty thumbUrl falls back to path.
        ImageLoader.loadImage(holder.icon, info.thumbUrl != null && info.thumbUrl.length() > 0 ? info.thumbUrl : info.path);
        holder.chosenMark.setVisibility(isSelected(position) ? View.VISIBLE : View.GONE);
        holder.icon.setOnClickListener(v -> {
            // Read at tap time, because removeItem shifts later items without rebinding them.
            // NO_POSITION means the holder is being removed.
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                toggleSelection(pos);
            }
        });
    }

    public interface OnAddClickListener {
        void onAddClick(ImageView addView);
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final ImageView chosenMark;

        PhotoHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon_view);
            chosenMark = (ImageView) itemView.findViewById(R.id.chosen_view);
            // Set once per holder; binding only shows or hides the mark.
            chosenMark.setImageResource(R.drawable.ck_button_checked);
        }
    }
}
