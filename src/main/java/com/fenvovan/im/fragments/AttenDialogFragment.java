/*
 * Shows a dialog as wide as the screen, listing the strings passed to newInstance, with a cancel
 * button that is handed this fragment. newInstance stores the item array under "args" and a
 * parcelable under "info". onCreateView reads the array back and wires item clicks to an
 * AttenItemClickListener built with this fragment.
 */
package com.fenvovan.im.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenvovan.R;
import com.fenvovan.fragments.NormalDialogFragment;

public class AttenDialogFragment extends NormalDialogFragment {
    OnAttenItemClickListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_attention, container, false);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // A minimum width of the full display width makes the dialog span the screen.
        view.setMinimumWidth(dm.widthPixels);
        Bundle args = getArguments();
        ListView list = (ListView) view.findViewById(R.id.list);
        // With no arguments the list gets no adapter and no item handler, so only cancel works.
        if (args != null) {
            String[] items = args.getStringArray("args");
            list.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.dialog_text, R.id.text, items));
            list.setOnItemClickListener(new AttenItemClickListener(this));
        }
        view.findViewById(R.id.cancel).setOnClickListener(new DismissClickListener(this));
        return view;
    }

    public static AttenDialogFragment newInstance(String[] items, Parcelable info) {
        AttenDialogFragment f = new AttenDialogFragment();
        Bundle b = new Bundle();
        b.putStringArray("args", items);
        b.putParcelable("info", info);
        f.setArguments(b);
        return f;
    }

    public void setListener(OnAttenItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnAttenItemClickListener {
        void onItemClick(ViewGroup parent, View view, int position, Parcelable extra);
    }
}
