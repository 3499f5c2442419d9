/*
 * Shows a family's members in a header/footer RecyclerView list. Each row has an avatar, nickname,
 * role label, level badge and a more button. Whether that button shows, and which actions its
 * dialog offers, depends on the adapter's mode (0, 1 or 2) and on whether the row belongs to the
 * signed-in user. setMembers supplies the rows, and getDataCount, createItemViewHolder and
 * bindItem are the hooks overridden from HeaderFooterAdapter. A chosen dialog action leaves
 * through OnItemChildClickListener together with the mode, and removeMember drops a row by uid.
 */
package com.fenvovan.family.adapter;

import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenvovan.AppConfig;
import com.fenvovan.R;
import com.fenvovan.adapter.HeaderFooterAdapter;
import com.fenvovan.component.AvatarView;
import com.fenvovan.family.model.FamilyMemberInfo;
import com.fenvovan.family.utils.RankDrawableCache;
import com.fenvovan.im.fragments.AttenDialogFragment;
import com.fenvovan.util.BaseViewHolder;
import com.utils.ViewInject;
import com.utils.ViewInjector;

import java.util.List;

public class FamilyManageAdapter extends HeaderFooterAdapter {
    private List<FamilyMemberInfo> members;
    /**
     * Set once in the constructor; bind and showActions branch on 0, 1 and 2, and any other value
     * hides the more button and opens no dialog.
     */
    private int mode;
    /**
     * Receives the dialog choices; while it is null, choices are dropped.
     */
    private OnItemChildClickListener listener;

    /**
     * Keeps the given list itself rather than a copy and redraws every row; null is allowed and
     * yields zero data rows.
     */
    public void setMembers(List<FamilyMemberInfo> members) {
        this.members = members;
        notifyDataSetChanged();
    }

    public FamilyManageAdapter(int mode) {
        this.mode = mode;
    }

    @Override
    public int getDataCount() {
        return members == null ? 0 : members.size();
    }

    /**
     * Walks the indexes with getItem and returns the first whose uid matches, so duplicates
     * resolve to the earliest; returns -1 when none matches or the list is null, since getItem
     * then yields null everywhere.
     */
    public int findPosition(int uid) {
        int c = getItemCount();
        for (int i = 0; i < c; ++i) {
            FamilyMemberInfo info = getItem(i);
            if (info != null && info.uid == uid) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Removes only the first matching row and does nothing when the uid is absent, so the list
     * passed to setMembers must support remove; notifyItemRemoved animates one row out instead of
     * redrawing all of them.
     */
    public void removeMember(int uid) {
        int p = findPosition(uid);
        if (p >= 0) {
            members.remove(p);
            notifyItemRemoved(p);
        }
    }

    /**
     * Yields null when there is no list or p is not below getItemCount, so every caller
     * null-checks the result.
     */
    public FamilyMemberInfo getItem(int p) {
        return members == null || p >= getItemCount() ? null : members.get(p);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new FamilyMemberViewHolder(inflateView(parent.getContext(), R.layout.item_family_manage));
    }

    /**
     * Every holder this adapter creates is a FamilyMemberViewHolder, so the cast to BaseViewHolder
     * holds.
     */
    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).bind(position);
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener){
        this.listener = listener;
    }

    public interface OnItemChildClickListener {
        /**
         * mode tells the receiver which action list was offered; the other four arguments come
         * straight from the dialog's click callback.
         */
        void onItemChildClick(int mode, ViewGroup parent, View clickView, int p, Parcelable d);
    }

    /**
     * The holder is also the dialog's listener, so each dialog reports back through the row that
     * opened it.
     */
    public class FamilyMemberViewHolder extends BaseViewHolder implements View.OnClickListener, AttenDialogFragment.OnAttenItemClickListener {
        @ViewInject(id = R.id.avatar)
        public AvatarView avatar;
        @ViewInject(id = R.id.tv_name)
        public TextView tv_name;
        @ViewInject(id = R.id.tv_type)
        public TextView tv_type;
        @ViewInject(id = R.id.tv_level)
        public TextView tv_level;
        @ViewInject(id = R.id.img_more, bindClick = true)
        public ImageButton img_more;

        public FamilyMemberViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Fills the @ViewInject fields from itemView; onClick only reacts to img_more, the one
            // field marked bindClick.
            ViewInjector.injectViewsToSuperclass(this, itemView, this);
        }

