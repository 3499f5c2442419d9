/*
 * Grid fragment driven by a FamilyDialogPresenter, which arrives through onResult and is started
 * in onActivityCreated when present. onCreateView inflates the layout and fills the @ViewInject
 * fields from it. onViewCreated then turns the list into a seven-span grid whose span sizes come
 * from RankSpanSizeLookup.
 */
package com.fenvovan.family.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvovan.R;
import com.fenvovan.family.home.FamilyDialogPresenter;
import com.fenvovan.family.home.FamilyDialogView;
import com.fenvovan.fragments.BaseFragment;
import com.utils.RecyclerHelper;
import com.utils.ViewInject;
import com.utils.ViewInjector;

public class RankBaseFragment extends BaseFragment implements FamilyDialogView, View.OnClickListener {

    private FamilyDialogPresenter presenter;
    @ViewInject(id = R.id.loading)
    private View loading;
    @ViewInject(id = R.id.list)
    private RecyclerView list;
    @ViewInject(id = R.id.no_content)
    private View noContent;

    /**
     * Span count passed to the grid setup in onViewCreated.
     */
    private final int spanCount = 7;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (presenter != null) {
            // presenter stays null unless onResult ran earlier, and in that case start is skipped.
            presenter.start();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_gift_rank, container, false);
        // Fills the annotated fields from root before onViewCreated reads list.
        ViewInjector.injectViewsToSuperclass(this, root, this);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerHelper.setupGridWithDivider(list, spanCount, 0);
        // The cast relies on setupGridWithDivider having installed a GridLayoutManager.
        GridLayoutManager layoutManager = (GridLayoutManager)RecyclerHelper.getLayoutManager(list);
        layoutManager.setSpanSizeLookup(new RankSpanSizeLookup(this));
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResult(FamilyDialogPresenter result) {
        presenter = result;
    }
}
