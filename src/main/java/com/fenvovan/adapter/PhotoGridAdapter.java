/*
 * Backs a photo grid of PhotoInfo thumbnails. Outside choose mode it adds a trailing "add" cell
 * that opens the gallery, and tapping a photo opens a preview. In choose mode that cell is left
 * out of the count, and a tap toggles the photo's checked flag. Thumbnails load through Universal
 * Image Loader, with each icon tagged by the URL it expects so that ThumbnailLoadListener can
 * ignore late results. deleteChosenPhotos removes every checked photo and sends their ids to
 * delPhotoWall.
 */
package com.fenvovan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.GalleryFinal;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvovan.R;
import com.fenvovan.api.ApiClient;
import com.fenvovan.model.PhotoInfo;
import com.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PhotoGridAdapter extends BaseAdapter {
    /**
     * Debug log tag, shared with ThumbnailLoadListener.
     */
    static final String TAG = "wa";

    /**
     * Package-visible so that PhotoPreviewListener can pass the whole list to the preview screen.
     */
    ArrayList<PhotoInfo> photos;
    private DisplayImageOptions displayOptions;
    private boolean chooseMode;
    OnPhotoActionListener actionListener;
    private LayoutInflater inflater;

    GalleryFinal.OnHanlderResultCallback resultCallback;

    public PhotoGridAdapter(Context context, ArrayList<PhotoInfo> infos) {
        // Kept by reference: setPhotos and deleteChosenPhotos change the caller's list.
        photos = infos;

        inflater = LayoutInflater.from(context);
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.default_image);
        builder.showImageForEmptyUri(R.drawable.default_image);
        builder.showImageOnFail(R.drawable.default_image);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        // These options show default_image while loading, for an empty URI and on failure, and
        // cache in memory and on disk.
        displayOptions = builder.build();
    }

    @Override
    public int getCount() {
        // With 4 photos the count is 5 in normal mode, position 4 being the add cell, and 4 in
        // choose mode.
        int size = photos == null ? 0:photos.size();
        return chooseMode ? size : (size + 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the add cell and whenever the list is null.
        if (photos == null)
            return null;

        if (position >= photos.size())
            return null;

        return photos.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoViewHolder holder;

        // Reuses the holder stored in the view's tag when a recycled view comes in.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.photo_item, parent, false);
            holder = new PhotoViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PhotoViewHolder) convertView.getTag();
        }

        if (photos != null && position < photos.size()) {
            PhotoInfo info = photos.get(position);
            // The tag records which URL this icon now expects. A load finishing after the view has
            // been rebound no longer matches and is dropped.
            holder.icon.setTag(info.thumbUrl);

            AppLog.debug(TAG, "info.thumbnail:" + info.thumbUrl);
            ImageLoader.getInstance().displayImage(info.thumbUrl, holder.icon,
                    displayOptions, new ThumbnailLoadListener(this, holder));
            if (chooseMode) {
                // In choose mode, a tap toggles selection, and the chosen mark follows the stored
                // checked flag.
                holder.icon.setOnClickListener(new PhotoCheckListener(this, info, holder));

                if (info.checked)
                    holder.chosenMark.setVisibility(View.VISIBLE);
                else
                    holder.chosenMark.setVisibility(View.GONE);
            } else {
                // Outside choose mode, a tap opens the preview at this position, and the chosen
                // mark is always hidden.
                holder.icon.setOnClickListener(new PhotoPreviewListener(this, position));
                holder.chosenMark.setVisibility(View.GONE);
            }
        } else {
            // An empty tag matches no thumbnail URL, so a late load from the view's previous photo
            // is not applied to the add cell.
            holder.icon.setTag("");

            ImageLoader loader = ImageLoader.getInstance();
            DisplayImageOptions.Builder addOptions = new DisplayImageOptions.Builder();
            // The uri is empty, so the add icon is the empty-uri image.
            addOptions.showImageForEmptyUri(R.drawable.photo_add_icon);
            loader.displayImage("", holder.icon, addOptions.build());
            holder.chosenMark.setVisibility(View.GONE);
            if (chooseMode) {
                holder.rootView.setVisibility(View.GONE);
            } else {
                holder.rootView.setVisibility(View.VISIBLE);
            }

            holder.icon.setOnClickListener(new OpenGalleryListener(this));
        }
        return convertView;
    }

    /**
     * Removes every checked photo and collects its id into a JSON array, sends the array to
     * delPhotoWall, then redraws.
     */
    public void deleteChosenPhotos() {
        JSONArray chosenPhotoIds = new JSONArray();

        for (int i = 0; i < photos.size(); i++) {
            PhotoInfo info = photos.get(i);
            if (info.checked) {
                photos.remove(i);
                // Stepping back recheck the element that shifted into index i. With [a✓, b✓, c],
                // both a and b are removed and the ids are sent as [a, b].
                i--;

                chosenPhotoIds.put(info.photoId);
            }
        }

        // The ids are sent as the JSON array's text, which is "[]" when nothing was checked.
        String photoIds = chosenPhotoIds.toString();
        ApiClient.getInstance().delPhotoWall(photoIds);

        notifyDataSetChanged();
    }

    /**
     * Counts the photos whose checked flag is set, giving 0 when the list is null.
     */
    public int countChosen() {
        if (photos == null)
            return 0;

        int size = photos.size();
        int chosens = 0;
        for (int i = 0; i < size; i++) {
            if (photos.get(i).checked)
                chosens++;
        }

        return chosens;
    }

    /**
     * A null argument is ignored. Otherwise the existing list object is emptied and refilled, not
     * replaced.
     */
    public void setPhotos(List<PhotoInfo> infos) {
        if (infos == null)
            return;
        photos.clear();
        photos.addAll(infos);
        notifyDataSetChanged();
    }

    public void setResultCallback(GalleryFinal.OnHanlderResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * Leaving choose mode clears every checked flag, while entering it keeps the current flags.
     * The data set is invalidated because getCount changes by one when the add cell appears or
     * disappears.
     */
    public void setChooseMode(boolean flag) {
        this.chooseMode = flag;

        if (!chooseMode) {
            int size = photos.size();
            for (int i = 0; i < size; i++)
                photos.get(i).checked = chooseMode;
            AppLog.debug(TAG, "flag" + flag);
        }
        notifyDataSetInvalidated();
    }

    public void setActionListener(OnPhotoActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Called after each toggle with the number of photos currently checked.
     */
    public interface OnPhotoActionListener {
        void onPhotoAction(int numChosen);
    }

    /**
     * a convenience class to store the item view component
     */
    class PhotoViewHolder {
        public final ImageView icon;
        public final ImageView chosenMark;
        public final View rootView;
        public PhotoViewHolder(View rootView) {
            icon = (ImageView) rootView.findViewById(R.id.icon_view);
            chosenMark = (ImageView) rootView.findViewById(R.id.chosen_view);
            this.rootView = rootView;
        }
    }
}