        @Override
        public void bind(int position) {
            FamilyMemberInfo info = getItem(position);
            if (info != null) {
                tv_name.setText(info.nick);
                avatar.loadUser(info.uid);
                // The position is stored on the button so onClick can find the row again by
                // parsing the tag.
                img_more.setTag(position);

                // Position 0 hides the role label; getRoleText turns 1 into creator text, 2 into
                // manager text and any other non-zero value into member text.
                if (info.position != 0) {
                    tv_type.setText(getRoleText(info.position));
                    tv_type.setVisibility(View.VISIBLE);
                } else {
                    tv_type.setVisibility(View.GONE);
                }

                // Every branch sets visibility because recycled holders would otherwise keep the
                // last row's state. Mode 1 shows the button unless isManager is true. Mode 2 hides
                // it for managers, shows it for isMember rows, and shows it for isOwner rows only
                // on the signed-in user's own row. Mode 0 shows it only on that user's row.
                if (mode == 1 && !info.isManager()) {
                    img_more.setVisibility(View.VISIBLE);
                } else if (mode == 2) {
                    if (info.isManager()) {
                        img_more.setVisibility(View.GONE);
                    } else if (info.isOwner()) {
                        int uid = getCurrentUserId();
                        if (uid > 0 && uid == info.uid) {
                            img_more.setVisibility(View.VISIBLE);
                        } else {
                            img_more.setVisibility(View.GONE);
                        }
                    } else if (info.isMember()) {
                        img_more.setVisibility(View.VISIBLE);
                    } else {
                        img_more.setVisibility(View.GONE);
                    }
                } else if (mode == 0) {
                    int uid = getCurrentUserId();
                    if (uid > 0 && uid == info.uid) {
                        img_more.setVisibility(View.VISIBLE);
                    } else {
                        img_more.setVisibility(View.GONE);
                    }
                } else {
                    img_more.setVisibility(View.GONE);
                }

                // A positive id means a plate image exists for this level, so it is drawn left of
                // the text with its intrinsic size and the text is cleared. setCompoundDrawables
                // draws nothing without bounds. Otherwise any earlier icon is cleared and
                // popularityTitle is shown.
                int iconId = RankDrawableCache.getInstance().getPlateDrawable(info.popularityLevel);
                if (iconId > 0) {
                    Drawable iconDrawable = getContext().getResources().getDrawable(iconId);
                    iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());
                    tv_level.setCompoundDrawables(iconDrawable, null, null, null);
                    tv_level.setText("");
                } else {
                    tv_level.setCompoundDrawablesWithIntrinsicBounds(0, 0,0, 0);
                    tv_level.setText(info.popularityTitle);
                }
                tv_level.setVisibility(View.VISIBLE);
            }
        }

        public int getCurrentUserId() {
            // Returns -1 without a token; callers also require uid > 0, so while logged out no row
            // counts as the user's own.
            return (AppConfig.getInstance().tokenInfo == null) ? -1 : AppConfig.getInstance().tokenInfo.uid;
        }

        public String getRoleText(int role) {
            if (role == 1) {
                return getString(R.string.creator);
            } else if (role == 2) {
                return getString(R.string.manager);
            }

            return getString(R.string.member);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.img_more) {
                // The tag is the position set in bind; an out-of-range position makes getItem
                // return null and no dialog opens.
                int p = Integer.parseInt(v.getTag().toString());
                FamilyMemberInfo info = getItem(p);
                if (info != null) {
                    showActions(info);
                }
            }
        }

        /**
         * Mode 1 offers either cancel-manager or set-manager text, depending on isOwner, plus
         * family_out. Mode 2 offers family_exit on the user's own row and family_out on others.
         * Mode 0 offers family_exit only on the user's own row.
         */
        private void showActions(FamilyMemberInfo info) {
            if (mode == 1) {
                String[] items;
                if (info.isOwner()) {
                    items = wrapArray(getString(R.string.family_cancel_manager), getString(R.string.family_out));
                } else {
                    items = wrapArray(getString(R.string.family_setting_manager), getString(R.string.family_out));
                }

                showDialog(items, info, this);
            } else if (mode == 2) {
                String[] items;
                int uid = getCurrentUserId();
                if (uid > 0 && uid == info.uid) {
                    items = wrapArray(getString(R.string.family_exit));
                } else {
                    items = wrapArray(getString(R.string.family_out));
                }

                showDialog(items, info, this);
            }else if(mode == 0){
                int uid = getCurrentUserId();
                if (uid > 0 && uid == info.uid) {
                    String[] items = wrapArray(getString(R.string.family_exit));
                    showDialog(items, info, this);
                }
            }
        }

        private void showDialog(String[] items, FamilyMemberInfo info, AttenDialogFragment.OnAttenItemClickListener listener) {
            AttenDialogFragment adf = AttenDialogFragment.newInstance(items, info);
            adf.setListener(listener);
            // The holder's context must be a FragmentActivity or the cast throws;
            // commitAllowingStateLoss adds the dialog even after the activity saved its state
            // instead of throwing, and such a dialog is not restored.
            android.support.v4.app.FragmentTransaction fragmentTransaction = ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(adf, "AttenDialogFragment");
            fragmentTransaction.commitAllowingStateLoss();
        }

        @Override
        public void onItemClick(ViewGroup parent, View clickView, int p, Parcelable d) {
            if (listener != null) {
                listener.onItemChildClick(mode, parent, clickView, p, d);
            }
        }

        /**
         * Varargs already build the array, so the elements are returned as they are.
         */
        private String[] wrapArray(String... elements) {
            return elements;
        }
    }
}
