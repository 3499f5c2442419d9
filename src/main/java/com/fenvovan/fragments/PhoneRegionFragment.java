/*
 * Lists phone area regions supplied by a remote data source and keeps one of them selected, marked
 * with an indicator and a highlight color. The starting selection is the PhoneRegion argument if
 * present, otherwise the last region saved in AppSettings. Tapping a different region stores it,
 * rebinds every row, and reports the choice to regionListener or, when that is null, to a host
 * activity that implements OnRegionSelectedListener.
 */
package com.fenvovan.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.adapter.BaseListAdapter;
import com.fenvovan.adapter.ItemClickCallback;
import com.fenvovan.component.ultraptr.mvc.DataSource;
import com.fenvovan.model.PhoneRegion;

import java.util.List;

public class PhoneRegionFragment extends SimpleListFragment<PhoneRegion> implements ItemClickCallback {

    public interface OnRegionSelectedListener {
        void onRegionSelected(PhoneRegion pr);
    }

    private PhoneRegion selectedRegion;

    private int selectedColor, normalColor;
    private OnRegionSelectedListener regionListener;

    /**
     * An explicit regionListener takes precedence over the activity. When neither is available,
     * the selection only changes the list display.
     */
    private void notifyRegionSelected() {
        if (regionListener != null) {
            regionListener.onRegionSelected(selectedRegion);
        } else {
            FragmentActivity activity = getActivity();
            if (activity instanceof OnRegionSelectedListener) {
                ((OnRegionSelectedListener) activity).onRegionSelected(selectedRegion);
            }
        }
    }

    @Override
    protected DataSource<List<PhoneRegion>> createDataSource() {
        return new PhoneRegionLoader(this, "http://api.karaoke.example/?param=", "mobilephone._areaNumberList", true);
    }

    @Override
    public void onItemClick(View view, int position) {
        PhoneRegion region = adapter.getItem(position);
        // A null region, or one equal to the current selection under PhoneRegion.equals, is
        // ignored, so tapping the selected row again sends no callback. A full
        // notifyDataSetChanged is needed to move the highlight off the old row.
        if (region != null && !region.equals(selectedRegion)) {
            selectedRegion = region;
            adapter.notifyDataSetChanged();
            notifyRegionSelected();
        }
    }

    public static PhoneRegionFragment newInstance(PhoneRegion pr) {
        Bundle bundle = new Bundle();
        // The key is the class's simple name, and onLazyViewCreated reads the selection back with
        // that same key.
        bundle.putParcelable(PhoneRegion.class.getSimpleName(), pr);
        PhoneRegionFragment fragment = new PhoneRegionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onLazyViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onLazyViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey(PhoneRegion.class.getSimpleName())) {
            selectedRegion = bundle.getParcelable(PhoneRegion.class.getSimpleName());
        }
        // Covers both a missing argument and a null parcel stored under the key.
        if (selectedRegion == null) {
            selectedRegion = AppSettings.getInstance().getLastPhoneRegion();
        }

        selectedColor = Color.parseColor("#f79a30");
        normalColor = Color.parseColor("#333333");

        // adapter must already exist once super.onLazyViewCreated returns, because row clicks
        // reach onItemClick only through this listener.
        adapter.setItemListener(this);
    }

    @Override
    protected void bindHolder(ListHolder holder) {
        super.bindHolder(holder);
        holder.setBackground(Color.parseColor("#ffffff"));
    }

    @Override
    protected void bindItem(BaseListAdapter<PhoneRegion>.ItemHolder holder, PhoneRegion phoneRegion, int position, int type) {
        TextView itemTv = (TextView) holder.findView(R.id.text);
        View selectedView = holder.findView(R.id.selectedView);
        itemTv.setText(String.format("%s (%s)", phoneRegion.areaName, phoneRegion.areaNumber));
        itemTv.setText(phoneRegion.areaName);
        // Selection is matched by equals, not by identity, so a region from arguments or settings
        // still highlights the equal item in the loaded list.
        if (phoneRegion.equals(selectedRegion)) {
            selectedView.setVisibility(View.VISIBLE);
            itemTv.setTextColor(selectedColor);
        } else {
            selectedView.setVisibility(View.GONE);
            itemTv.setTextColor(normalColor);
        }
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.item_phone_area;
    }

    @Override
    protected boolean shouldShowPlaceholder() {
        return true;
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // Returning false leaves long clicks unconsumed.
        return false;
    }
}
