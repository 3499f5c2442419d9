/*
 * Lets the user pick one of several accounts passed in as arguments and rebind Facebook to it. The
 * list comes from the "DATA" parcelable list in the arguments rather than from a data source. A
 * header view sits above the list, and the back button is hidden. bindItem draws a checked box on
 * the row at selectedPosition. The commit button logs in through FacebookLoginWay with the current
 * Facebook token and the chosen account's uid.
 */
package com.fenvovan.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.user.login.FacebookLoginWay;
import app.user.login.LoginWay;

import com.bumptech.glide.DrawableTypeRequest;
import com.facebook.AccessToken;
import com.fenvovan.R;
import com.fenvovan.adapter.BaseListAdapter;
import com.fenvovan.component.AvatarView;
import com.fenvovan.component.ultraptr.mvc.DataSource;
import com.fenvovan.controller.LoginController;
import com.fenvovan.ktv.beans.SimpleUserInfo;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Facebook重新绑定
 */
public class FacebookRebindFragment extends SimpleListFragment<SimpleUserInfo>
        implements View.OnClickListener {

    /**
     * Index of the chosen row. It starts at 0, so the first account is preselected.
     */
    int selectedPosition = 0;

    public static FacebookRebindFragment newInstance(ArrayList<SimpleUserInfo> list) {
        Bundle args = newArguments(false, false, false, false, null);
        args.putParcelableArrayList("DATA", list);
        FacebookRebindFragment fragment = new FacebookRebindFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.btn_commit) {
            // No login is attempted when getItem gives null for selectedPosition or when no
            // Facebook token is current.
            SimpleUserInfo data = adapter.getItem(selectedPosition);
            if (data != null) {
                LoginWay way = LoginWay.getOrCreate(FacebookLoginWay.class);
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                if (accessToken != null) {
                    // The login arguments are, in order, the token string and the chosen uid in
                    // decimal.
                    way.setArgs(new String[]{accessToken.getToken(), String.valueOf(data.uid)});
                    LoginController.getInstance().login(way);
                }
            }
        }
    }

    @Override
    protected DataSource<List<SimpleUserInfo>> createDataSource() {
        return null;
    }

    @Override
    protected void onLazyViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onLazyViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        View header = View.inflate(getContext(), R.layout.item_user_bind_header, null);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        header.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        adapter.setHeaderView(header);
        if (args != null) {
            ArrayList list = args.getParcelableArrayList("DATA");
            // The header is set first, then the items, and notifyDataSetChanged redraws both.
            adapter.setItems(list);
            adapter.notifyDataSetChanged();
        }
        adapter.setItemListener(new FacebookRebindItemListener(this));
        findViewSafe(R.id.action_back).setVisibility(View.INVISIBLE);
        ((TextView) findViewSafe(R.id.action_title)).setText(R.string.facebook_rebind_title);
        bindClick(R.id.btn_commit, this);
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.item_user_bind;
    }

    @Override
    protected int getDefaultLayoutRes() {
        return R.layout.fragment_facebook_rebind;
    }

    @Override
    protected void bindHolder(ListHolder holder) {
        super.bindHolder(holder);
        Context context = getContext();
        // Rows are split by a 0.5dp light grey line, converted to pixels for the device density.
        holder.addDecoration(new DividerItemDecoration(true, new ColorDrawable(Color.parseColor("#eaeaea")),
                CommonUtils.dpToPx(context, 0.5f),
                true,
                false));
        setListBackground(Color.parseColor("#F6F6F6"));
    }

    @Override
    protected void bindItem(BaseListAdapter<SimpleUserInfo>.ItemHolder holder, SimpleUserInfo data,
                            int position, int tailType) {
        AvatarView avatar = (AvatarView) holder.findView(R.id.avatar);
        TextView uid = (TextView) holder.findView(R.id.uid);
        TextView nick = (TextView) holder.findView(R.id.nick);
        ImageView checkbox = (ImageView) holder.findView(R.id.checkbox);
        uid.setText(String.valueOf(data.uid));
        nick.setText(data.nickname);
        // The avatar loads through the fragment's Glide manager, with the default avatar shown
        // until it arrives.
        DrawableTypeRequest<String> bd = getGlideManager().load(data.headUrl);
        bd.placeholder(R.drawable.default_avatar);
        bd.into(avatar);
        // Only the row whose position equals selectedPosition shows the checked image. Every other
        // row is set back to the normal image, which matters because row holders are reused.
        if (selectedPosition == position) {
            checkbox.setImageResource(R.drawable.ck_button_checked);
        } else {
            checkbox.setImageResource(R.drawable.ck_button_normal);
        }
    }
}
