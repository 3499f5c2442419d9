/*
 * Shows nearby users in a RecyclerView and also acts as a ListDataView, so replaceData can reset
 * or extend the list before a full redraw. Each row shows the name, signature and avatar, a
 * distance turned into kilometre or metre text, a formatted time and a gender icon. clearPeople
 * and getItemCount lock on the list object, while binding and replaceData read and write it
 * without that lock.
 */
package com.fenvovan.adapter;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.component.AvatarView;
import com.fenvovan.component.ultraptr.mvc.ListDataView;
import com.fenvovan.model.NearByPersonInfo;
import com.fenvovan.widget.ItemClickListener;
import com.utils.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

public class NearByAdapter extends GlideRecyclerAdapter<NearByAdapter.NearByViewHolder> 
implements ListDataView<List<NearByPersonInfo>> {
    private LayoutInflater inflater;
    private List<NearByPersonInfo> people;
    private Resources resources;
    ItemClickListener itemClickListener;

    /**
     * A null list is replaced by an empty ArrayList. Otherwise the caller's list is used directly,
     * and changes made by this adapter are visible to the caller.
     */
    public NearByAdapter(List<NearByPersonInfo> people) {
        // Inflater and resources come from the application instance rather than from an activity.
        inflater = LayoutInflater.from(AppApplication.getInstance());
        this.people = people;
        if (people == null) {
            this.people = new ArrayList<>();
        }
        resources = AppApplication.getInstance().getResources();
    }
    
    public void clearPeople() {
        // Clears under the list's own monitor, the same lock getItemCount takes.
        synchronized (people) {
            people.clear();
        }
        notifyDataSetChanged();
    }
    
    public Object getItem(int position) {
        return people.get(position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        synchronized (people) {
            count = people.size();
        }
        return count;
    }

    @Override
    public boolean isEmpty() {
        return people == null ? true : people.isEmpty();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change whenever items shift.
        return position;
    }

    @Override
    public NearByViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.nearby_list_item, parent, false);
        return new NearByViewHolder(view);
    }
    
    public void setItemClickListener(ItemClickListener listener){
        this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(NearByViewHolder holder, int position) {
        NearByPersonInfo person = people.get(position);
        holder.nameText.setText(person.nickname);
        holder.signText.setText(person.sign);
        holder.avatar.setName(person.nickname);
        holder.avatar.setUid(person.uid);
        holder.avatar.setAvatarUrl(person.head);
        // A distance of 1000 or more shows as kilometres with two decimals: 1234 becomes "1.23"
        // followed by the kilometre string. String.format uses the default locale, so the decimal
        // separator can vary.
        if (person.distance >= 1000) {
            float km = person.distance / 1000.f;
            String text = String.format("%.2f", km);
            holder.distanceText.setText(text + resources.getString(R.string.kilometer));
        } else if (person.distance < 50) {
            holder.distanceText.setText("50" + resources.getString(R.string.meter_inner));
        } else {
            holder.distanceText.setText(person.distance + resources.getString(R.string.meter));
        }
        holder.timeText.setText(TimeFormatter.formatTimeSeconds(person.time));
        // A sex of 0 selects the female icon, and any other value selects the male icon.
        int iconId = person.sex == 0 ? R.drawable.icon_sex_f : R.drawable.icon_sex_m;
        holder.genderIcon.setImageResource(iconId);
        
        if(itemClickListener!=null){
            // The click listener captures the position at bind time and is attached only when an
            // item listener was already set.
            holder.itemView.setOnClickListener(new NearByItemClickListener(this,position));
            
        }
    }

    @Override
    public void replaceData(List<NearByPersonInfo> infoList, boolean refresh) {
        if (refresh) {
            people.clear();
        }
        people.addAll(infoList);
        notifyDataSetChanged();
    }

    public static class NearByViewHolder extends RecyclerView.ViewHolder {
        AvatarView avatar;
        TextView signText;
        TextView nameText;
        TextView distanceText;
        TextView timeText;
        ImageView genderIcon;

        public NearByViewHolder(View view) {
            super(view);
            avatar = (AvatarView) view.findViewById(R.id.nearby_item_icon);
            signText = (TextView) view.findViewById(R.id.nearby_item_sign);
            nameText = (TextView) view.findViewById(R.id.nearby_item_name);
            distanceText = (TextView) view.findViewById(R.id.nearby_item_distance);
            timeText = (TextView) view.findViewById(R.id.nearby_item_time);
            genderIcon = (ImageView) view.findViewById(R.id.gender);
        }
    }
}
