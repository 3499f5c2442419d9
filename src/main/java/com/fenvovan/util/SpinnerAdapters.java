/*
 * Fills a Spinner from a string-array resource with the given item and drop-down layouts; the item
 * layout needs a TextView with id text.
 */
package com.fenvovan.util;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.fenvovan.R;

public class SpinnerAdapters {

    public static void fillSpinner(Spinner spinner, int arrayRes, int itemLayout, int dropDownLayout) {
        String[] arr = spinner.getResources().getStringArray(arrayRes);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(spinner.getContext(), itemLayout, R.id.text, arr);
        adapter.setDropDownViewResource(dropDownLayout);
        spinner.setAdapter(adapter);
    }

}
