/*
 * Fills a RecyclerView with family search results through HeaderFooterAdapter. setItems and
 * addItems fill the one list, and getDataCount and getDataItemType report on it. Each
 * SearchViewHolder binds a FamilyInfoView card, then replaces its name text with the output of
 * markKeyword. The keyword is read at bind time, so changing it shows only once rows are bound
 * again.
 */
package com.fenvovan.module.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.adapter.HeaderFooterAdapter;
import com.fenvovan.family.model.FamilyInfo;
import com.fenvovan.family.views.FamilyInfoView;
import com.fenvovan.util.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Family search results, one FamilyInfoView card per family, with the searched keyword marked in
 * the family name.
 */
public class FamilySearchAdapter extends HeaderFooterAdapter {
    private final List<FamilyInfo> items = new ArrayList<>();
    private String keyword;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Replaces the results; null clears them.
     */
    public void setItems(List<FamilyInfo> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a further page; null adds nothing.
     */
    public void addItems(List<FamilyInfo> list) {
        if (list != null) {
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    public FamilyInfo getItem(int position) {
        // A position out of range gives null rather than throwing, and bind skips a null item.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getDataCount() {
        return items.size();
    }

    @Override
    public int getDataItemType(int position) {
        // Every data row has the same view type, 0.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        FamilyInfoView view = new FamilyInfoView(parent.getContext());
        // The card is built in code, not inflated, so it needs explicit RecyclerView layout
        // params: full width, with the height taken from its content.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new SearchViewHolder(view);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).bind(position);
    }

    /**
     * The name with every case-insensitive occurrence of the keyword in the accent colour.
     */
    CharSequence markKeyword(String name, int color) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(keyword)) {
            return name;
        }
        SpannableString text = new SpannableString(name);
        int length = keyword.length();
        // Tries each start index where the keyword still fits. For example, name "abcabc" with
        // keyword "bc" marks 1–3 and 4–6.
        for (int start = 0; start + length <= name.length(); start++) {
            if (name.regionMatches(true, start, keyword, 0, length)) {
                text.setSpan(new ForegroundColorSpan(color), start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Skips past the match, with the loop's start++ adding the last step, so matches
                // never overlap: "aaa" with keyword "aa" marks only 0–2.
                start += length - 1;
            }
        }
        return text;
    }

    class SearchViewHolder extends BaseViewHolder {
        final FamilyInfoView infoView;
        final TextView nameView;

        SearchViewHolder(FamilyInfoView view) {
            super(view);
            infoView = view;
            nameView = (TextView) view.findViewById(R.id.tv_name);
        }

        @Override
        public void bind(int position) {
            FamilyInfo info = getItem(position);
            if (info != null) {
                infoView.bindFamilyInfo(info);
                // Set after bindFamilyInfo, so the highlighted text is what tv_name ends up
                // showing.
                nameView.setText(markKeyword(info.name, getColor(R.color.colorAccent)));
            }
        }
    }
}
