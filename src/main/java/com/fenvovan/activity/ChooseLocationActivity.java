/*
 * Lets the user pick how much of a located address to show, from hiding it entirely to the full
 * street-level text, as a single-choice list. loadLocations reads the location and the currently
 * shown text from the launching intent, builds the candidate strings, marks the one equal to that
 * text, and wires up the list and the confirm button. The list entries and the checked flags run
 * in parallel, indexed by the same adapter position, and the adapter reads both. The item and
 * confirm click handlers each get a reference back to this screen.
 */
package com.fenvovan.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.fenvovan.R;
import com.fenvovan.component.DividerItemDecoration;
import com.fenvovan.component.LinearLayoutManagerEx;
import com.fenvovan.util.LocationHelper;

import java.util.ArrayList;

public class ChooseLocationActivity extends BaseActivity {

    RecyclerView recyclerView;
    private BDLocation location;
    ArrayList<String> locations;
    /**
     * One flag per entry of locations; loadLocations sets exactly one of them true, at
     * selectedIndex.
     */
    boolean[] checked;
    /**
     * Position of the entry that matches the incoming text. It stays 0, the hide-location entry,
     * when nothing matches.
     */
    int selectedIndex = 0;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_location);
        loadLocations();
    }

    private void loadLocations() {
        this.location = this.getIntent().getParcelableExtra("location");
        String text = getIntent().getStringExtra("text");
        final String notShow = getResources().getString(R.string.not_show_location);
        locations = new ArrayList<>();
        // Index 0 is always the option to hide the location, so a missing or unmatched location
        // still has a valid selection.
        locations.add(notShow);

        // 逐级拼接位置文字；台湾只拼到城市一级
        if (location == null || location.getProvince() == null) {
            selectedIndex = 0;
        } else {
            // Each level is appended to the same buffer, so every entry extends the previous one
            // by a space and the next part. For example, country China and province Guangdong give
            // "China" and then "China Guangdong", and an incoming text of "China Guangdong"
            // selects index 2.
            StringBuffer buffer = new StringBuffer();
            if (getString(R.string.taiwan_province_simple).equals(location.getProvince())) {
                buffer.append(getString(R.string.taiwan));
                locations.add(buffer.toString());
                if (buffer.toString().equals(text)) {
                    selectedIndex = 1;
                }

                // In this branch the city name goes through LocationHelper.convertCityName, while
                // the other branch appends the raw parts.
                buffer.append(' ').append(LocationHelper.getInstance().convertCityName(location.getCity()));
                locations.add(buffer.toString());
                if (buffer.toString().equals(text)) {
                    selectedIndex = 2;
                }
            } else {
                buffer.append(location.getCountry());
                locations.add(buffer.toString());
                if (buffer.toString().equals(text)) {
                    selectedIndex = 1;
                }

                buffer.append(' ').append(location.getProvince());
                locations.add(buffer.toString());
                if (buffer.toString().equals(text)) {
                    selectedIndex = 2;
                }

                buffer.append(' ').append(location.getCity());
                locations.add(buffer.toString());
                if (buffer.toString().equals(text)) {
                    selectedIndex = 3;
                }

                buffer.append(' ').append(location.getDistrict());
                locations.add(buffer.toString());
                if (buffer.toString().equals(text)) {
                    selectedIndex = 4;
                }

                buffer.append(' ').append(location.getStreet());
                locations.add(buffer.toString());
                if (buffer.toString().equals(text)) {
                    selectedIndex = 5;
                }
            }
        }

        recyclerView = (RecyclerView) findViewById(R.id.list);
        LocationAdapter adapter = new LocationAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManagerEx(getApplicationContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, R.drawable.divider_line_drawable));
        recyclerView.setAdapter(adapter);

        TextView confirmButton = findTextView(R.id.action_right);
        confirmButton.setText(R.string.ok);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(new ChooseLocationConfirmClick(this));

        findTextView(R.id.action_title).setText(R.string.choose_location);
        // Built after the list is final so its length equals locations.size(); onBindViewHolder
        // reads checked and locations with the same position.
        checked = new boolean[locations.size()];
        checked[selectedIndex] = true;
    }

    class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.LocationViewHolder> {
        /**
         * Gives the item click handler, which receives the adapter, a path back to the activity's
         * lists.
         */
        final ChooseLocationActivity activity = ChooseLocationActivity.this;

        private LocationAdapter() {
        }

        @Override
        public void onBindViewHolder(LocationViewHolder holder, final int position) {
            holder.nameView.setText(locations.get(position));
            holder.checkBox.setChecked(checked[position]);
            // A new listener is created on each bind so the handler carries this row's current
            // position.
            holder.itemView.setOnClickListener(new ChooseLocationItemClick(this, position));
        }

        @Override
        public int getItemCount() {
            return locations.size();
        }

        @Override
        public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because the RecyclerView adds the row itself.
            return new LocationViewHolder(getLayoutInflater().inflate(R.layout.simple_ck_item, parent, false));
        }

        public class LocationViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            CheckBox checkBox;

            public LocationViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.text);
                checkBox = (CheckBox) itemView.findViewById(R.id.cb);
            }
        }
    }
}
