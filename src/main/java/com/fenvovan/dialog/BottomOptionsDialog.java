/*
 * Shows a list of choices that come either as string resource ids or as plain strings and are
 * passed through the arguments. onCreate turns them into display strings, and the list view is
 * built with an OptionsAdapter given this fragment. Tapping an item reports its position, resource
 * id and text to the listener and closes the dialog. Taps on the outer content view or the
 * optional cancel text only close it.
 */
package com.fenvovan.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.component.FullFillListView;
import com.fenvovan.fragments.NormalDialogFragment;

import java.util.List;

public class BottomOptionsDialog extends NormalDialogFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Held only in this field, not in the arguments.
     */
    private OptionSelectListener listener;

    public interface OptionSelectListener {
        /**
         * idx is the list position; optionId is the resource id, or 0 when the options were given
         * as strings.
         */
        void onOptionSelected(int idx, int optionId, String option);
    }

    private FullFillListView optionList;
    private View container;
    private boolean hasCancelButton;
    private TextView cancelView;
    String[] options;
    /**
     * Non-null only when the int constructor was used, and onItemClick uses it to tell the two
     * cases apart.
     */
    private int[] optionIds;

    public void close() {
        dismissAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // Both views close the dialog without calling the listener.
        switch (v.getId()) {
            case R.id.main_content_view:
            case R.id.tv_cancel:
                close();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Resource ids are checked first and resolved in order, so ids [a, b] become
            // [getString(a), getString(b)] with matching positions.
            if (arguments.containsKey("OPTIONS_INT")) {
                optionIds = arguments.getIntArray("OPTIONS_INT");
                if (optionIds != null) {
                    options = new String[optionIds.length];
                    for (int i = 0; i < optionIds.length; i++) {
                        options[i] = getString(optionIds[i]);
                    }
                }
            } else {
                options = arguments.getStringArray("OPTIONS_STRING");
            }
            // Defaults to false when the key is absent.
            hasCancelButton = arguments.getBoolean("has_cancel_btn");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The result of the super call is discarded; this fragment inflates its own layout.
        super.onCreateView(inflater, container, savedInstanceState);
        View main_view = inflater.inflate(R.layout.frag_bottom_options, container, false);
        this.container = main_view.findViewById(R.id.view_container);
        main_view.findViewById(R.id.main_content_view).setOnClickListener(this);
        optionList = (FullFillListView) main_view.findViewById(R.id.fflv_options);
        optionList.setAdapter(new OptionsAdapter(this));
        optionList.setOnItemClickListener(this);
        cancelView = (TextView) main_view.findViewById(R.id.tv_cancel);
        // Without a cancel button the cancel text is hidden and gets no click listener.
        if (hasCancelButton) {
            cancelView.setVisibility(View.VISIBLE);
            cancelView.setOnClickListener(this);
        } else {
            cancelView.setVisibility(View.GONE);
        }

        return main_view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // For string options {"Camera", "Gallery"}, tapping position 1 reports (1, 0,
            // "Gallery").
            if (optionIds == null) {
                listener.onOptionSelected(position, 0, options[position]);
            } else {
                listener.onOptionSelected(position, optionIds[position], options[position]);
            }
        }
        // Closes after every item tap, even when no listener is set.
        close();
    }

    public static BottomOptionsDialog newInstance(String[] options, boolean hasCancelButton, OptionSelectListener listener) {
        BottomOptionsDialog dlg = new BottomOptionsDialog();
        Bundle bundle = new Bundle();
        bundle.putStringArray("OPTIONS_STRING", options);
        bundle.putBoolean("has_cancel_btn", hasCancelButton);
        dlg.setArguments(bundle);
        dlg.setListener(listener);
        return dlg;
    }

    public static <T> BottomOptionsDialog newInstance(List<T> options, boolean hasCancelButton, OptionSelectListener listener) {
        // The element type is judged from the first element only. An empty list makes get(0) throw
        // IndexOutOfBoundsException, and a later element of another type fails its cast.
        if (options.get(0) instanceof String) {
            String[] strings = new String[options.size()];
            for (int i = 0; i < options.size(); i++) {
                strings[i] = (String) options.get(i);
            }
            return newInstance(strings, hasCancelButton, listener);
        } else if (options.get(0) instanceof Integer) {
            int[] optionInt = new int[options.size()];
            for (int i = 0; i < options.size(); i++) {
                optionInt[i] = (Integer) options.get(i);
            }
            return newInstance(optionInt, hasCancelButton, listener);
        } else {
            // Lists whose first element is neither a String nor an Integer are rejected.
            throw new RuntimeException("only support for ArrayList type of String or Integer ");
        }
    }

    public static BottomOptionsDialog newInstance(int[] options, boolean hasCancelButton, OptionSelectListener listener) {
        BottomOptionsDialog dlg = new BottomOptionsDialog();
        Bundle bundle = new Bundle();
        bundle.putIntArray("OPTIONS_INT", options);
        bundle.putBoolean("has_cancel_btn", hasCancelButton);
        dlg.setArguments(bundle);
        dlg.setListener(listener);
        return dlg;
    }

    public void setListener(OptionSelectListener listener) {
        this.listener = listener;
    }
}
