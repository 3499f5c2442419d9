/*
 * A dialog with two wheels, one for countries and one for the cities of the chosen country.
 * newInstance packs everything into the arguments: the country names, one Area array per country
 * under "city" plus its index, the starting indices and the title. onCreateView builds both wheels
 * from those arguments and hands this fragment to their change and scroll listeners.
 * updateCityAdapter swaps in the city list for a given country, and on OK the stored indices
 * select the Area passed to OnAreaSelectedListener.
 */
package com.fenvovan.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.database.model.Area;
import com.fenvovan.R;
import com.fenvovan.component.wheel.widget.WheelView;
import com.fenvovan.component.wheel.widget.adapters.ArrayWheelAdapter;
import com.fenvovan.component.wheel.widget.adapters.WheelTextAdapter;
import com.fenvovan.util.CommonUtils;

public class AreaDialogFragment extends NormalDialogFragment implements View.OnClickListener {

    private OnAreaSelectedListener listener;
    /**
     * Both fields get the same wheel in setupCityWheel, and they are package-private so the
     * listener classes in this package can reach them.
     */
    WheelView cityWheel;
    WheelView cityWheelRef;
    boolean initialized = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                this.dismiss();
                break;
            case R.id.ok:
                if (listener != null) {

                    // The indices come from the arguments rather than from the wheels, so the
                    // reported choice is whatever is stored there when OK is tapped.
                    Bundle args = getArguments();
                    int currentCountry = args.getInt("countryIndex");
                    int currentCity = args.getInt("cityIndex");

                    if (listener != null) {

                        Area[] area = (Area[]) args.getParcelableArray("city" + currentCountry);
                        // A missing city array or an index out of range returns without
                        // dismissing; with 3 cities and cityIndex 3 the dialog stays open.
                        if (area == null || area.length <= currentCity) {
                            return;
                        }
                        Area selected = area[currentCity];

                        // The listener gets the country name from the countries array, plus the
                        // Area's name and id.
                        listener.onAreaSelected(args.getStringArray("countries")[currentCountry],
                                selected.getAreaName(), selected.getAreaId());
                    }
                }
                // The dialog is dismissed after OK whether or not a listener was set.
                this.dismiss();
                break;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle(getArguments().getString("title"));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        Bundle args = getArguments();

        View wheel = inflater.inflate(R.layout.wheel_cities_layout, container, false);
        // The minimum width is the screen width, so the wheels span the whole dialog.
        wheel.setMinimumWidth(CommonUtils.screenWidth);
        wheel.findViewById(R.id.cancel).setOnClickListener(this);
        wheel.findViewById(R.id.ok).setOnClickListener(this);

        setupCountryWheel(wheel, args);

        setupCityWheel(wheel, args);
        return wheel;
    }

    private void setupCityWheel(View wheel, Bundle args) {
        cityWheel = (WheelView) wheel.findViewById(R.id.city);

        // The adapter is built for the starting country before cityIndex is selected, so the index
        // points into that country's list.
        updateCityAdapter(cityWheel, args.getInt("countryIndex"));

        cityWheel.setVisibleItems(7);
        cityWheel.setCurrentItem(args.getInt("cityIndex"), false);

        cityWheel.addChangingListener(new CityChangeListener(this));

        cityWheel.addScrollingListener(new CityScrollListener(this, cityWheel));

        cityWheelRef = cityWheel;
    }


    /**
     * Each varargs array i is stored under "city" plus i, so its order must match countryNames;
     * for example, countries A and B with two arrays give keys city0 and city1.
     */
    public static AreaDialogFragment newInstance(int currentCountry, int currentCity,
                                                 String title, String[] countryNames, Area[]... cityNamesArray) {
        AreaDialogFragment asdf = new AreaDialogFragment();
        Bundle bundle = new Bundle();

        bundle.putStringArray("countries", countryNames);
        for (int i = 0, count = cityNamesArray.length; i < count; i++) {
            bundle.putParcelableArray("city" + i, cityNamesArray[i]);
        }
        bundle.putInt("countryIndex", currentCountry);
        bundle.putInt("cityIndex", currentCity);
        bundle.putString("title", title);
        asdf.setArguments(bundle);
        return asdf;
    }

    public void setupCountryWheel(View v, Bundle args) {

        WheelView wv = (WheelView) v.findViewById(R.id.country);

        int currentCountry = args.getInt("countryIndex");

        wv.setVisibleItems(3);
        WheelTextAdapter adapter = new ArrayWheelAdapter<>(getActivity(), args.getStringArray("countries"));
        adapter.setTextSize(16);
        adapter.setTextColor(getResources().getColor(R.color.defined_black));
        wv.setViewAdapter(adapter);

        wv.addChangingListener(new CountryChangeListener(this));

        wv.addScrollingListener(new CountryScrollListener(this, wv));

        wv.setCurrentItem(currentCountry);
    }

    void updateCityAdapter(WheelView cityWheel, int countryIndex) {

        // A null wheel is skipped, as happens before setupCityWheel assigns cityWheel.
        if (cityWheel == null) {
            return;
        }
        Bundle args = getArguments();
        // Looks up the array that newInstance stored for this country index.
        Area[] area = (Area[]) args.getParcelableArray("city" + countryIndex);

        WheelTextAdapter adapter = new ArrayWheelAdapter<>(getActivity(), area);
        adapter.setTextSize(16);
        adapter.setTextColor(getResources().getColor(R.color.defined_black));
        cityWheel.setViewAdapter(adapter);
    }

    public void setOnAreaSelectedListener(OnAreaSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnAreaSelectedListener {
        void onAreaSelected(String countryName, String cityName, String cityId);
    }
}
