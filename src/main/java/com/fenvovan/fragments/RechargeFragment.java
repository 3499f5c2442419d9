/*
 * Lists purchasable products and passes the one the user taps to a PurchaseListener. Products can
 * arrive through showProducts before the view exists. In that case they are kept in
 * pendingProducts and shown once onViewCreated has set up the list and loading layout.
 * showProducts moves the loading layout to failure for null, empty for an empty list, or content,
 * building the adapter with a help footer on first use and refreshing it afterwards.
 */
package com.fenvovan.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvovan.R;
import com.fenvovan.adapter.HeaderFooterAdapter;
import com.fenvovan.adapter.RechargeAdapter;
import com.fenvovan.billingUtil.ProductDetails;
import com.fenvovan.component.LoadingLayout;
import com.fenvovan.recharge.PurchaseListener;
import com.fenvovan.util.Navigator;
import com.utils.RecyclerHelper;

import java.util.List;

public class RechargeFragment extends BaseFragment implements HeaderFooterAdapter.OnItemClickListener, LoadingLayout.ReloadCallBack, View.OnClickListener {

    private RecyclerView recyclerView;
    private LoadingLayout loadingLayout;

    private RechargeAdapter adapter;

    private PurchaseListener listener;

    public static RechargeFragment newInstance() {
        RechargeFragment fragment = new RechargeFragment();
        return fragment;
    }

    public void setListener(PurchaseListener listener) {
        this.listener = listener;
    }

    /**
     * Holds products delivered before the view existed; set back to null once they are shown.
     */
    private List<ProductDetails> pendingProducts;

    @Override
    public void onItemClick(View view, int position) {
        // Resolves the tapped position to its product and forwards it to the listener, if one is
        // set.
        ProductDetails item = adapter.getItem(position);
        onProductSelected(item);
    }

    public void showProducts(List<ProductDetails> productDetails) {
        // Before onViewCreated the list is only stored. A stored null or empty list is never
        // replayed, because onViewCreated only replays a non-empty one.
        if (recyclerView == null) {
            pendingProducts = productDetails;
            return;
        }
        if (productDetails == null) {
            loadingLayout.showFailure();
            return;
        }
        // size() <= 0 is the empty case; null was already handled above as a failure.
        if (productDetails.size() <= 0) {
            loadingLayout.showEmpty();
            return;
        }

        // The first non-empty delivery creates the adapter, its click listener and the footer.
        // Later deliveries only swap the items, so the footer is built once.
        if (adapter == null) {
            adapter = new RechargeAdapter(productDetails);
            adapter.setOnItemClickListener(this);

            // Inflated with no parent, so its layout params are set explicitly to match the list
            // width and wrap its content.
            View view = View.inflate(getContext(), R.layout.item_recharge_footer, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView
                    .LayoutParams.WRAP_CONTENT));
            view.findViewById(R.id.btn_pay_questions).setOnClickListener(this);
            adapter.setFooterView(view);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(productDetails);
            adapter.notifyDataSetChanged();
        }
        loadingLayout.showContent();
        // Cleared so a later onViewCreated does not replay products that were already shown.
        pendingProducts = null;
    }

    @Override
    public void onReload() {
    }

    @Override
    public void onClick(View v) {
        // Only the footer's pay-questions button is handled; it opens a chat titled with the
        // secretary string.
        switch (v.getId()) {
            case R.id.btn_pay_questions:
                Navigator.openChat(-4, getString(R.string.secretary));
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_recharge, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        RecyclerHelper.setupLinearWithDivider(recyclerView, R.drawable.divider_line_dfdfdf);

        loadingLayout = (LoadingLayout) view.findViewById(R.id.loading_layout);
        loadingLayout.setOnReloadCallBack(this);
        loadingLayout.showLoading();

        // Only a non-empty pending list is replayed; otherwise the layout stays in its loading
        // state until showProducts is called again.
        if (pendingProducts != null && pendingProducts.size() > 0) {
            showProducts(pendingProducts);
        }
    }

    private void onProductSelected(ProductDetails product) {
        if (listener != null) {
            // Taps made while no listener is set do nothing.
            listener.startRecharge(product);
        }
    }

}
