/*
 * Shows each live status item as a single TextView chat row, where the item's renderer fills in
 * the text and receives the message click listener. Key-value messages become an inset,
 * wrap-content, gray rounded bubble, while other renderers get a full-width row with small margins
 * and no background. Every rendered row can be long-pressed to copy its text. The list is held by
 * reference, and its size is read while holding the list's monitor.
 */
package com.fenvovan.ktv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.adapter.GlideRecyclerAdapter;
import com.fenvovan.ktv.live.LiveStatus;
import com.fenvovan.ktv.beans.message.KeyValueMessage;
import com.fenvovan.ktv.beans.message.MessageRenderer;
import com.fenvovan.util.CommonUtils;

import java.util.List;

public class SongQueueAdapter extends GlideRecyclerAdapter<SongQueueAdapter.TextViewHolder> {

  public interface OnMessageClickListener {
    void onMessageClick(long songId, View view);
  }

  private List<LiveStatus> items;
  /**
   * Uses the application context, so inflation does not depend on an activity.
   */
  private LayoutInflater inflater = LayoutInflater.from(AppApplication.getInstance());
  private int horizontalPadding;
  private int verticalPadding;
  private int leftMargin;
  private int verticalMargin;
  private OnMessageClickListener messageClickListener;
  private int smallMargin;

  public static class TextViewHolder extends RecyclerView.ViewHolder {
    TextView textView;

    public TextViewHolder(View itemView) {
      super(itemView);
      textView = (TextView)itemView;
      textView.setClickable(true);
    }
  }

  public SongQueueAdapter(List<LiveStatus> items) {
    this.items = items;
    Context context = AppApplication.getInstance();
    // Converts the dp sizes to pixels once and reuses them for every bind.
    horizontalPadding = CommonUtils.dpToPx(context, 8);
    verticalPadding = CommonUtils.dpToPx(context, 4);
    leftMargin = CommonUtils.dpToPx(context, 7);
    verticalMargin = CommonUtils.dpToPx(context, 4);
    smallMargin = CommonUtils.dpToPx(context, 1);
  }

  @Override
  public void onBindViewHolder(TextViewHolder holder, int position) {
    LiveStatus item = items.get(position);
    // These params are changed in place and applied again below.
    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.textView.getLayoutParams();
    MessageRenderer renderer = item.detail;
    // Items without detail get an empty, unstyled row with no long-press handler.
    if (renderer != null) {
      if (renderer instanceof KeyValueMessage) {
        // Both branches set every margin, width, background and padding, so a recycled row never
        // keeps the other style.
        params.leftMargin = leftMargin;
        params.bottomMargin = params.topMargin = verticalMargin;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.textView.setBackgroundResource(R.drawable.btn_gray_translucent_round_bg);
        holder.textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
      } else {
        params.leftMargin = 0;
        params.bottomMargin = params.topMargin = smallMargin;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        holder.textView.setBackground(null);
        holder.textView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
      }
      holder.textView.setLayoutParams(params);
      // 设置长按拷贝内容事件
      holder.textView.setOnLongClickListener(new CopyOnLongClickListener(this, holder));
      // A listener set later reaches only rows bound after that.
      item.detail.render(holder.textView, messageClickListener);
    } else {
      holder.textView.setText(null);
      holder.textView.setBackground(null);
      holder.textView.setOnLongClickListener(null);
    }
  }

  @Override
  public int getItemCount() {
    synchronized (items) {
      return items.size();
    }
  }

  @Override
  public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = inflater.inflate(R.layout.item_ktv_chat, parent, false);
    // Starts each new row transparent; bind then sets or clears its background.
    itemView.setBackgroundColor(Color.TRANSPARENT);
    return new TextViewHolder(itemView);
  }

  public void setMessageClickListener(OnMessageClickListener listener) {
    messageClickListener = listener;
  }
}
