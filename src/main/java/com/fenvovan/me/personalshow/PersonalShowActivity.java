/*
 * Lets the user pick the title, head wear (kit type 2) and mount (kit type 3) they have equipped,
 * each from its own list. Picking an item shows the progress overlay and asks the view model to
 * equip it. The view model's list results fill the adapters, and its selected-item results move
 * their selection. Every result hides the overlay, and any failure is shown as a toast.
 */
package com.fenvovan.me.personalshow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import android.arch.lifecycle.ViewModelProvider;
import android.support.v7.widget.RecyclerView;

import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.model.UserKit;
import com.fenvovan.model.UserTitle;

import j1.Result;

import java.util.ArrayList;
import java.util.List;

import k9.PersonalShowViewModel;

import com.fenvovan.util.ToastUtil;

/**
 * Personal show.
 */
public class PersonalShowActivity extends BaseActivity {

    /**
     * Kit adapters for type 2 (head wear) and type 3 (mount). Each one's type matches the one
     * passed to equipKit.
     */
    private PersonalShowAdapter headerWearAdapter;
    private PersonalShowAdapter mountAdapter;
    private PersonalShowAdapter titlesAdapter;
    private PersonalShowViewModel viewModel;
    /**
     * Overlay shown while an equip request runs; any observed result hides it.
     */
    private View progressView;

    /**
     * A blank kit, inserted at index 0 of each kit list as the "none" entry.
     */
    private UserKit createUserKit() {
        return new UserKit();
    }

    private UserTitle createUserTitle() {
        return new UserTitle();
    }

    /**
     * Creates the view model, so it must run before loadData.
     */
    private void observeViewModel() {
        viewModel = new ViewModelProvider(this).get(PersonalShowViewModel.class);

        // title list
        viewModel.getTitles().e(this, listResult -> {
            progressView.setVisibility(View.GONE);
            if (listResult.isSuccess()) {
                // The result list is changed in place: the blank "none" title goes in at index 0
                // and every server item moves up one. The first title with a nonzero equipTime is
                // selected, or index 0 if none has one. For example, server titles [A(0), B(5)]
                // become [none, A, B] with index 2 selected.
                List<UserTitle> userTitle = listResult.data;
                UserTitle none = createUserTitle();
                userTitle.add(0, none);
                int selected = 0;
                for (int i = 0; i < listResult.data.size(); i++) {
                    if (listResult.data.get(i).equipTime != 0) {
                        selected = i;
                        break;
                    }
                }
                titlesAdapter.setItems(listResult.data, selected);
            } else {
                ToastUtil.show(listResult.message);
            }
        });
        viewModel.getSelectedTitle().e(this, result -> {
            progressView.setVisibility(View.GONE);
            if (result.isSuccess()) {
                // The adapter's items are copied into a new list. The title whose titleId equals
                // the result is selected, and with no match the current selection stays.
                List<UserTitle> list = new ArrayList<>();
                titlesAdapter.copyItems(list);
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    UserTitle userTitle = list.get(i);
                    if (result.data == userTitle.titleId) {
                        titlesAdapter.setSelectedItem(userTitle);
                        break;
                    }
                }
            } else {
                ToastUtil.show(result.message);
            }
        });
        // 头饰相关
        viewModel.getHeaderWearKits().e(this, listResult -> handleKitList(listResult, headerWearAdapter));
        viewModel.getSelectedHeaderWear().e(this, result -> handleSelectedKitId(result, headerWearAdapter));
        // 坐骑相关
        viewModel.getMountKits().e(this, listResult -> handleKitList(listResult, mountAdapter));
        viewModel.getSelectedMount().e(this, result -> handleSelectedKitId(result, mountAdapter));
    }

    private void loadData() {
        // Loads the titles and then the two kit types. Each load answers through the observers set
        // up above.
        viewModel.loadTitles();
        viewModel.loadKits(2);
        viewModel.loadKits(3);
    }

    /**
     * Handles both kit types. As with titles, a blank entry goes in at 0, and the first kit marked
     * isDefault is selected, or index 0 when none is marked.
     */
    private void handleKitList(Result<List<UserKit>> result, PersonalShowAdapter adapter) {
        progressView.setVisibility(View.GONE);
        if (result.isSuccess()) {
            List<UserKit> userKitNone = result.data;
            UserKit none = createUserKit();
            userKitNone.add(0, none);
            int selected = 0;
            for (int i = 0; i < result.data.size(); i++) {
                if (result.data.get(i).isDefault) {
                    selected = i;
                    break;
                }
            }
            adapter.setItems(result.data, selected);
        } else {
            ToastUtil.show(result.message);
        }
    }

    /**
     * Selects the kit whose kitId equals the result. If none matches, the adapter keeps its
     * current selection.
     */
    private void handleSelectedKitId(Result<Long> result, PersonalShowAdapter adapter) {
        progressView.setVisibility(View.GONE);
        if (result.isSuccess()) {
            List<UserKit> list = new ArrayList<>();
            adapter.copyItems(list);
            for (UserKit userKit : list) {
                if (result.data == userKit.kitId) {
                    adapter.setSelectedItem(userKit);
                    break;
                }
            }
        } else {
            ToastUtil.show(result.message);
        }
    }

    public static void start(Activity context) {
        context.startActivity(new Intent(context, PersonalShowActivity.class));
    }

    /**
     * The type must agree with the adapter that raised the selection: 2 for head wear, 3 for
     * mount.
     */
    private void equipKit(int type, UserKit kit) {
        progressView.setVisibility(View.VISIBLE);
        viewModel.equipKit(type, kit);
    }

    private void equipTitle(UserTitle title) {
        progressView.setVisibility(View.VISIBLE);
        viewModel.equipTitle(title);
    }

    @Override
    protected void initContent(final Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        setContentView(R.layout.me_personal_show_activity);
        setTitle(R.string.public_personal_show);

        RecyclerView titlesView = findViewById(R.id.user_titles);
        // Each adapter's selection listener starts an equip request for that kind of item.
        titlesAdapter = new UserTitleAdapter().setOnItemSelectListener(title -> equipTitle(title));
        titlesView.setAdapter(titlesAdapter);

        RecyclerView headerWearView = findViewById(R.id.user_kit_headerwears);
        headerWearAdapter = new UserKitAdapter(2).setOnItemSelectListener(kit -> equipKit(2, kit));
        headerWearView.setAdapter(headerWearAdapter);

        RecyclerView kitMountView = findViewById(R.id.user_kit_mount);
        mountAdapter = new UserKitAdapter(3).setOnItemSelectListener(kit -> equipKit(3, kit));
        kitMountView.setAdapter(mountAdapter);

        // Must be found before the observers are attached, because every observer callback hides
        // it.
        progressView = findViewById(R.id.circle_progressBar_layout);

        // Observers are attached before loading, so the first results are handled by them.
        observeViewModel();
        loadData();
    }

}
