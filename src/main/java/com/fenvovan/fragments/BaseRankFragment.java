/*
 * Base for rank lists. onCreateView builds a list with loading, empty and error views, then asks
 * the subclass's requestData for data. When the fromEvent argument is set, it calls getEventRank
 * for page 0 with 20 items instead. Replies come back through the ApiClient.DataListener methods.
 * onData hides the loading bar, shows the empty view or appends the songs, and copies the song's
 * lyric onto each entry. Subclasses supply the adapter and the prepare, request and release steps.
 */
package com.fenvovan.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.http.request.HttpError;
import com.fenvovan.R;
import com.fenvovan.activity.SongInfoActivity;
import com.fenvovan.adapter.BaseSongAdapter;
import com.fenvovan.api.ApiClient;
import com.fenvovan.component.DividerItemDecoration;
import com.fenvovan.component.LinearLayoutManagerEx;
import com.fenvovan.model.BankList;
import com.fenvovan.model.SongInfo;
import com.fenvovan.model.SongSummary;

import java.util.List;

public abstract class BaseRankFragment extends BaseFragment implements ApiClient.DataListener {
    /**
     * The shared ApiClient instance; onData unregisters this fragment from it.
     */
    protected ApiClient presenter = ApiClient.getInstance();
    private RecyclerView listView;
    private View emptyLayout;
    BaseSongAdapter adapter;
    /**
     * Page index for requests, set to 0 before the first one.
     */
    protected int page;
    ProgressBar loadingBar;
    View errorLayout;
    /**
     * Set true once an event-rank reply with data has arrived, and reset to false on each new
     * view.
     */
    boolean fromEventLoaded;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_area_rank, container, false);

        this.listView = (RecyclerView) view.findViewById(R.id.list);

        this.emptyLayout = view.findViewById(R.id.empty_layout);
        this.fromEventLoaded = false;
        this.errorLayout = view.findViewById(R.id.error_layout);
        // The error layout's button is wired to BaseRankPlayClickListener, and the layout stays
        // hidden until onError.
        this.errorLayout.findViewById(R.id.button1).setOnClickListener(new BaseRankPlayClickListener(this));
        this.errorLayout.setVisibility(View.GONE);

        this.loadingBar = (ProgressBar) view.findViewById(R.id.loading_pb);
        this.loadingBar.setVisibility(View.VISIBLE);

        TextView tipsInfo = (TextView) emptyLayout.findViewById(R.id.tips_info_tv);
        tipsInfo.setText(R.string.rank_is_empty);
        Drawable drawable = getResources().getDrawable(R.drawable.tips_no_rank);
        tipsInfo.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

        TextView actionText = (TextView) emptyLayout.findViewById(R.id.tips_action_tv);
        actionText.setVisibility(View.GONE);

        adapter = createAdapter();
        listView.setLayoutManager(new LinearLayoutManagerEx(getActivity().getApplicationContext()));
        listView.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.divider_line_drawable));
        listView.setAdapter(adapter);
        adapter.setListener(new BaseRankItemClickListener(this));

        // The arguments are required: a missing bundle throws here, and the event path also needs
        // a songInfo.
        Bundle bundle = getArguments();
        SongInfo songInfo = (SongInfo) bundle.getParcelable("songInfo");
        page = 0;

        // prepareRank runs after the adapter is set and before any request goes out.
        prepareRank();
        boolean fromEvent = getArguments().getBoolean("fromEvent");
        if (fromEvent) {
            // issue defaults to 1 when absent.
            presenter.getEventRank(getArguments().getInt("issue", 1), songInfo.id, page, 20);
        }
        else {
            requestData();
        }

        return view;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseResources();
    }

    public abstract void releaseResources();

    public abstract void prepareRank();
    public abstract BaseSongAdapter createAdapter();
    public abstract void requestData();

    @Override
    public void onError(String tag, HttpError error) {
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
        errorLayout.setVisibility(View.VISIBLE);
    }
    @Override
    public void onData(String tag, Object obj) {
        presenter.unregisterListener(this);   // one list a page: another page's reply is not added to this one
        List<SongSummary> list = (List<SongSummary>) obj;
        // For event ranks, the reply is also read as a BankList to set the host's title and
        // subtitle when the host is a SongInfoActivity.
        if (list != null && getArguments().getBoolean("fromEvent")) {
            FragmentActivity activity = getActivity();
            if (activity instanceof SongInfoActivity) {
                BankList bankList = (BankList) list;
                ((SongInfoActivity)activity).updateTitle(bankList.title, bankList.subTitle);
            }
            fromEventLoaded = true;
        }

        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
        // A null or empty reply shows the empty view and skips the lyric copy.
        if (list == null || list.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        } else if (list != null) {
            emptyLayout.setVisibility(View.GONE);
            if (adapter != null) {
                adapter.addItems(list);
            }
        }
        Bundle bundle = getArguments();

        if (bundle == null) {
            return;
        }
        SongInfo songInfo = (SongInfo) bundle.getParcelable("songInfo");
        if (songInfo == null) {
            return;
        }
        // Every summary in this reply takes the lyric of the song given in the arguments.
        for (SongSummary s : list) {
            s.lyric = songInfo.lyric;
        }
    }

    protected abstract int getRankType();

}
