/*
 * A RecyclerView adapter base that holds a list of data items plus an optional header view and
 * footer view, and maps adapter positions to data indices. The header is at position 0 with type
 * 999, the data rows follow, and the footer is last with type 1001; data rows take their type from
 * getDataItemType. onCreateViewHolder wraps the header or footer view directly and inflates
 * getItemLayout for every other type. onBindViewHolder skips the header and footer, shifts past
 * the header, attaches click listeners and hands the data item to the subclass's bindItem.
 * appendItems, removeAt, removeItem and replaceData notify RecyclerView themselves, while
 * setItems, addItem, addItemAt and clearItems leave notifying to the caller.
 */
package com.fenvovan.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.fenvovan.AppApplication;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<BaseListAdapter<T>.ItemHolder>
        implements com.fenvovan.component.ultraptr.mvc.ListDataView<List<T>> {
    /**
     * Backing data list. setItems can swap in the caller's own list object, so outside edits to
     * that list change what the adapter shows.
     */
    protected List<T> items = new ArrayList<>();
    /**
     * Each of these takes one adapter position when non-null, which shifts data positions and
     * changes getItemCount.
     */
    protected View headerView, footerView;
    protected ItemClickCallback itemListener;
    /**
     * Each constructor sets only one of these two fields, and the other stays null; getGlide and
     * isContextAlive check the fragment first.
     */
    private Fragment fragment;
    private Activity activity;

    public BaseListAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public BaseListAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns true when neither a fragment nor an activity was given. The constructors set only
     * one of the two fields, so with the fragment constructor only the fragment's host activity
     * is checked.
     */
    private boolean isContextAlive() {
        if (fragment != null) {
            FragmentActivity activity = fragment.getActivity();
            return activity != null && AppUtils.isActivityAlive((Activity) activity);
        }
        if (activity != null) {
            return AppUtils.isActivityAlive(activity);
        }
        return true;
    }

    /**
     * Caches view lookups by id in a SparseArray, so repeated findView calls on a recycled holder
     * skip findViewById. Ids that are not found are not cached and are searched again on each
     * call.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        private SparseArray<View> views = new SparseArray<>();

        public ItemHolder(View itemView) {
            super(itemView);
        }

        public <V extends View> V findView(int vid) {
            View view = views.get(vid);
            if (view == null) {
                view = itemView.findViewById(vid);
                if (view != null) {
                    views.put(vid, view);
                }
            }
            // Unchecked cast: if the caller asks for the wrong V, a ClassCastException is thrown
            // where the result is assigned.
            return (V) view;
        }
    }

    /**
     * Uses the list's equals-based lookup and returns -1 when the item is absent.
     */
    public int indexOf(T item) {
        return items.indexOf(item);
    }

    /**
     * Appends items; when data already exists, the insert is notified in front of the footer.
     */
    public void appendItems(List<T> chatItems) {
        if (AppUtils.hasContent(chatItems)) {
            // With no data rows yet, the adapter does a full refresh instead of a ranged insert.
            if (getDataCount() == 0) {
                items.addAll(chatItems);
                notifyDataSetChanged();
            } else {
                // The position is read before addAll, because getItemCount would include the new
                // items afterwards. Example: header + 3 items + footer gives 5, and minus 1 for
                // the footer gives 4, the slot right after the last data row. Appending 2 items
                // notifies range (4, 2), and the footer moves to 6.
                int insertPosition = getItemCount();
                if (footerView != null) {
                    insertPosition--;
                }
                items.addAll(chatItems);
                notifyItemRangeInserted(insertPosition, chatItems.size());
            }
        }
    }

    public List<T> getItems() {
        return items;
    }

    public View getFooterView() {
        return footerView;
    }

    /**
     * Picks the Glide scope in this order: fragment, activity, top of the activity stack, then the
     * application. Glide ties each request's lifecycle to the scope passed in.
     */
    protected RequestManager getGlide() {
        if (fragment != null) {
            return Glide.with(fragment);
        } else if (activity != null) {
            return Glide.with(activity);
        } else if (ActivityStackManager.getInstance().getTopActivity() != null) {
            return Glide.with(ActivityStackManager.getInstance().getTopActivity());
        }
        return Glide.with(AppApplication.getInstance());
    }

    /**
     * Removes the item at the given data index and notifies its adapter position,
     * shifted by one when a header view is present.
     */
    public void removeAt(int index) {
        // Out-of-range indexes are ignored and nothing is notified.
        if (index >= 0 && index < items.size()) {
            items.remove(index);
            notifyItemRemoved(headerView != null ? (index + 1) : index);
        }
    }

    /**
     * Ignores every click. onItemLongClick returns false, so long presses are not consumed.
     */
    public static class NoOpItemEventListener implements ItemClickCallback {
        @Override
        public void onItemClick(View v, int position) {
        }

        @Override
        public boolean onItemLongClick(View holder, int index) {
            return false;
        }
    }

    /**
     * 不考虑item type，只要call bindItem方法
     */
    public abstract void bindItem(ItemHolder itemView, T item, int position, int itemType);

    /**
     * Receives the view type of a data row, which is the value from getDataItemType, and returns
     * the layout resource to inflate.
     */
    public abstract int getItemLayout(int dataItemType);

    /**
     * Every data row defaults to type 1000. Overrides receive the data index, not the adapter
     * position. Returning 999 or 1001 would make onBindViewHolder skip the row.
     */
    public int getDataItemType(int itemPos) {
        return 1000;
    }

    public T getItem(int position) {
        // Out-of-range positions yield null instead of throwing.
        if (items != null && position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Example: 3 data items with both a header and a footer gives 5.
        int count = getDataCount();
        if (headerView != null) {
            count++;
        }
        if (footerView != null) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        //header-item: 999
        if (headerView != null && position == 0) {
            return 999;
        }
        //footer-item: 1001
        if (footerView != null && ((position + 1) == getItemCount())) {
            return 1001;
        }
        //data-item: 1000+
        return getDataItemType(headerView != null && (position > 0) ? (position - 1) : position);
    }

    public void pauseGlide() {
        // Skipped when the host activity is gone, since Glide refuses to start loads for a
        // destroyed activity.
        if (isContextAlive()) {
            getGlide().pauseRequests();
        }
    }

    public void resumeGlide() {
        if (isContextAlive()) {
            getGlide().resumeRequests();
        }
    }

    @Override
    public boolean isEmpty() {
        // Counts only data items; the header and footer do not make the list non-empty.
        return items.size() == 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The layout manager is read only at attach time, so the span lookup is installed only if
        // a GridLayoutManager is already set before the adapter is attached.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // 适配header-view和fotter-view占用一行
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;

            gridLayoutManager.setSpanSizeLookup(new GridSpanSizeLookup(this, gridLayoutManager));
        }
    }

    public void setItemListener(ItemClickCallback itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * clear all items without notifying
     */
    public void clearItems() {
        this.items.clear();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (headerView != null && viewType == 999) {
            return new ItemHolder(headerView);
        } else if (footerView != null && viewType == 1001) {
            return new ItemHolder(footerView);
        }
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false, so the parent's layout params are applied to the row while
        // RecyclerView adds the view itself.
        return new ItemHolder(inflater.inflate(getItemLayout(viewType), parent, false));
    }

    /**
     * replace the backing list without notifying; a null list becomes an empty one
     */
    public void setItems(List<T> data) {
        if (data == null) {
            items = new ArrayList<>();
            return;
        }
        // Passing the current list again is a no-op.
        if (data == items) { return; }
        this.items = data;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    @Override
    public void onViewAttachedToWindow(ItemHolder holder) {
        super.onViewAttachedToWindow(holder);
        // When using a StaggeredGridLayoutManager, if it has a big blank, just invoke
        // layoutParams.setFullSpan(true)
        if (headerView == null && footerView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Only the header and footer holders get full span; data rows keep the span given by the
        // staggered layout.
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams
                && (holder.itemView == headerView || holder.itemView == footerView)) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 999 || viewType == 1001) {
            return;
        } else {
            //shift past the header view
            position = (headerView != null ? (position - 1) : position);
        }
        // Fresh listeners are set on each bind, replacing the ones from the holder's previous row.
        holder.itemView.setOnClickListener(new ListItemClickListener(this, holder));
        holder.itemView.setOnLongClickListener(new ListItemLongClickListener(this, holder));
        T item = getItem(position);
        // When the index has no item, the holder keeps whatever it showed before.
        if (item == null) {
            return;
        }
        bindItem(holder, item, position, viewType);
    }

    public boolean hasHeaderView() {
        return headerView != null;
    }

    /**
     * insert a non-null item at the given position without notifying
     */
    public void addItemAt(int pos, T item) {
        if (item != null) {
            // A pos outside 0..size makes the list throw IndexOutOfBoundsException.
            items.add(pos, item);
        }
    }

    public void addItem(T item) {
        // A null item is silently dropped, and RecyclerView is not notified.
        if (item != null) {
            items.add(item);
        }
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    public void removeItem(T item) {
        // Removes only the first equal item; the notified position is shifted by one when a header
        // exists.
        int index = indexOf(item);
        if (index >= 0 && index < items.size()) {
            items.remove(index);
            notifyItemRemoved(headerView != null ? index + 1 : index);
        }
    }

    public int getDataCount() {
        return items == null ? 0 : items.size();
    }

    public int getDataPosition(ItemHolder holder) {
        // getAdapterPosition returns -1 (NO_POSITION) when the holder is not bound to a position;
        // with a header that becomes -2.
        int pos = holder.getAdapterPosition();
        return headerView != null ? pos - 1 : pos;
    }

    @Override
    public void replaceData(List<T> data, boolean refresh) {
        // Without refresh, the data is appended to the current items. Either way, RecyclerView
        // gets a full refresh.
        if (refresh) {
            items.clear();
        }
        items.addAll(data);
        notifyDataSetChanged();
    }
}
