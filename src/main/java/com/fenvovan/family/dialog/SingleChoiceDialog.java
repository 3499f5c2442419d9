/*
 * Shows text choices in an alert dialog, checks the selected one and reports taps to an
 * OnChoiceListener. Either newInstance stores the title, the initial selection and the choices in
 * the arguments, as a string array or as a list of parcelable OnItemBindInfo. onCreate turns
 * either form into the data string array, and onCreateDialog wraps a RecyclerView whose
 * ChoiceAdapter renders it; taps come back through onItemClick.
 */
package com.fenvovan.family.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.adapter.HeaderFooterAdapter;
import com.fenvovan.util.BaseViewHolder;
import com.fenvovan.util.CommonUtils;
import com.utils.RecyclerHelper;

import java.util.ArrayList;
import java.util.List;

public class SingleChoiceDialog extends DialogFragment implements HeaderFooterAdapter.OnItemClickListener {

    /**
     * Held only in a field and not in the arguments, so a recreated fragment has none until
     * setOnItemClickListener is called again.
     */
    private OnChoiceListener listener;
    private String[] data;
    private List<OnItemBindInfo> items;
    private String title;
    private ChoiceAdapter adapter;
    /**
     * Initial selection from the arguments, 0 when absent.
     */
    private int position;

    /**
     * Returns this dialog so the call can be chained after newInstance.
     */
    public DialogFragment setOnItemClickListener(OnChoiceListener listener) {
        this.listener = listener;
        return this;
    }

    public static SingleChoiceDialog newInstance(int selection, String title, String... data) {
        SingleChoiceDialog fragment = new SingleChoiceDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putStringArray("data", data);
        args.putInt("position", selection);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Passes the tapped position and the number of choices; the check mark is not moved here.
        if (listener != null)
            listener.onChoiceClick(this, position, data.length);
    }

    public static class ChoiceAdapter extends HeaderFooterAdapter {
        public String[] items;
        /**
         * Starts at 0; a negative value leaves every box unchecked.
         */
        private int selectedPosition;

        public ChoiceAdapter(String[] items) {
            this.items = items;
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder holder, int position) {
            ((BaseViewHolder) holder).bind(position);
        }

        @Override
        public int getDataCount() {
            // A null array counts as an empty list.
            return items == null ? 0 : items.length;
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            // Redraws every row, so the old check mark is cleared as well.
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new ChoiceViewHolder(inflater.inflate(R.layout.item_single_check_1, parent, false));
        }

        public class ChoiceViewHolder extends BaseViewHolder {
            public TextView label;
            public CheckBox checkBox;

            public ChoiceViewHolder(View itemView) {
                super(itemView);
                label = (TextView) findItemView(R.id.tv_content);
                checkBox = (CheckBox) findItemView(R.id.cbo_check);
            }

            @Override
            public void bind(int position) {
                String item = items[position];

                if (!TextUtils.isEmpty(item)) {
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder(item);
                    // Text after the first line break is drawn at 80% size. For "Gold\n100", i =
                    // 4, so the span covers indexes 4 to 8, the break and the second line.
                    int i = item.indexOf("\n");
                    if (i != -1) {
                        stringBuilder.setSpan(new RelativeSizeSpan(0.8f), i, item.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    label.setText(stringBuilder);
                } else {
                    label.setText(item);
                }

                // Set on every bind so a recycled holder never keeps an earlier row's check state.
                if (selectedPosition >= 0 && selectedPosition == position)
                    checkBox.setChecked(true);
                else
                    checkBox.setChecked(false);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            this.title = getArguments().getString("title", null);
            // The string array key wins when both forms are present; an empty or missing choice
            // list leaves data null.
            if (getArguments().containsKey("data")) {
                this.data = getArguments().getStringArray("data");
            } else if (getArguments().containsKey("data_List")) {
                items = getArguments().getParcelableArrayList("data_List");
                int count = items == null ? 0 : items.size();
                if (count > 0) {
                    data = new String[count];
                    for (int i = 0; i < count; i++)
                        data[i] = items.get(i).getContent();
                }
            }
            this.position = getArguments().getInt("position", 0);
        } catch (Exception e) {
            // Any failure while reading the arguments is only logged, and the remaining fields
            // keep their defaults.
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        if (!TextUtils.isEmpty(title)) {
            TextView customTitle = new TextView(getContext());
            int padding = CommonUtils.dpToPx(getContext(), 16.0f);
            // The custom title has 16 dp padding on three sides and half of it, 8 dp, below.
            customTitle.setPadding(padding, padding, padding, padding / 2);
            customTitle.setTextColor(Color.BLACK);
            customTitle.setText(title);
            customTitle.setGravity(Gravity.CENTER_VERTICAL);
            customTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            builder.setCustomTitle(customTitle);
        }

        RecyclerView recyclerView = new RecyclerView(getContext());
        RecyclerHelper.setupLinearVertical(recyclerView);
        recyclerView.setBackgroundColor(Color.WHITE);

        builder.setView(recyclerView);

        // The adapter is kept across calls, so rebuilding the dialog reuses it and its click
        // listener.
        if (adapter == null) {
            adapter = new ChoiceAdapter(data);
            adapter.setOnItemClickListener(this);
        }
        recyclerView.setAdapter(adapter);
        adapter.setSelectedPosition(position);

        return builder.create();
    }

    /**
     * Lets callers pass any parcelable objects as choices, each supplying the text for its row.
     */
    public interface OnItemBindInfo extends Parcelable {
        String getContent();
    }

    public static SingleChoiceDialog newInstance(int selection, String title, List<OnItemBindInfo> choices) {
        SingleChoiceDialog fragment = new SingleChoiceDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        // The cast needs choices to be an ArrayList at runtime; any other List type throws
        // ClassCastException.
        args.putParcelableArrayList("data_List", (ArrayList<? extends Parcelable>) choices);
        args.putInt("position", selection);
        fragment.setArguments(args);
        return fragment;
    }

    public interface OnChoiceListener {
        /**
         * Receives the dialog itself, the tapped index and the total number of choices.
         */
        void onChoiceClick(DialogFragment container, int position, int itemsCount);
    }
}
