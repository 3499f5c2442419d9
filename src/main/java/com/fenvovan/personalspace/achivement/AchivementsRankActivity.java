/*
 * Shows an achievement ranking screen in one of two modes, chosen by the "type" extra. Callers go
 * through start(), which puts the mode and a parcelable UserRankTitleInfo into the intent.
 * initContent reads both back, sets the title and level texts for the mode, and passes the same
 * mode and info into the UserGiftRankFragment placed in main_content. The level label opens a
 * web page that matches the mode.
 */
package com.fenvovan.personalspace.achivement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenvovan.databinding.AchivementsRankBinding;

import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.util.Navigator;
import com.fenvovan.family.model.UserRankTitleInfo;
import com.fenvovan.family.activity.UserGiftRankFragment;
import com.fenvovan.fragments.BaseFragment;
import com.fenvovan.api.WebUrls;

public class AchivementsRankActivity extends BaseActivity {

    private AchivementsRankBinding binding;

    private UserRankTitleInfo rankInfo;

    private int rankType;
    private BaseFragment rankFragment;

    /**
     * The extra keys "type" and "data" must match the ones read back in initContent, or the
     * screen falls back to mode 0 with no info.
     */
    public static void start(Context context, int type, UserRankTitleInfo info) {
        Intent intent = new Intent(context, AchivementsRankActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("data", info);
        context.startActivity(intent);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        binding = AchivementsRankBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // If reading the extras throws, the activity closes before any fragment or listener is set
        // up.
        try {
            rankType = getIntent().getIntExtra("type", 0);
            rankInfo = getIntent().getParcelableExtra("data");
        } catch (Exception e) {
            finish();
            return;
        }
        if (rankType == 0) {
            // The fragment's type 1 is the popularity list, its type 0 the wealth list.
            rankFragment = UserGiftRankFragment.newInstance(rankInfo, 1);
            binding.titleText.setText(R.string.family_gift_rank_fans);
            binding.levelText.setText(R.string.family_popularity_level);
        } else if (rankType == 1) {
            rankFragment = UserGiftRankFragment.newInstance(rankInfo, 0);
            binding.titleText.setText(R.string.family_gift_rank_attention);
            binding.levelText.setText(R.string.family_wealth_level);
        }
        binding.levelText.setVisibility(View.VISIBLE);
        binding.levelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 0 opens the popularity page and any other mode opens the wealth page. The
                // label's current text becomes the web page title, so the title always matches the
                // mode chosen above.
                String url = rankType == 0 ? WebUrls.POPULARITY_LEVEL_URL : WebUrls.WEALTH_LEVEL_URL;
                String title = binding.levelText.getText().toString();
                Navigator.openWebView(title, url);
            }
        });
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.main_content, rankFragment)
                    .commit();
        }
    }
}
