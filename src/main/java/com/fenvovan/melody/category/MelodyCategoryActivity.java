/*
 * Builds a screen of song categories fetched from the server in three groups: theme, language and
 * style. initContent inflates the layout into binding, sets the title and then calls
 * loadCategories. The callback parses the reply into CategoryLists and gives each list to
 * fillCategoryGroup. That method adds one clickable item per entry. A click opens the melodies of
 * the entry and its group's type string in a CategorySongsFragment. binding must be assigned
 * before the request is sent, because the callback reads its groups.
 */
package com.fenvovan.melody.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.support.v7.widget.AppCompatCheckedTextView;

import com.fenvovan.databinding.CategoryItemBinding;
import com.fenvovan.databinding.MelodyCategoryBinding;

import com.base.okhttp.BaseRequest;
import com.base.util.GSONUtil;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.activity.RcFragmentActivity;

import com.fenvovan.api.AccountApi;

import java.util.List;


import com.fenvovan.util.ToastUtil;

public class MelodyCategoryActivity extends BaseActivity {
    /**
     * Assigned in initContent before loadCategories runs; the success callback reads
     * themeGroup, languageGroup and styleGroup from it.
     */
    private MelodyCategoryBinding binding;

    private void loadCategories() {
        AccountApi.getMelodyCategories(new BaseRequest.DefaultRequestCallback(){

            @Override
            public void onError(int code, String message) {
                // Server errors only surface the message text; the groups keep whatever they
                // showed before.
                ToastUtil.showToast(message);
            }

            @Override
            public void onSuccess(String data) {
                try {
                    // Parsing and filling share one try block, so an exception at any step goes to
                    // notifyJsonError, and any group after the failing step is left unfilled.
                    CategoryLists categoryLists = GSONUtil.fromJsonOfClass(data, CategoryLists.class);
                    fillCategoryGroup(binding.themeGroup, "theme", categoryLists.theme);
                    fillCategoryGroup(binding.languageGroup, "language", categoryLists.language);
                    fillCategoryGroup(binding.styleGroup, "style", categoryLists.style);
                } catch (Exception e) {
                    notifyJsonError();
                }
            }
        });

    }

    /**
     * Hides the group when the list is null or empty; otherwise rebuilds it with
     * one item per entry, in list order, and duplicate entries give duplicate items.
     */
    private void fillCategoryGroup(ViewGroup group, String type, List<String> cList) {
        if (cList == null || cList.isEmpty()) {
            group.setVisibility(View.GONE);
        } else {
            group.setVisibility(View.VISIBLE);
            // Clears earlier children so that a second load replaces the items instead of
            // appending to them.
            group.removeAllViews();
            // One listener is shared by every item in the group; it reads the category from the
            // clicked view's tag and takes type from the enclosing call.
            final View.OnClickListener clickListener = v -> {
                String ct = (String) v.getTag();
                if (ct != null) {
                    RcFragmentActivity.startFragment(this, ct, CategorySongsFragment.class, CategorySongsFragment.arguments(ct, type));
                }
            };

            for (String category : cList) {
                // attachToRoot is false, so the item is only added to the group by the explicit
                // addView below.
                final AppCompatCheckedTextView categoryView = CategoryItemBinding.inflate(LayoutInflater.from(this), group, false).getRoot();
                categoryView.setText(category);
                categoryView.setTag(category);
                categoryView.setOnClickListener(clickListener);
                group.addView(categoryView);
            }
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        binding = MelodyCategoryBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.titleBar.titleText.setText(R.string.songs_category);
        // Runs last so that binding and the content view exist when the reply arrives.
        loadCategories();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Gson target for the reply; a missing key leaves its list null, and that null is handed to
     * fillCategoryGroup as it is.
     */
    private static class CategoryLists {
        @Expose
        @SerializedName("theme")
        public List<String> theme;
        @Expose
        @SerializedName("language")
        public List<String> language;
        @Expose
        @SerializedName("style")
        public List<String> style;
    }
}
