/*
 * Public chat screen. It appends KtvMsgInfo messages from type-1 TypedEvents and keeps the list
 * short, labelling each sender with a role looked up through RoomListener and alternating row
 * backgrounds. Type 8 redraws the list. Type 9 detaches the adapter from the ListView and posts a
 * PublicScreenMessage of type 10 carrying this fragment and the adapter on the default EventBus.
 */
package com.fenvovan.ktv.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.adapter.GenericListAdapter;
import com.fenvovan.component.AvatarView;
import com.fenvovan.ktv.beans.KtvMsgInfo;
import com.fenvovan.ktv.beans.TypedEvent;
import com.utils.ViewInject;
import com.utils.ViewInjector;
import com.utils.text.EmojiTextHelper;

import de.greenrobot.event.EventBus;

public class KtvRoomPublicScreenFragment extends KtvRoomBaseFragment
{
    /**
     * A static class, so it takes the RoomListener explicitly rather than reaching into the
     * fragment.
     */
    private static class PublicScreenAdapter extends GenericListAdapter<KtvMsgInfo>
    {
        private RoomListener roleProvider;
        private EmojiTextHelper textRenderer;

        public PublicScreenAdapter(RoomListener p, Context context)
        {
            super(context);
            roleProvider = p;

            textRenderer = new EmojiTextHelper(10);
        }

        private class MsgViewHolder extends ItemHolder
        {
            @ViewInject(id = R.id.headImage)
            public AvatarView avatar;

            @ViewInject(id = R.id.background)
            public View background;

            @ViewInject(id = R.id.text)
            public TextView msg;

            @ViewInject(id = R.id.name)
            public TextView name;
        }

        @Override
        protected ItemHolder createHolder(View convertView, int type)
        {
            MsgViewHolder viewHolder = new MsgViewHolder();

            ViewInjector.injectViewsToSuperclass(viewHolder, convertView, null);

            return viewHolder;
        }

        @Override
        protected void bindItem(KtvMsgInfo item, int position, View convertView, ViewGroup parent, ItemHolder data)
        {
            MsgViewHolder holder = (MsgViewHolder) data;

            // The sender's uid goes to isMicLocked first, giving the owner label, then to
            // isMicFree, giving the admin label. If neither matches there is no role.
            String role;
            if (roleProvider.isMicLocked(item.getUid()))
            {
                role = context.getString(R.string.ktv_role_owner);
            }
            else if (roleProvider.isMicFree(item.getUid()))
            {
                role = context.getString(R.string.ktv_role_admin);
            }
            else
            {
                role = "";
            }

            // Only a non-empty role gets the colour tag. Without one the name line is the nickname
            // followed by a single trailing space.
            if (role.length() > 0) {
                role = String.format("<font color='#c01c2a'>%s</font>", role);
            }

            String text = String.format("%s %s", item.getNickname(), role);

            holder.name.setText(Html.fromHtml(text));
            holder.avatar.loadUser(item.getUid());
            textRenderer.setText(holder.msg, item.getMessage());

            // Even positions get the darker gray and odd positions the lighter one.
            holder.background.setBackgroundColor(Color.parseColor(position % 2 == 0 ? "#e8e8e8" : "#f4f4f4"));
        }

        @Override
        public View createView(Context context, int type)
        {
            return View.inflate(context, R.layout.item_ktv_room_msg, null);
        }
    }

    @ViewInject(id = R.id.simple_listview)
    private ListView mListView;

    private PublicScreenAdapter adapter;


    private void setupList()
    {
        // listener is assigned in onAttach, so it is set by the time onViewCreated calls this.
        adapter = new PublicScreenAdapter(listener, getActivity());
        mListView.setAdapter(adapter);
        mListView.setDivider(new ColorDrawable(Color.parseColor("#dfdfdf")));
        mListView.setDividerHeight(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.simple_listview, null);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    public void onEventMainThread(TypedEvent event)
    {
        switch (event.getType())
        {
            case 8:
                adapter.notifyDataSetChanged();
                break;
            case 1:
                KtvMsgInfo info = (KtvMsgInfo) event.getValue();
                // The oldest message is dropped only when the count is above 20, before adding.
                // For example, at 21 items one is removed and one added, so the list stays at 21;
                // at 20 nothing is removed and it grows to 21.
                if (adapter.getCount() > 20)
                {
                    adapter.removeItemAt(0);
                }
                adapter.addItem(info);
                adapter.notifyDataSetChanged();
                break;
            case 9:
                // Detaching the adapter from the ListView lets the same adapter, with its
                // messages, be handed over in the posted event.
                mListView.setAdapter(null);
                EventBus.getDefault().post(new PublicScreenMessage(this, 10, adapter));
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        ViewInjector.injectViewsToSuperclass(this, view, null);

        setupList();
    }
}
