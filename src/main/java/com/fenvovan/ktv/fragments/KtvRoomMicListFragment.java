/*
 * Shows the mic queue of SongTicket entries delivered as EventBus TypedEvents; the first row is
 * the current singer, with a remaining-time label. Type 7 replaces the list, and the first such
 * event also starts the countdown for the first ticket. Type 12 restarts the countdown for a given
 * ticket, and type 8 just refreshes the rows. SeatCountdownTask ticks on the fragment Handler and
 * patches only the first row's text through updateTimeLeft instead of rebinding the list. The
 * viewReady flag marks the span between onViewCreated and onDestroyView.
 */
package com.fenvovan.ktv.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvovan.AppConfig;
import com.fenvovan.R;
import com.fenvovan.adapter.GenericListAdapter;
import com.fenvovan.component.AvatarView;
import com.fenvovan.ktv.beans.KtvSingerInfo;
import com.fenvovan.ktv.beans.TypedEvent;
import com.fenvovan.model.TokenInfo;
import com.utils.AppLog;
import com.utils.ViewInject;
import com.utils.ViewInjector;

import app.user.model.SongTicket;

import java.util.List;

public class KtvRoomMicListFragment extends KtvRoomBaseFragment
{
    private static final String LOG_TAG = KtvRoomMicListFragment.class.getSimpleName();

    private class MicListAdapter extends GenericListAdapter<SongTicket>
    {
        public MicListAdapter(Context context)
        {
            super(context);
        }

        /**
         * Acts only while the view exists and the first ticket's maixuId matches seatId. It stores
         * leftTimes on the ticket so a later rebind shows the same value, then rewrites row 0's
         * extra_text when row 0 is the first visible child.
         */
        public void updateTimeLeft(int seatId, int leftTimes)
        {
            if (viewReady && !isDetached() && getCount() > 0) {
                SongTicket info = items.get(0);

                if (info != null && info.maixuId == seatId) {
                    info.leftTimes = leftTimes;

                    int firstPosition = mListView.getFirstVisiblePosition();
                    AppLog.errorf(LOG_TAG, "updateTimeLeft firstPosition:%d,info.leftTimes:%d", firstPosition, info.leftTimes);
                    if (firstPosition == 0) {
                        View view = mListView.getChildAt(0);

                        if (view != null) {
                            TextView timeView = (TextView) view.findViewById(R.id.extra_text);
                            if (timeView != null) {
                                // secondsFormat is spliced into the font tag first, so leftTimes
                                // is formatted by that resource pattern before the outer
                                // ktv_mic_time_left string.
                                String timeText = String.format("<font color=\"#f03849\">" + secondsFormat + "</font>", leftTimes);
                                String text = String.format(getString(R.string.ktv_mic_time_left), timeText);
                                timeView.setText(Html.fromHtml(text));
                            }
                        }
                    }
                }
            }
        }

        private class MicViewHolder extends ItemHolder
        {
            @ViewInject(id = R.id.index)
            public TextView index;

            @ViewInject(id = R.id.headImage)
            public AvatarView avatar;

            @ViewInject(id = R.id.name)
            public TextView name;

            @ViewInject(id = R.id.text)
            public TextView text;

            @ViewInject(id = R.id.extra_text)
            public TextView extra_text;
        }

        @Override
        protected ItemHolder createHolder(View convertView, int type)
        {
            MicViewHolder viewHolder = new MicViewHolder();

            ViewInjector.injectViewsToSuperclass(viewHolder, convertView, null);

            return viewHolder;
        }

        @Override
        protected void bindItem(SongTicket item, int position, View convertView, ViewGroup parent, ItemHolder data)
        {
            MicViewHolder holder = (MicViewHolder) data;
            KtvSingerInfo singerInfo = new KtvSingerInfo(item.info);

            // An empty nickname falls back to the user id as the display name.
            if (TextUtils.isEmpty(singerInfo.getNickname())) {
                holder.name.setText(String.valueOf(item.uid));
            } else {
                holder.name.setText(singerInfo.getNickname());
            }
            holder.index.setText(String.valueOf(position + 1));
            holder.avatar.loadUser(item.uid);

            String text;
            if (TextUtils.isEmpty(singerInfo.getSongName())) {
                holder.text.setText(R.string.ktv_no_song_info);
                holder.text.setTextColor(Color.parseColor("#989393"));
            } else {
                // Row 0 uses the singing string in blue; every other row uses the waiting string
                // in gray.
                text = context.getString(position == 0 ? R.string.ktv_mic_singing : R.string.ktv_mic_waiting);
                text = String.format(text, singerInfo.getSongName());
                holder.text.setText(text);
                holder.text.setTextColor(Color.parseColor(position == 0 ? "#41baff" : "#989393"));
            }

            // Rows are recycled, so every branch sets extra_text's visibility explicitly. Row 0
            // shows the time left, the current user's own ticket elsewhere shows a marker, and all
            // other rows hide it.
            if (position == 0) {
                holder.extra_text.setVisibility(View.VISIBLE);
                AppLog.errorf(LOG_TAG, "bindData position:%d,timeLeft:%d", position, item.leftTimes);
                String timeText = String.format("<font color=\"#f03849\">" + secondsFormat + "</font>", item.leftTimes);
                text = String.format(getString(R.string.ktv_mic_time_left), timeText);
                holder.extra_text.setText(Html.fromHtml(text));
            }
            else if (myUserId == item.uid)
            {
                holder.extra_text.setVisibility(View.VISIBLE);
                holder.extra_text.setText(R.string.ktv_mic_my_maixu);
            }
            else
            {
                holder.extra_text.setVisibility(View.GONE);
            }
        }

