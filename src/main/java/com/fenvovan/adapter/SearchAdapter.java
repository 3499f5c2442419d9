/*
 * ListView adapter that shows a song title and artist for each search result. It keeps its own
 * list: setSongs clears it and copies in the given songs, and clear empties it, and both refresh
 * the list. getView reuses recycled rows through a holder stored as the view's tag.
 */
package com.fenvovan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.model.SongInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter {

    /**
     * Never null, so getCount and getView work before any setSongs call.
     */
    private List<SongInfo> songs = new ArrayList<>();
    private LayoutInflater inflater;

    public SearchAdapter() {
        inflater = LayoutInflater.from(AppApplication.getInstance());
    }

    public void setSongs(List<SongInfo> songs) {
        this.songs.clear();
        // Null or empty input leaves the list empty, which still triggers a refresh below.
        if (null != songs && songs.size() > 0) {
            this.songs.addAll(songs);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever the list is replaced.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        SearchViewHolder holder;
        // A new row is inflated and tagged with its holder; a recycled row already carries a
        // holder from an earlier inflate.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_list_lenovo_item, parent, false);
            holder = new SearchViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.search_item_text);
            holder.singerView = (TextView) convertView.findViewById(R.id.search_item_singer_tv);
            convertView.setTag(holder);
        } else {
            holder = (SearchViewHolder) convertView.getTag();
        }

        SongInfo songInfo = songs.get(position);
        holder.titleView.setText(songInfo.name);
        holder.singerView.setText(songInfo.artist);

        return convertView;
    }

    public void clear() {
        songs.clear();
        notifyDataSetChanged();
    }

    class SearchViewHolder {
        TextView titleView;
        TextView singerView;
    }
}
