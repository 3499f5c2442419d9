/*
 * Shows a ranking of senders. The top three entries fill fixed slots in a header view, and the
 * rest appear as list rows numbered from 4. The header is inflated and bound once in the
 * constructor, and bound again after addCost re-sorts the list. Row positions are offset by three
 * into the same list. Header slot views are found by building a field name from the rank and
 * reading that field from ViewIds through reflection.
 */
package com.fenvovan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvovan.AppConfig;
import com.fenvovan.R;
import com.fenvovan.ViewIds;
import com.fenvovan.component.AvatarView;
import com.fenvovan.model.gson.GiftPeopleInfo;
import com.fenvovan.util.BaseViewHolder;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.ViewFinder;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

public class GiftRankAdapter extends HeaderFooterAdapter {

    private List<GiftPeopleInfo> giftList;
    private View headerView2;

    /**
     * The header is set before its rows are bound. Each header slot becomes visible only when an
     * entry fills it.
     */
    public GiftRankAdapter(Context context, List<GiftPeopleInfo> gifts) {
        giftList = gifts;
        headerView2 = inflateView(context, R.layout.item_gift_giving_list_head);
        headerView2.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setHeaderView(headerView2);
        bindHeadRows(headerView2);
    }

    // the first three entries are shown in the header, the list holds the rest
    @Override
    public int getDataCount() {
        // Example: 10 entries give 7 rows. Fewer than 3 entries give no rows, because all of them
        // go in the header.
        int itemCount = giftList == null ? 0: giftList.size();
        if (itemCount < 3) {
            itemCount = 0;
        } else {
            itemCount -= 3;
        }
        return itemCount;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_gift_giving_list, null);
        return new RankViewHolder(view);
    }

    /**
     * Binds ranks 1 to 3 to the first min(size, 3) entries, so getItem never reads past the end of
     * the list here.
     */
    public void bindHeadRows(View root) {
        int giftCount = (giftList == null ? 0: giftList.size());

        int count = giftCount < 3 ? giftCount : 3;
        for (int i=0; i<count; i++) {
            bindHeadItem(root, getItem(i), i + 1);
        }
    }

    /**
     * Adds cost to the first entry whose uid matches the logged-in user. It then sorts the list by
     * GiftPeopleInfo's natural order and rebinds the header and rows, because the change may move
     * an entry into or out of the top three. The sort and rebind happen even when no entry
     * matches.
     */
    public void addCost(int cost) {
        if (giftList == null || giftList.size() <= 0) {
            return;
        }

        int size = giftList.size();
        for (int i=0; i<size; i++) {
            GiftPeopleInfo info = giftList.get(i);
            if ((info != null) && (info.uid == AppConfig.getInstance().tokenInfo.uid)) {
                info.cost += cost;
                break;
            }
        }
        Collections.sort(giftList);
        bindHeadRows(headerView2);
        notifyDataSetChanged();
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder vh = (BaseViewHolder)holder;
        vh.bind(position);
    }

    /**
     * There is no bounds check, unlike GiftAdapter.getItem, so an index outside the list throws.
     */
    public GiftPeopleInfo getItem(int index) {
        return (giftList == null ? null : giftList.get(index));
    }

    /**
     * Each rank has a head layout whose second child is the avatar, and a content layout whose
     * first two children are the name and the formatted cost. For example, rank 2 uses ll_head_2
     * and ll_content_2. A null entry leaves its slot untouched.
     */
    private void bindHeadItem(View container, GiftPeopleInfo girl, int rank) {
        if (container == null || girl == null) {
            return;
        }
        LinearLayout root = (LinearLayout) ViewFinder.findView(container,
                resolveIdByName("ll_head_" + rank));
        root.setVisibility(View.VISIBLE);
        ((AvatarView)root.getChildAt(1)).loadUser(girl.uid);

        root = (LinearLayout) ViewFinder.findView(container,
                resolveIdByName("ll_content_" + rank));
        root.setVisibility(View.VISIBLE);
        TextView txt = (TextView)root.getChildAt(0);
        txt.setText(girl.name);
        txt = (TextView)root.getChildAt(1);
        txt.setText(CommonUtils.formatCount(girl.cost));
    }

    // looks up a view id by the name of its field
    private  int resolveIdByName(String fieldName) {
        // Returns 0 when the field is missing or cannot be read. The exception is printed, not
        // thrown.
        int id = 0;
        try {
            Field field = ViewIds.class.getDeclaredField(fieldName);
            id = field.getInt(fieldName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Appends to the existing list and rebinds the rows. The header is not rebound and the list is
     * not re-sorted.
     */
    public void appendGifts(List<GiftPeopleInfo> earnings) {
        giftList.addAll(earnings);
        notifyDataSetChanged();
    }

    private class RankViewHolder extends BaseViewHolder {

        public TextView rankNumber;
        public AvatarView avatar;
        public TextView name;
        public TextView goodTotal;

        public RankViewHolder(View itemView) {
            super(itemView);
            rankNumber = (TextView) findItemView(R.id.tv_rank_number);
            avatar = (AvatarView) findItemView(R.id.img_avatar);
            name = (TextView) findItemView(R.id.tv_name);
            goodTotal = (TextView) findItemView(R.id.tv_good_total);
        }

        @Override
        public void bind(int position) {
            // The last row gets the bottom background and every other row gets the middle one.
            if (position == getDataCount() - 1) {
                itemView.setBackgroundResource(R.drawable.item_gift_giving_list_bottom_bg);
            } else {
                itemView.setBackgroundResource(R.drawable.item_gift_giving_list_middle_bg);
            }
            // Row position p shows entry p+3 with rank p+4. For example, position 0 shows the
            // fourth entry with rank 4.
            rankNumber.setText(String.valueOf(position + 3 + 1));
            GiftPeopleInfo giftPeopleInfo = getItem(position + 3);

            if (giftPeopleInfo != null) {
                name.setText(giftPeopleInfo.name);
                goodTotal.setText(CommonUtils.formatCount(giftPeopleInfo.cost));
                avatar.loadUser(giftPeopleInfo.uid);
            }
        }
    }
}
