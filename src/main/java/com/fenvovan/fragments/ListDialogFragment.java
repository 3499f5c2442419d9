/*
 * Shows a string array as a list dialog with no title. newInstance stores the array and the
 * selected position in the arguments bundle and keeps the pick listener in a field. onCreateView
 * builds the list from those arguments and passes that same bundle to the item click listener, so
 * a later setSelectedPosition changes what the listener receives.
 */
package com.fenvovan.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenvovan.R;

public class ListDialogFragment extends DialogFragment
{
    /**
     * Kept only in this field and not in the arguments, so it comes from newInstance or
     * setListener.
     */
    OnItemPickListener listener;
    public void setSelectedPosition(int selectedPosition)
    {
        Bundle args = getArguments();
        // With no arguments bundle there is nowhere to store the position, so the call does
        // nothing.
        if (args == null)
            return;
        args.putInt("position", selectedPosition);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ListView ls = (ListView) inflater.inflate(R.layout.simple_listview, container, false);
        Bundle args = getArguments();
        // Needs arguments holding an "array" entry, as newInstance provides, because they are read
        // here without a null check.
        String[] arr = args.getStringArray("array");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_textview, R.id.text, arr);
        ls.setAdapter(adapter);
        ls.setOnItemClickListener(new DialogItemClickListener(this, args));
        return ls;
    }

    public static ListDialogFragment newInstance(String[] array, int selectedPosition, OnItemPickListener listener)
    {
        ListDialogFragment dialog = new ListDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArray("array", array);
        bundle.putInt("position", selectedPosition);
        dialog.setArguments(bundle);
        dialog.setListener(listener);
        return dialog;
    }

    public void setListener(OnItemPickListener listener)
    {
        this.listener = listener;
    }

    public interface OnItemPickListener
    {
        void onItemPicked(View view, int selectedPosition, int requestCode);
    }
}
