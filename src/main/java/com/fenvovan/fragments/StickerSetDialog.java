/*
 * Dialog that shows stickers in a ViewPager, eight per page in a four-column grid, with an icon
 * indicator for the current page. The list starts with a "none" entry and the stickers bundled
 * under the asset folder sticker. A cached server list under the CacheStore key stick_file_list,
 * if any, then replaces it, and a fresh sticker config request is sent. Results reach the
 * ApiClient listener methods, where onData rebuilds the list, marking stickers already unpacked on
 * disk, and recreates the pages. Each page has its own StickerAdapter, and the entry matching the
 * path argument is shown selected.
 */
package com.fenvovan.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.DrawableTypeRequest;
import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.fenvovan.AppApplication;
import com.fenvovan.AppPaths;
import com.fenvovan.R;
import com.fenvovan.adapter.GlideRecyclerAdapter;
import com.fenvovan.adapter.ViewListPagerAdapter;
import com.fenvovan.api.ApiClient;
import com.fenvovan.component.IconPagerIndicator;
import com.fenvovan.component.RingProgressBar;
import com.fenvovan.model.StickItemInfo;
import com.fenvovan.songlyric.StringUtils;
import com.fenvovan.util.CacheStore;
import com.fenvovan.util.CommonUtils;
import com.utils.RecyclerHelper;
import com.utils.ZipExtractor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerSetDialog extends NormalDialogFragment implements ApiClient.DataListener{
    private ViewPager viewPager;
    private IconPagerIndicator indicator;
    /**
     * Full sticker list in display order; each rebuild puts the "none" entry at index 0 before any
     * other item.
     */
    private List<StickItemInfo> items = new ArrayList<StickItemInfo>();
    /**
     * One adapter per page, rebuilt by createPagerAdapter; clearOtherSelections walks it so that a
     * selection on one page clears the others.
     */
    private List<StickerAdapter> adapters = new ArrayList<StickerAdapter>();
    private ApiClient stickerManager;
    /**
     * Version read from the cached sticker list: -1 when nothing is cached or it fails to parse,
     * and 0 when the cache has no version field, as optInt returns.
     */
    private int version = -1;

    /**
     * Grid adapter for one page of items; selectedPosition is an index within this page, or -1
     * when this page shows no check mark.
     */
    class StickerAdapter extends GlideRecyclerAdapter<StickerAdapter.StickerViewHolder> {
        final StickerSetDialog dialog = StickerSetDialog.this;
        List<StickItemInfo> items;
        int selectedPosition = -1;
        private LayoutInflater inflater;

        public class StickerViewHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public ImageView checkIcon;
            public RingProgressBar progressBar;
            public ImageView downloadStateIcon;

            public StickerViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.icon);
                checkIcon = (ImageView) itemView.findViewById(R.id.check_icon);
                progressBar = (RingProgressBar)itemView.findViewById(R.id.progress);
                downloadStateIcon = (ImageView)itemView.findViewById(R.id.download_state_iv);
            }
        }

        StickerAdapter(List<StickItemInfo> items) {
            this.items = items;
            this.inflater = LayoutInflater.from(AppApplication.getInstance());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View view = inflater.inflate(R.layout.sticker_list_item, parent, false);
            return new StickerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final StickerViewHolder holder, final int position) {
            if (position == selectedPosition) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.INVISIBLE);
            }

            final StickItemInfo item = items.get(position);
            String iconPath = null;
            // The progress ring and download icon are hidden first because holders are recycled;
            // only the matching sticker type turns one back on.
            holder.progressBar.setVisibility(View.GONE);
            holder.downloadStateIcon.setVisibility(View.GONE);
            if (!StringUtils.isBlank(item.icon)) {
                if (item.stickType == 1) {
                    iconPath = "file:///android_asset/" + item.icon;
                } else {
                    if (item.stickType == 3) {
                        holder.progressBar.setVisibility(View.VISIBLE);
                        // For type 3 the sort field doubles as the ring's progress value.
                        holder.progressBar.setProgress(item.sort);
                        iconPath = item.icon;
                    }else{
                        iconPath = item.icon;
                        if(item.stickType == 0){
                            holder.downloadStateIcon.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            RequestManager requestManager = Glide.with(AppApplication.getInstance());

            // A blank icon leaves iconPath null, which shows the non_icon drawable instead of a
            // Glide load.
            if (iconPath == null) {
                holder.icon.setImageResource(R.drawable.non_icon);
            } else {
                DrawableTypeRequest<String> builder = requestManager.load(iconPath);
                builder.placeholder(R.drawable.default_image);
                builder.centerCrop();
                builder.into(holder.icon);
            }

            // A new listener is attached on every bind so it always carries this holder's current
            // position and item.
            holder.itemView.setOnClickListener(new StickerItemClickListener(this, position, item, holder));
        }
        /**
         * Extracts the archive into its own parent folder. It returns false when the file is
         * missing or extraction throws IOException, and true otherwise.
         */
        final boolean unzipFile(File dstFile) {
            if (!dstFile.exists()) {
                return false;
            }

            try {
                ZipExtractor.unzip(dstFile, dstFile.getParent());
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }
    }

    /**
     * Splits items into pages of eight, each a new RecyclerView with its own adapter, and picks
     * which page shows a selection. The first item after index 0 whose label equals the path
     * argument becomes selectedIndex. Example: path matches item 10. The page flushed at i=7
     * selects nothing, the page flushed at i=15 selects 10 % 8 = 2, and the flag is then cleared,
     * so later pages select nothing.
     */
    private ViewListPagerAdapter createPagerAdapter() {
        adapters.clear();
        int itemCount = items.size();
        int pageSize = 8;
        RecyclerView recyclerView = new RecyclerView(getContext());
        List<View> viewLists = new ArrayList<>();
        List<StickItemInfo> item = new ArrayList<>();
        boolean selectionChecked = false;
        int selectedIndex = -1;
        // The dialog must have an arguments bundle; a missing path key counts as empty.
        Bundle args = getArguments();
        String path = args.getString("path", "");
        for (int i = 0; i < itemCount; i++) {
            StickItemInfo info = items.get(i);
            item.add(info);
            // Index 0 is skipped because it is the "none" entry, which fillPage selects instead
            // when path is empty.
            if(selectedIndex < 0 && i > 0){
                if(path.equals(info.label)){
                    selectedIndex = i;
                    selectionChecked = true;
                }
            }

            if (i % pageSize == pageSize - 1) {
                selectionChecked = fillPage(pageSize, recyclerView, viewLists, item, path, selectionChecked, selectedIndex);
                recyclerView = new RecyclerView(getContext());
                item = new ArrayList<>();
            }
        }
        // Flushes the last, partial page; its returned flag is no longer needed.
        if (item.size() > 0) {
            fillPage(pageSize, recyclerView, viewLists, item, path, selectionChecked, selectedIndex);
        }
        return new ViewListPagerAdapter(viewLists);
    }

    /**
     * Fills items from bundled assets, then from the cache, then asks the server for the current
     * config. Each folder under the asset directory sticker becomes a type 1 item labelled
     * sticker/<folder>. When the cache holds a list, onData replaces the bundled items with it.
     * Because viewPager is still null when this runs from onCreateView, onData only rebuilds the
     * list there, not the pages.
     */
    private void loadLocalStickers(){
        String[] sticks = null;
        try {
            sticks = getContext().getAssets().list("sticker");
        } catch (IOException e) {
            e.printStackTrace();
        }
        StickItemInfo none = new StickItemInfo(-1);
        items.add(none);
        for (int i = 0; i < sticks.length; i++) {
            StickItemInfo info = new StickItemInfo();
            info.label = "sticker/" + sticks[i];
            info.icon = info.label + "/icon.png";
            info.stickType = 1;
            items.add(info);
        }
        CacheStore cacheStore = CacheStore.getInstance(getContext());
        String jsonString = cacheStore.get("stick_file_list");
        version = -1;
        if(jsonString != null){
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                version = jsonObject.optInt("version");
                onData("", jsonObject.optJSONArray("data"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The request goes out here, and onCreateView registers this dialog for its result right
        // after initViews.
        stickerManager = ApiClient.getInstance();
        stickerManager.getStickerConfig();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_sticker_dialog, container, false);
        // Items must be loaded before initViews, which builds the pages from them.
        loadLocalStickers();

        rootView.setMinimumWidth(width);
        initViews(rootView);
        // Listening starts after the views exist, so a result handled by onData can rebuild the
        // pages.
        stickerManager.registerListener(this, new ApiRequest("sticker._getConfig"));

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so results stop reaching a dialog whose
        // views are gone.
        stickerManager.unregisterListener(this);
    }

    private void initViews(View rootView) {
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        indicator = (IconPagerIndicator) rootView.findViewById(R.id.indicator);
        indicator.setNormalIcon(R.drawable.indicator_normal);
        indicator.setChosenIcon(R.drawable.indicator_chosen);
        viewPager.setAdapter(createPagerAdapter());
        // The indicator starts on page 0 whichever page holds the selection.
        indicator.setViewPager(viewPager, 0);
    }

    /**
     * Returns the updated selectionChecked so the caller carries it on to the next page. With an
     * empty path, only the first page (no pages added yet) selects position 0, the "none" entry.
     * With a path, the page containing the match selects selectedIndex % pageSize and clears the
     * flag.
     */
    private boolean fillPage(int pageSize, RecyclerView recyclerView, List<View> viewLists, List<StickItemInfo> item, String path, boolean selectionChecked, int selectedIndex) {
        int selectItem = -1;
        if(path == null || path.length() == 0){
            if(viewLists.size() == 0){
                selectItem = 0;
            }
        }else{
            if(selectionChecked){
                int pidx = selectedIndex % pageSize;
                selectItem = pidx;
                selectionChecked = false;
            }
        }
        addPage(recyclerView, viewLists, item, selectItem);

        return selectionChecked;
    }

    /**
     * Clears the selection in every page adapter except curAdapter, redrawing only those that had
     * one.
     */
    void clearOtherSelections(StickerAdapter curAdapter) {
        for (StickerAdapter adp : adapters) {
            if (adp != curAdapter && adp.selectedPosition != -1) {
                adp.selectedPosition = -1;
                adp.notifyDataSetChanged();
            }
        }
    }

    private void addPage(RecyclerView recyclerView, List<View> viewLists, List<StickItemInfo> item, int position) {
        StickerAdapter adapter = new StickerAdapter(item);
        adapter.selectedPosition = position;
        recyclerView.setAdapter(adapter);
        adapters.add(adapter);
        // Four columns with 16 dp spacing, so a full page of eight fills two rows.
        RecyclerHelper.setupGridWithSpacing(recyclerView, 4, CommonUtils.dpToPx(getContext(), 16.0F));
        viewLists.add(recyclerView);
    }

    /**
     * Replaces items with the "none" entry plus one item for each JSON object in the array,
     * skipping entries that are not objects. Pages are rebuilt only once viewPager exists, and the
     * indicator returns to page 0.
     */
    @Override
    public void onData(String cmd, Object data) {
        // Null data, such as a cache or error body without a data array, leaves items as they
        // were.
        if(data == null)
            return;

        JSONArray array = (JSONArray)data;
        String rootPath = AppPaths.getStickerDir();
        items.clear();
        StickItemInfo none = new StickItemInfo(-1);
        items.add(none);
        int count = array.length();
        for(int i = 0; i < count; i++){
            JSONObject jo = array.optJSONObject(i);
            if(jo != null){
                StickItemInfo info = new StickItemInfo(jo);
                String filename = info.name;
                File f = new File(rootPath + filename);
                if(f.exists()){
                    File[] files = f.listFiles();
                    boolean hasDir = false;
                    boolean hasMeta = false;
                    for (File child : files) {
                        if(child.getName().endsWith("meta.json") && child.isFile()){
                            hasMeta = true;
                        }else if(child.isDirectory()){
                            hasDir = true;
                        }
                    }
                    // A sticker folder named by info.name that holds both a file ending in
                    // meta.json and at least one subfolder is marked type 2, labelled with its
                    // absolute path; otherwise it keeps what the JSON constructor set.
                    if(hasDir && hasMeta){
                        info.label = f.getAbsolutePath();
                        info.stickType = 2;
                    }
                }
                items.add(info);
            }
        }
        if(viewPager == null)
            return;
        viewPager.setAdapter(createPagerAdapter());
        indicator.notifyDataSetChanged();
        indicator.setCurrentItem(0);
    }

    @Override
    public void onError(String cmd, HttpError error) {
        // A non-empty error body is still used: it is cached under stick_file_list, so the next
        // loadLocalStickers starts from it, and its data array is loaded. A body that is not a
        // JSON object throws before the put, so it is neither cached nor loaded.
        if(error != null && error.getContent() != null && error.getContent().length() > 0){
            String content = error.getContent();
            try {
                JSONObject jo = new JSONObject(content);
                CacheStore.getInstance(getContext()).put("stick_file_list", content);
                onData(cmd, jo.optJSONArray("data"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getThemeStyle() {
        return R.style.DialogStyle_Transparent;
    }
}
