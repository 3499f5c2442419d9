/*
 * Lists judge entries that arrive as a parcelable list under the intent extra "data", with a fixed
 * toolbar title. Tapping a row opens that judge's user profile by uid and nickname.
 */
package com.fenvovan.song.judge;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import android.support.v7.widget.RecyclerView;

import com.fenvovan.databinding.JudgeInfoListBinding;

import com.fenvovan.activity.BaseActivity;
import com.fenvovan.model.gson.JudgeInfo;

import java.util.List;

import com.fenvovan.util.Navigator;

import com.utils.RecyclerHelper;

public class JudgeInfoListActivity extends BaseActivity {

    private JudgeAdapter judgeAdapter;

    JudgeInfoListBinding binding;
    RecyclerView recyclerView;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        binding = JudgeInfoListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.toolbar.titleView.setText("作品推薦");

        recyclerView = binding.recyclerView;

        // The list is not fetched here: it comes fully built from the caller.
        final List<JudgeInfo> judgeInfoList = getIntent().getParcelableArrayListExtra("data");
        showJudgeList(judgeInfoList);
    }

    /**
     * Clears the loading state and replaces the adapter with a new one holding infoList. Any
     * earlier adapter and its data are dropped.
     */
    public void showJudgeList(List<JudgeInfo> infoList) {
        RecyclerHelper.setLoading(recyclerView, false);
        judgeAdapter = new JudgeAdapter();
        judgeAdapter.setData(infoList);
        judgeAdapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(judgeAdapter);
    }

    /**
     * A field initializer, so it already exists when initContent runs. The null checks mean a tap
     * before an adapter is set, or a row whose item is null, does nothing.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (judgeAdapter != null) {
                JudgeInfo judgeInfo = (JudgeInfo) judgeAdapter.getItem(position);
                if (judgeInfo != null) {
                    Navigator.openUserInfo(judgeInfo.judgeUid, judgeInfo.nickname);
                }
            }
        }
    };
}
