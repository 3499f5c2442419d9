/*
 * Turns each LaBaNotice model that BaseModelAdapter passes to binding into the text of one row.
 * Rows are built in code, not inflated, and each holder wraps a single TextView, so the rows
 * change through setData on the base class.
 */
package com.fenvovan.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bean.LaBaNotice;

/**
 * Rows of the loudspeaker notice bar: one line each, the sender's nickname and the message.
 */
public class LabaMsgAdapter extends BaseModelAdapter<LaBaNotice, LabaMsgAdapter.NoticeHolder> {

    @Override
    protected void onBindViewHolder(NoticeHolder holder, LaBaNotice model, int position) {
        // String concatenation turns a null nickname or content into the word "null".
        holder.text.setText(model.getNickname() + ": " + model.getContent());
    }

    @Override
    protected NoticeHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.END);
        return new NoticeHolder(text);
    }

    static class NoticeHolder extends RecyclerView.ViewHolder {
        final TextView text;

        NoticeHolder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
