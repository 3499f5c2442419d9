/*
 * Shows a contact list with an optional header row and highlights search matches. replaceData
 * keeps every loaded user in addItems, which getItems returns. In search mode with a keyword, only
 * users whose findMatch gives a highlight are added to displayItems, the list actually shown.
 * setLoading switches search mode and highlighting together. onBindViewHolder colours the matched
 * part of the nickname or the id. Row click, long-click and icon click listeners are created per
 * bind with the data index.
 */
package com.fenvovan.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.component.AvatarView;
import com.fenvovan.component.ultraptr.mvc.ListDataView;
import com.fenvovan.controller.ContactSearchController;
import com.fenvovan.model.UserInfo;
import com.fenvovan.model.UserSortItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人集合适配器
 */
public class ContactListAdapter extends BaseRecyclerAdapter<ContactListAdapter.ContactViewHolder> implements ListDataView<List<UserSortItem>>,
        ContactSearchController.ContactSearchHost<UserSortItem> {
    /**
     * The caller's list is used directly, not copied, so changes either side are shared.
     */
    private List<UserSortItem> displayItems;
    /**
     * All loaded users, unfiltered, as opposed to the possibly filtered displayItems.
     */
    private List<UserSortItem> addItems = new ArrayList<UserSortItem>();
    private boolean searchMode;
    private boolean highlightMatches;
    /**
     * Must not be null while search mode is on, because replaceData calls isEmpty on it.
     */
    private String keyword = "";
    private DisplayImageOptions imageLoader;
    private LayoutInflater inflater;
    com.fenvovan.widget.ItemClickListener actionListener;
    OnItemClickListener itemClickListener;
    private View headerView;

    public ContactListAdapter(List<UserSortItem> items) {
        inflater = LayoutInflater.from(AppApplication.getInstance());
        displayItems = items;
        if (displayItems == null) {
            displayItems = new ArrayList<UserSortItem>();
        }
        imageLoader = AppApplication.getInstance().getAvatarOptions();
    }

    /**
     * Indexes displayItems directly, with no header offset.
     */
    public UserSortItem getItem(int position) {
        if (displayItems == null || position >= displayItems.size()) {
            return null;
        }
        return displayItems.get(position);
    }

    @Override
    public int getItemCount() {
        int count;
        // Reads the size under the list's lock together with the header check.
        synchronized (displayItems) {
            count = displayItems.size();
            if (headerView != null) {
                ++count;
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && headerView != null) {
            return 1;
        }
        return 0;
    }

    @Override
    public boolean isEmpty() {
        // Counts as empty only when both the shown and the loaded lists are empty.
        if (displayItems == null || (displayItems.isEmpty() && addItems.isEmpty())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void showResults(List<UserSortItem> constraints) {
        // Results are appended to what is already shown; a null list is ignored.
        if (constraints == null) {
            return;
        }
        displayItems.addAll(constraints);
        notifyDataSetChanged();
    }

    public static class ContactViewHolder extends RecyclerView.ViewHolder {
        AvatarView avatar;
        TextView content;
        TextView name;
        ImageView attentionIcon;
        ImageView dynamicIcon;

        public ContactViewHolder(View itemView, boolean isHead) {
            super(itemView);
            // Header holders skip the lookups, so their child view fields stay null.
            if (!isHead) {
                avatar = (AvatarView) itemView.findViewById(R.id.im_contact_item_icon);
                content = (TextView) itemView.findViewById(R.id.im_contact_item_content);
                name = (TextView) itemView.findViewById(R.id.im_contact_item_name);
                attentionIcon = (ImageView) itemView.findViewById(R.id.im_contact_item_attention);
                dynamicIcon = (ImageView) itemView.findViewById(R.id.im_contact_item_dynamic);
            }
        }
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Type 1 is only produced for position 0 when a header exists.
        if (viewType == 1 && headerView != null) {
            view = headerView;
            return new ContactViewHolder(view, true);
        } else {
            view = inflater.inflate(R.layout.im_contact_list_item, parent, false);
        }

        return new ContactViewHolder(view, false);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setItemListener(com.fenvovan.widget.ItemClickListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void setItems(List<UserSortItem> resultItems) {
        displayItems.clear();
        // A null or empty result leaves the list cleared.
        if (resultItems != null && resultItems.size() > 0) {
            displayItems.addAll(resultItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public void setQuery(String query) {
        // Only stored here; it filters the next replaceData call and does not refilter rows
        // already shown.
        keyword = query;
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, final int position) {
        int realPosition = 0;
        if (headerView != null) {
            if (getItemViewType(position) == 1) {
                return;
            }
            // Example: with a header, adapter position 4 binds displayItems.get(3).
            realPosition = position - 1;
        } else {
            realPosition = position;
        }

        final UserSortItem sortItem = displayItems.get(realPosition);
        final UserInfo userInfo = sortItem.userInfo;
        holder.avatar.setName(userInfo.getNickname());
        holder.avatar.setUid(userInfo.getUid());
        holder.avatar.setAvatarUrl(userInfo.getHead());
        setAvatarClickListener(realPosition, userInfo, holder.attentionIcon);

        // Row click and long-click listeners are attached only once an action listener is set.
        if (actionListener != null) {
            holder.itemView.setOnClickListener(new ContactItemClickListener(this, realPosition));
            holder.itemView.setOnLongClickListener(new PositionLongClickListener(this, realPosition));
        }

        // Highlighting needs both search mode and a match on this user; otherwise the row shows
        // the nickname and the signature.
        if (highlightMatches && sortItem.highlight != null) {
            // Kind 0 means the match is in the nickname; any other kind means it is in the id
            // line.
            if (sortItem.highlight.kind == 0) {
                // The span is applied only for a non-empty range starting at 0 or later; otherwise
                // the plain nickname is shown.
                if (sortItem.highlight.start >= 0 && sortItem.highlight.end > sortItem.highlight.start) {
                    String text = userInfo.getNickname();
                    SpannableStringBuilder stylednName = new SpannableStringBuilder(text);
                    stylednName.setSpan(new ForegroundColorSpan(Color.RED), sortItem.highlight.start, sortItem.highlight.end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.name.setText(stylednName);
                } else {
                    holder.name.setText(userInfo.getNickname());
                }
                String strId = AppApplication.getInstance().getResources().getString(R.string.rc_id,
                        userInfo.getUid());
                holder.content.setText(strId);
            } else {
                holder.name.setText(userInfo.getNickname());
                String text = AppApplication.getInstance().getResources().getString(R.string.rc_id,
                        userInfo.getUid());
                SpannableStringBuilder stylednId = new SpannableStringBuilder(text);
                // the match range is shifted past the label text in front of the id
                stylednId.setSpan(new ForegroundColorSpan(Color.RED), sortItem.highlight.start + 5,
                        sortItem.highlight.end + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.content.setText(stylednId);
            }
        } else {
            holder.name.setText(userInfo.getNickname());
            holder.content.setText(userInfo.getSign());
        }

        bindExtra(holder, realPosition, sortItem, userInfo);
    }

    /**
     * Uses the data index, not the adapter position; subclasses may override it to attach a
     * different listener to the attention icon.
     */
    protected void setAvatarClickListener(int position, UserInfo userInfo, ImageView attentationImg) {
        attentationImg.setOnClickListener(new ItemClickListener(this, position));
    }

    /**
     * Empty hook run last in each bind so subclasses can fill extra views.
     */
    public void bindExtra(ContactViewHolder holder, int position, UserSortItem sortItem, UserInfo userInfo) {

    }

    public interface OnItemClickListener {
        void onItemClick(ContactListAdapter parent, View view, int position);
    }

    @Override
    public void replaceData(List<UserSortItem> resultItems, boolean isLoadMore) {
        // When the flag is true both lists are reset; otherwise new results are appended.
        if (isLoadMore) {
            addItems.clear();
            displayItems.clear();
        }
        addItems.addAll(resultItems);
        if(searchMode && !keyword.isEmpty()) {
            int size = resultItems.size();
            List<UserSortItem> items = new ArrayList<UserSortItem>();
            for(int i = 0; i < size; ++i) {
                UserSortItem userInfo = resultItems.get(i);
                // Each user's highlight is recomputed against the current keyword; a null result
                // filters the user out of the shown list but not out of addItems.
                userInfo.highlight = userInfo.findMatch(keyword);
                if(userInfo.highlight != null) {
                    items.add(userInfo);
                }
            }
            displayItems.addAll(items);
        } else {
            displayItems.addAll(resultItems);
        }

        notifyDataSetChanged();
    }

    @Override
    public List<UserSortItem> getItems() {
        return addItems;
    }

    @Override
    public synchronized void setLoading(boolean searching) {
        if(this.searchMode != searching) {
            this.searchMode = searching;
            if(this.searchMode) {
                highlightMatches = true;
            } else {
                highlightMatches = false;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