        @Override
        public View createView(Context context, int type)
        {
            return View.inflate(context, R.layout.item_ktv_room_mic, null);
        }
    }

    private SeatCountdownTask countdownTask;

    /**
     * Derives the remaining time from wall-clock time and polls every 100 ms, so each second
     * change is seen within about 100 ms. Example: 30 total seconds and 12 050 ms elapsed gives
     * 18. Math.max keeps the value at 0 or above. Polling stops once newSecond reaches
     * totalSeconds, after the final update.
     */
    private class SeatCountdownTask implements Runnable
    {
        private int seatId;

        private int totalSeconds;// 总秒数

        private long startMillis;
        private long elapsedMillis;
        private int lastSecond;

        public SeatCountdownTask(int seatId, int seconds)
        {
            this.seatId = seatId;
            totalSeconds = seconds;

            startMillis = System.currentTimeMillis();
            elapsedMillis = 0;
            lastSecond = 0;
        }

        @Override
        public void run()
        {
            elapsedMillis = System.currentTimeMillis() - startMillis;

            int newSecond = (int) (elapsedMillis / 1000);
            // lastSecond starts at 0, so the first label change happens after one full second;
            // until then the row shows the ticket's own leftTimes.
            if (newSecond != lastSecond)
            {
                lastSecond = newSecond;

                int timeLeft = Math.max(0, totalSeconds - lastSecond);

                adapter.updateTimeLeft(seatId, timeLeft);
            }

            if (newSecond < totalSeconds)
            {
                handler.postDelayed(this, 100);
            }
        }
    }

    @ViewInject(id = R.id.simple_listview)
    private ListView mListView;

    private Handler handler = new Handler();
    private MicListAdapter adapter;
    /**
     * Stays 0 when no token info is available, so no ticket is marked as the user's own.
     */
    private int myUserId;
    private String secondsFormat;

    private boolean initialized = false;

    private void setupList()
    {
        adapter = new MicListAdapter(getActivity());
        mListView.setAdapter(adapter);
        mListView.setDivider(new ColorDrawable(Color.parseColor("#dfdfdf")));
        mListView.setDividerHeight(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        TokenInfo myInfo = AppConfig.getInstance().tokenInfo;
        if (myInfo != null)
        {
            myUserId = myInfo.uid;
        }

        secondsFormat = getString(R.string.format_seconds_time);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.simple_listview, null);
    }

    /**
     * Set true in onViewCreated and false in onDestroyView; updateTimeLeft checks it because the
     * countdown can still run between those points.
     */
    private boolean viewReady = false;

    @Override
    public void onDestroyView()
    {
        viewReady = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        // The countdown is removed here rather than in onDestroyView.
        if (countdownTask != null)
        {
            handler.removeCallbacks(countdownTask);
        }
        super.onDestroy();
    }

    public void onEventMainThread(TypedEvent event) {
        switch (event.getType()) {
            case 7:
                @SuppressWarnings("unchecked")
                List<SongTicket> list = (List<SongTicket>) event.getValue();
                adapter.setItems(list);
                // Only the first list starts a countdown automatically; later countdowns come from
                // type 12 events.
                if (!initialized) {
                    initialized = true;
                    if (adapter.getCount() > 0) {
                        startCountdown(adapter.getItem(0));
                    }
                }
                break;
            case 8:
                adapter.notifyDataSetChanged();
                break;
            case 12:
                startCountdown((SongTicket) event.getValue());
                break;
        }
    }

    /**
     * Cancels any running countdown, then starts one for the ticket using its times value as total
     * seconds. A null ticket only cancels.
     */
    private void startCountdown(SongTicket info)
    {
        if (countdownTask != null)
        {
            handler.removeCallbacks(countdownTask);
        }
        if (info != null) {
            countdownTask = new SeatCountdownTask(info.maixuId, info.times);
            handler.postDelayed(countdownTask, 100);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        ViewInjector.injectViewsToSuperclass(this, view, null);

        setupList();

        viewReady = true;
    }
}
