/*
 * Lists a user's works (WorkInfo) in two row kinds chosen by WorkInfo.status: work rows show song
 * details, tags, a selection mark and an upload overlay, and title rows show a remark and open a
 * short audio or video screen. Selected positions are kept in a set that toggleSelect updates and
 * SelectionListener hears about. deleteSelected removes those works and sets publish to 0 in
 * LocalSongTable. When built with observeData, a map from Md5Helper.joinMd5(song id, mp3Path) to
 * position lets updateProgress and updateStatus-style calls reach a visible row and update upload
 * progress in place.
 */
package com.fenvovan.adapter;

import android.content.ContentValues;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.database.table.LocalSongTable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.model.SongSummary;
import com.fenvovan.model.WorkInfo;
import com.fenvovan.util.BaseViewHolder;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.ViewFinder;
import com.utils.AppLog;
import com.utils.Md5Helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProductionAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {
    /**
     * onCreateViewHolder makes a work row only for BAR_NORMAL; every other status, not just
     * BAR_TITLE, becomes a title row.
     */
    static final int BAR_NORMAL = 0;
    static final int BAR_TITLE = 1;
    RecyclerView recyclerView;
    List<WorkInfo> works = new ArrayList<>();
    private DisplayImageOptions imageOptions = AppApplication.getInstance().getDefaultImageOptions();
    private ImageLoader imageLoader = ImageLoader.getInstance();
    boolean selectMode = false;
    private Set<Integer> selectedPositions = new HashSet<>();
    private boolean showPraise = false;
    private SelectionListener selectionListener;
    int uploadingIndex = -1;
    /**
     * Maps joinMd5(song id, mp3Path) to a position in works as of the last rebuildTitleIndex; it
     * stays null unless observeData is set or rebuildTitleIndex is called.
     */
    private HashMap<String, Integer> titleIndexMap;
    boolean showSelect;
    int mode;
    /** 构造函数参数，true表示观察数据变化，false则不观察 */
    private boolean observeData;
    /**
     * 观察者
     */
    private RecyclerView.AdapterDataObserver dataObserver = new AdapterChangeObserver(this);
    /**
     * Passed to the screens that title rows open.
     */
    int userId;
    /** Passed to the work screen when a row opens it: more pages to load, and the list's source. */
    boolean hasMoreData;
    int fromType;
    /**
     * Set on every work row as is; it receives the row view, whose tag holds the position.
     */
    private View.OnLongClickListener itemLongClickListener;


    /**
     * @param observeData true to build the index and register {@link RecyclerView.AdapterDataObserver}
     */
    public ProductionAdapter(RecyclerView recyclerView, int mode, int userId, boolean observeData) {
        // Without observeData the index map is never built, so indexOfTitle and updateProgress
        // need rebuildTitleIndex to have run first.
        this.recyclerView = recyclerView;
        this.mode = mode;
        this.observeData = observeData;
        this.userId = userId;
        if (observeData) {
            rebuildTitleIndex();
            registerAdapterDataObserver(dataObserver);
        }
    }

    /**
     * Returns null, rather than throwing, for a null list or an out-of-range position.
     */
    public WorkInfo getItem(int position) {
        return works != null && position >= 0 && position < works.size() ? works.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return works == null ? 0 : works.size();
    }

    @Override
    public int getItemViewType(int position) {
        WorkInfo info = getItem(position);
        return info != null ? info.status : BAR_NORMAL;
    }

    /**
     * Both holder kinds extend BaseViewHolder and bind themselves from the position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == BAR_NORMAL)
            return new WorkViewHolder(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_user_production, parent, false));
        else return new TitleViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_production_title, parent, false));
    }

    /**
     * Only leaving select mode clears the set, reports the empty set and rebinds, so every mark is
     * hidden.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        if (!selectMode) {
            selectedPositions.clear();
            if (selectionListener != null)
                selectionListener.onSelectionChanged(selectedPositions);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends to the list held now; after setWorks this is the caller's own list, which is changed
     * in place.
     */
    public void appendWorks(List<WorkInfo> works) {
        if (works == null) {
            return;
        }
        this.works.addAll(works);
        notifyDataSetChanged();
    }

    public void setShowSelect(boolean showSelect) {
        this.showSelect = showSelect;
    }

    public List<WorkInfo> getWorks() {
        return works;
    }

    /**
     * Returns the live set; changes made through it alter the selection directly.
     */
    public Set<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public void unregisterObserver() {
        if (observeData)
            unregisterAdapterDataObserver(dataObserver);
    }

    /**
     * For duplicate keys the later index wins; two works with the same id and path at 2 and 5
     * leave the key mapped to 5.
     */
    public void rebuildTitleIndex() {
        if (titleIndexMap == null) titleIndexMap = new HashMap<>();
        else titleIndexMap.clear();

        if (works != null && works.size() > 0) {
            WorkInfo info;
            int length = works.size();
            for (int index = 0; index < length; index++) {
                info = works.get(index);
                titleIndexMap.put(Md5Helper.joinMd5(info.song.id, info.song.mp3Path), index);
            }
        }
    }

    public void clearSelection() {
        selectedPositions.clear();
    }

    /**
     * Works are collected before any removal so that removing one does not shift the positions
     * still to be read. Pending works are updated by local id and path, published ones by song id.
     */
    public void deleteSelected() {
        List<WorkInfo> list = new ArrayList<>();
        for (final int position : selectedPositions) {
            list.add(works.get(position));
        }
        AppLog.debugf("Chat", "Selected --> " + selectedPositions.toString());
        ContentValues value;
        for (WorkInfo info : list) {
            works.remove(info);
            value = new ContentValues();
            value.put("publish", 0);
            if (info.pending)
                LocalSongTable.update(value, (int) info.song.id, info.song.mp3Path);
            else
                LocalSongTable.updateBySongId(value, info.song.id);
        }
        selectedPositions.clear();
        selectMode = false;
        notifyDataSetChanged();
    }

    public void setUploadingIndex(int uploadingIndex) {
        this.uploadingIndex = uploadingIndex;
    }


    /**
     * Keeps the given list itself, so later appendWorks and deleteSelected change it. A null list
     * is ignored.
     */
    public void setWorks(List<WorkInfo> works) {
        if (works == null) {
            return;
        }

        this.works = works;
        notifyDataSetChanged();
    }

    public void setShowPraise(boolean showPraise) {
        this.showPraise = showPraise;
    }

    public ProductionAdapter setOnItemLongClickListener(View.OnLongClickListener listener) {
        itemLongClickListener = listener;
        return this;
    }

    /**
     * The icon's visibility serves as the current state, so icon and set must stay in step; a
     * visible icon at position 4 is hidden and 4 is removed.
     */
    public void toggleSelect(View selectIcon, int position) {
        if (selectIcon.getVisibility() == View.VISIBLE) {
            selectIcon.setVisibility(View.GONE);
            selectedPositions.remove(position);
        } else {
            selectIcon.setVisibility(View.VISIBLE);
            selectedPositions.add(position);
        }
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selectedPositions);
        }
    }

    /**
     * The argument is a joinMd5 key as built by rebuildTitleIndex; -1 when absent.
     */
    public int indexOfTitle(String title) {
        if (titleIndexMap.containsKey(title)) {
            return titleIndexMap.get(title);
        } else {
            return -1;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Progress 100 sets pending to false and hides the overlay. Only a row already on screen is
     * updated; others pick up score and pending on their next bind. Returns the position, or -1
     * for an unknown key.
     */
    public int updateProgress(String fileMd5, int progress) {
        if (titleIndexMap.containsKey(fileMd5)) {
            int position = titleIndexMap.get(fileMd5);
            WorkInfo info = getItem(position);
            info.score = progress;
            info.pending = progress < 100;
            if (recyclerView != null) {
                // The cast assumes the mapped position is a work row.
                WorkViewHolder holder = (WorkViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    holder.percent.setText(progress + "%");
                    holder.uploadingLayout.setVisibility(info.pending ? View.VISIBLE : View.INVISIBLE);
                    bindStatus(info.sortOrder, holder);
                }
            }
            return position;
        }
        return -1;
    }

    /**
     * sortOrder carries the upload status: 1 uploading, 2 error, 3 paused, 4 success. Any other
     * value leaves both texts as they were.
     */
    void bindStatus(int status, WorkViewHolder holder) {
        if (status == 3) {
            holder.enabledText.setText(R.string.resume);
            holder.statusText.setText(R.string.hint_paused);
        } else if (status == 4) {
            holder.enabledText.setText(R.string.resume);
            holder.statusText.setText(R.string.hint_success);
        } else if (status == 1) {
            holder.enabledText.setText(R.string.pause);
            holder.statusText.setText(R.string.hint_uploading);
        } else if (status == 2) {
            holder.enabledText.setText(R.string.resume);
            holder.statusText.setText(R.string.hint_error);
        }
    }

    /**
     * Storing the status in sortOrder lets a later bind of this row show it too.
     */
    public void updateStatus(int position, int status) {
        WorkInfo info = getItem(position);
        info.sortOrder = status;

        if (recyclerView != null) {
            WorkViewHolder holder = (WorkViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                bindStatus(status, holder);
            }
        }
    }

    public interface SelectionListener {
        void onSelectionChanged(Set<Integer> selectedPosition);
    }

    class WorkViewHolder extends BaseViewHolder {
        final ProductionAdapter adapter = ProductionAdapter.this;
        View itemView;
        TextView name;
        ImageView mvTag;
        ImageView album;
        TextView praiseNum;
        ImageView selected;
        LinearLayout uploadingLayout;
        TextView percent;
        TextView enabledText;
        TextView statusText;
        TextView typeText;
        TextView playTotal;
        RelativeLayout listenersLayout;

        public WorkViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            name = (TextView) ViewFinder.findView(itemView, R.id.tv_name);
            mvTag = (ImageView) ViewFinder.findView(itemView, R.id.iv_mv_tag);
            album = (ImageView) ViewFinder.findView(itemView, R.id.iv_album);
            praiseNum = (TextView) ViewFinder.findView(itemView, R.id.tv_praise_num);
            selected = (ImageView) ViewFinder.findView(itemView, R.id.iv_selected);
            uploadingLayout = (LinearLayout) ViewFinder.findView(itemView, R.id.ll_uploading);
            // The overlay background is drawn at alpha 150 of 255.
            uploadingLayout.getBackground().setAlpha(150);
            percent = (TextView) ViewFinder.findView(itemView, R.id.tv_percent);
            enabledText = (TextView) ViewFinder.findView(itemView, R.id.tv_enabled);
            statusText = (TextView) ViewFinder.findView(itemView, R.id.tv_status);
            typeText = (TextView) ViewFinder.findView(itemView, R.id.tv_type);
            playTotal = (TextView) ViewFinder.findView(itemView, R.id.tv_playTotal);
            listenersLayout = (RelativeLayout) ViewFinder.findView(itemView, R.id.rl_listeners);
            listenersLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void bind(int position) {
            SongSummary song = getItem(position).song;
            name.setText(song.name);
            // With showPraise the praise slot shows the nick with its icon removed; otherwise it
            // shows the formatted praise count.
            if (showPraise) {
                praiseNum.setText(song.nick);
                praiseNum.setCompoundDrawables(null, null, null, null);
            } else {
                praiseNum.setText(CommonUtils.formatCount(song.praiseCount));
            }

            imageLoader.displayImage(song.photo, album, imageOptions);
            playTotal.setText(CommonUtils.formatCount(song.listenCount));
            // One tag at most, in this order: logoType 1, then songType 8, then chorus (a
            // different image when it is also a video), then video, then melodyId 0; otherwise the
            // tag is hidden.
            if (song.logoType == 1) {
                mvTag.setImageResource(R.drawable.ic_tag_handpick);
                mvTag.setVisibility(View.VISIBLE);
            } else if (song.songType == 8) {
                mvTag.setImageResource(R.drawable.ic_tag_fragment);
                mvTag.setVisibility(View.VISIBLE);
            } else if (song.isChorus) {
                mvTag.setVisibility(View.VISIBLE);
                if (song.isVideo) mvTag.setImageResource(R.drawable.ic_tag_mv2);
                else mvTag.setImageResource(R.drawable.ic_tag_coo);
            } else if (song.isVideo) {
                mvTag.setImageResource(R.drawable.ic_tag_mv);
                mvTag.setVisibility(View.VISIBLE);
            }
            //cantata
            else if (song.melodyId == 0) {
                mvTag.setImageResource(R.drawable.ic_tag_cantata);
                mvTag.setVisibility(View.VISIBLE);
            } else mvTag.setVisibility(View.GONE);
            // showType 1 marks a private song and 2 a friends-only song; any other value hides the
            // label.
            if (song.showType == 1) {
                typeText.setVisibility(View.VISIBLE);
                typeText.setBackgroundColor(0xff737277);
                typeText.setText(R.string.limit_private_songs);
            } else if (song.showType == 2) {
                typeText.setVisibility(View.VISIBLE);
                typeText.setBackgroundColor(0xff389cf0);
                typeText.setText(R.string.limit_friend_songs);
            } else typeText.setVisibility(View.GONE);

            // The mark shows only in select mode and only for a position in the set.
            selected.setVisibility(selectMode && selectedPositions.contains(position) ? View.VISIBLE : View.GONE);
            // Click handlers read the position from this tag.
            itemView.setTag(position);
            itemView.setOnClickListener(new WorkClickListener(this));
            if (itemLongClickListener != null) itemView.setOnLongClickListener(itemLongClickListener);
            WorkInfo info = getItem(position);
            // Pending rows show the overlay with the stored percent and a status toggle whose tag
            // carries the position.
            if (info.pending) {
                info = getItem(position);
                uploadingLayout.setVisibility(View.VISIBLE);
                percent.setText(info.score + "%");
                enabledText.setTag(position);
                enabledText.setOnClickListener(new PlayToggleListener(this));
                bindStatus(getItem(position).sortOrder, this);
            } else {
                uploadingLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * The row view itself is the TextView. Its click listener is made once in the constructor and
     * reads the position from the tag set on each bind.
     */
    public class TitleViewHolder extends BaseViewHolder {
        public TextView title;

        public TitleViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView;
            title.setOnClickListener(new ProductionClickListener(this, ProductionAdapter.this));
        }

        @Override
        public void bind(int position) {
            WorkInfo work = getItem(position);
            // The text is replaced only for a BAR_TITLE work with a non-empty remark.
            if (work != null && work.status == BAR_TITLE && !TextUtils.isEmpty(work.remark)) {
                title.setText(work.remark);
            }
            title.setTag(position);
        }
    }
}
