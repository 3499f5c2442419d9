/*
 * Base RecyclerView adapter that shows every row as an avatar inflated from one layout, and
 * reports the single view type given at construction for all positions. Subclasses supply the user
 * id for each position and the item count. Binding first resets the avatar to a default image and
 * then loads that position's user, so a recycled holder never briefly shows the previous user. A
 * click forwarder is attached only when a listener is already set, so the listener must be set
 * before rows bind.
 */
package com.fenvovan.ktv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvovan.R;
import com.fenvovan.adapter.GlideRecyclerAdapter;
import com.fenvovan.component.AvatarView;
import com.fenvovan.ktv.ItemAdapter;

public abstract class BaseRecyclerAdapter<T> extends GlideRecyclerAdapter<BaseRecyclerAdapter.AvatarViewHolder> implements ItemAdapter {

  private LayoutInflater inflater;
  protected int viewType;
  /**
   * Set through setItemClickListener and read by AdapterClickListener; when null at bind time, the
   * avatar gets no click handler.
   */
  ItemClickListener itemClickListener;

  public static class AvatarViewHolder extends RecyclerView.ViewHolder {
    public AvatarView avatarView;

    public AvatarViewHolder(View itemView) {
      super(itemView);
      avatarView = (AvatarView) itemView.findViewById(R.id.avatar);
    }
  }

  public BaseRecyclerAdapter(Context context, int viewType) {
    inflater = LayoutInflater.from(context);
    this.viewType = viewType;
  }

  @Override
  public int getCount() {
    // Mirrors getItemCount so callers through ItemAdapter see the same count as the RecyclerView.
    return getItemCount();
  }

  @Override
  public int getItemViewType(int position) {
    return viewType;
  }

  @Override
  public AvatarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = inflater.inflate(R.layout.ktv_avatar_item, parent, false);
    return new BaseRecyclerAdapter.AvatarViewHolder(itemView);
  }

  @Override
  public void setItemClickListener(ItemClickListener listener) {
    itemClickListener = listener;
  }

  @Override
  public void onBindViewHolder(AvatarViewHolder holder, int position) {
    holder.avatarView.setImageResource(R.drawable.default_avatar);
    holder.avatarView.loadUserDelayed(getUserId(position), true, 0);
    if (itemClickListener != null) {
      // A new forwarder is made on each bind so the click reports the row's current position.
      holder.avatarView.setOnClickListener(new AdapterClickListener(this, position));
    }
  }
}
