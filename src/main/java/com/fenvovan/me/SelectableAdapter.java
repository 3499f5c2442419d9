package com.fenvovan.me;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * RecyclerView adapter over a list whose items can be selected while select mode is on. Removed
 * items are remembered until restoreRemoved puts them back (for a delete the server refused) or
 * the next setData.
 */
public abstract class SelectableAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected final List<T> items = new ArrayList<>();
    private final List<Integer> selected = new ArrayList<>();
    private final List<Integer> removedPositions = new ArrayList<>();
    private final List<T> removedItems = new ArrayList<>();
    private boolean selectMode;
    private SelectionListener selectionListener;

    public SelectableAdapter(List<T> data) {
        if (data != null) {
            items.addAll(data);
        }
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    public void setData(List<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        selected.clear();
        removedPositions.clear();
        removedItems.clear();
        notifyDataSetChanged();
        notifySelectionChanged();
        if (selectionListener != null) {
            selectionListener.onEmptyStateChanged(items.isEmpty());
        }
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Turning select mode on or off starts again with nothing selected.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        selected.clear();
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    public boolean isSelected(int position) {
        return selected.contains(position);
    }

    /**
     * Selects the item at position, or deselects it when it is selected; only in select mode.
     */
    public void toggleSelection(int position) {
        if (!selectMode) {
            return;
        }
        if (!selected.remove(Integer.valueOf(position))) {
            selected.add(position);
        }
        notifyItemChanged(position);
        notifySelectionChanged();
    }

    public int getSelectedCount() {
        return selected.size();
    }

    /**
     * The selected positions in ascending order.
     */
    public List<Integer> getSelectedPositions() {
        List<Integer> positions = new ArrayList<>(selected);
        Collections.sort(positions);
        return positions;
    }

    /**
     * Removes the item at position and remembers it for restoreRemoved; its selection goes with
     * it. With notify false the caller refreshes the list itself.
     */
    public void removeItem(int position, boolean notify) {
        removedPositions.add(position);
        removedItems.add(items.remove(position));
        selected.remove(Integer.valueOf(position));
        // positions after the removed one move up by one
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i) > position) {
                selected.set(i, selected.get(i) - 1);
            }
        }
        if (notify) {
            notifyItemRemoved(position);
        }
        notifySelectionChanged();
    }

    /**
     * Puts the removed items back where they were, the last removed first.
     */
    public void restoreRemoved() {
        for (int i = removedItems.size() - 1; i >= 0; i--) {
            items.add(Math.min(removedPositions.get(i), items.size()), removedItems.get(i));
        }
        removedPositions.clear();
        removedItems.clear();
        notifyDataSetChanged();
    }

    private void notifySelectionChanged() {
        if (selectionListener != null) {
            selectionListener.onSelectedCountChanged(selected.size());
        }
    }

    public interface SelectionListener {
        void onSelectedCountChanged(int count);

        void onEmptyStateChanged(boolean emptyList);
    }
}
