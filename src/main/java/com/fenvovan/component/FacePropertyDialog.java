/*
 * Shows a dialog as wide as the screen, with one tab per entry of the face_properties string array
 * and three grids of the labels 0 to 5, one for each face level in AppSettings. Each grid's
 * adapter reads its preselected level at construction and paints that cell red and the others
 * gray. Selecting a tab shows the grid with the same index and unselecting a tab hides it, so tab
 * order must match the order of the lists array. The string array must hold at most three entries,
 * because a tab position above 2 would index outside lists.
 */
package com.fenvovan.component;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.adapter.GlideRecyclerAdapter;
import com.fenvovan.fragments.NormalDialogFragment;
import com.utils.AppLog;
import com.utils.RecyclerHelper;

public class FacePropertyDialog extends NormalDialogFragment implements TabLayout.OnTabSelectedListener{
    private static final String TAG = FacePropertyDialog.class.getSimpleName();
    private TabLayout tabLayout;
    /**
     * Indexed by tab position: slot 0 is the beauty grid, slot 1 the eye grid and slot 2 the
     * face-lift grid, as filled in onCreateView.
     */
    private RecyclerView[] lists = new RecyclerView[3];
    /**
     * Finds the RecyclerView by id, gives it a NumberAdapter for the given level slot, and sets it
     * up through RecyclerHelper with 6, the same as the number of labels.
     */
    private RecyclerView setupRecyclerView(View parent, int recyclerView, int level) {
        RecyclerView list = (RecyclerView) parent.findViewById(recyclerView);
        list.setAdapter(new NumberAdapter(level));
        RecyclerHelper.setupVerticalGrid(list, 6);
        return list;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        View view=inflater.inflate(R.layout.fragment_face_propties_layout,container,false);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        String[] tabTexts = getResources().getStringArray(R.array.face_properties);
        for (String tabText : tabTexts) {
            tabLayout.addTab(tabLayout.newTab().setText(tabText));
        }
        // The listener is attached only after the tabs are added, so the automatic selection of
        // the first added tab does not reach onTabSelected.
        tabLayout.addOnTabSelectedListener(this);

        // The default display's width in pixels becomes the root view's minimum width, which
        // stretches the dialog content across the screen; getActivity must be non-null here.
        DisplayMetrics screen = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(screen);
        view.setMinimumWidth(screen.widthPixels);

        // The index and the level passed must agree with the tab positions, because the tab
        // callbacks index lists directly.
        lists[0] = setupRecyclerView(view,R.id.list1,0);
        lists[1] = setupRecyclerView(view,R.id.list2,1);
        lists[2] = setupRecyclerView(view,R.id.list3,2);
        return view;
    }


    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // A reselect only logs, so tapping the current tab again leaves the visibility of every
        // grid unchanged.
        AppLog.error(TAG, "onTabReselected position:" + tab.getPosition());
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        AppLog.error(TAG, "onTabSelected position:" + tab.getPosition());
        // Together with onTabUnselected this keeps the visible grid in step with the tab the user
        // picked.
        lists[tab.getPosition()].setVisibility(View.VISIBLE);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        AppLog.error(TAG, "onTabUnselected position:" + tab.getPosition());
        lists[tab.getPosition()].setVisibility(View.GONE);
    }

    @Override
    public int getThemeStyle() {
        // Tells the NormalDialogFragment base to use the transparent dialog style.
        return R.style.DialogStyle_Transparent;
    }

    /**
     * Adapter over six fixed labels; listType chooses which AppSettings level is highlighted as
     * checked.
     */
    static class NumberAdapter extends GlideRecyclerAdapter<NumberAdapter.NumberViewHolder> {
        private static final String[] LABELS = new String[] {"0", "1", "2", "3", "4", "5"};
        int listType;
        AppSettings settings;
        int checkedNum;
        public NumberAdapter(int type) {
            listType = type;
            settings = AppSettings.getInstance();
            // A type other than 0, 1 or 2 leaves checkedNum at its default of 0, so the cell
            // labeled 0 is highlighted.
            switch (listType){
                case 0:
                    checkedNum = settings.getBeautyLevel();
                    break;
                case 1:
                    checkedNum =settings.getEyeLevel();
                    break;
                case 2:
                    checkedNum = settings.getFaceLiftLevel();
                    break;
            }
            AppLog.error(TAG,"mCheckedNum:"+checkedNum);
        }

        @Override public int getItemCount() { return LABELS.length; }

        @Override
        public NumberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the item root's layout parameters are not
            // resolved against the RecyclerView.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_video_item, null);
            return new NumberViewHolder(view);
        }

        @Override
        public void onBindViewHolder(NumberViewHolder holder, int position) {
            holder.numText.setText(LABELS[position]);
            // A stored level of 3 highlights the cell labeled 3; a stored level outside 0 to 5
            // highlights no cell.
            if (position == checkedNum){
                holder.numText.setBackgroundResource(R.drawable.red_round_bg);
            }else{
                holder.numText.setBackgroundResource(R.drawable.gray_round_bg);
            }
            // Each bind attaches a new listener that carries this adapter and the cell's position.
            holder.numText.setOnClickListener(new GiftPropertyClickListener(this,position));
        }


        public class NumberViewHolder extends RecyclerView.ViewHolder {
            private TextView numText;
            public NumberViewHolder(View itemView) {
                super(itemView);
                numText = (TextView)itemView.findViewById(R.id.num_tv);
            }
        }
    }
}
