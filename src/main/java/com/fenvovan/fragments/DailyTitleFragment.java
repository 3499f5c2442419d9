/*
 * Builds the rows of a day picker that go back from today, each row a fragment showing up to five
 * day cells. createDayFragments works out each row's start date, cell count, offset and running
 * total, then passes them to the rows through arguments and setters. Inside a row, cells are
 * prepended, so child 0 is the latest day, and a tapped cell's index plus the row's offset gives
 * the number of days back from today. That number goes to the DayClickListener, and the tapped
 * cell is highlighted while the others in the row are dimmed.
 */
package com.fenvovan.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.utils.AppLog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DailyTitleFragment extends BaseFragment implements OnClickListener {

    public interface DayClickListener {
        public void onDaySelected(int dayOffset);

        public void onDayClicked(int dayOffset);

    }

    private static final String TAG = "DailyTitleFragment";

    /**
     * Indexed by DAY_OF_WEEK minus one, where Calendar.SUNDAY is 1, so the array is expected to
     * hold seven names starting with Sunday.
     */
    private final String[] weekNames = AppApplication.getInstance().getResources().getStringArray(R.array.weeks);

    /**
     * Set only through setHighlightFirst; when true, onCreateView highlights child 0, which is the
     * latest day in the row.
     */
    private boolean highlightFirst;
    /**
     * The number of days between today and this row's child 0, so a cell's days-back value is this
     * plus its child index.
     */
    private int dayOffset;
    /**
     * The number of days covered by this row and all newer rows.
     */
    private int totalCount;
    private DayClickListener dayListener;
    private LinearLayout weekRow;

    public DailyTitleFragment() {
    }

    /**
     * The caller's todayDate is changed and ends at the oldest day shown. Each row gets a copy of
     * it. Example: today the 10th, after a 30-day month, gives six five-day rows starting the 6th,
     * 1st, 26th, 21st, 16th and 11th, with offsets 0 to 25. The method returns 30, and the
     * previous 10th is left out.
     */
    public static int createDayFragments(Date todayDate, List<DailyTitleFragment> titles, DayClickListener dayListener) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(todayDate);

        int todayDay = calendar.get(Calendar.DAY_OF_MONTH);

        DailyTitleFragment tmpFragment;
        final int day_count = 5;
        Date tmpDate;
        boolean isToday = false;
        int dayOffset = day_count;

        int tmpIndex = day_count;

        // The first row starts four days back, so it covers today and the four days before it. The
        // day arithmetic stays within int range.
        todayDate.setTime(todayDate.getTime() - (day_count - 1) * 24 * 3600 * 1000);

        do {

            tmpDate = new Date();
            tmpDate.setTime(todayDate.getTime());
            if (isToday) {
                tmpFragment = DailyTitleFragment.newInstance(tmpDate, tmpIndex, false);
            } else {
                tmpFragment = DailyTitleFragment.newInstance(tmpDate, tmpIndex, true);
            }

            // The offset is the total so far minus this row's cells, so a row built after four
            // rows of five gets 20.
            tmpFragment.setDayOffset(dayOffset - tmpIndex);
            tmpFragment.setTotalCount(dayOffset);
            tmpFragment.setDayListener(dayListener);
            titles.add(tmpFragment);

            if (isToday) {
                break;
            }

            tmpIndex = 0;
            // This steps back one day at a time, up to five days. It stops at the first earlier
            // date whose day of month equals today's, and that date is not shown.
            for (int i = 0; i < day_count; i++) {

                calendar.setTime(todayDate);
                if (calendar.get(Calendar.DAY_OF_MONTH) != todayDay) {
                    todayDate.setTime(todayDate.getTime() - 24 * 3600 * 1000);
                    tmpIndex++;
                    dayOffset++;
                } else {
                    // On a match the last step back is undone and the count is reduced by one. The
                    // row then holds only the days after the matching date, and if no days are
                    // left the do-while ends without adding a row.
                    tmpIndex--;
                    dayOffset--;
                    todayDate.setTime(todayDate.getTime() + 24 * 3600 * 1000);
                    isToday = true;
                    break;
                }
            }

        } while (tmpIndex > 0);

        return dayOffset;
    }

    private void setDayTextColor(ViewGroup view, int textViewIndex, int colortId) {
        TextView day = (TextView) view.getChildAt(textViewIndex);
        day.setTextColor(getResources().getColor(colortId));
    }

    private void highlightDay(ViewGroup view) {
        view.setBackgroundResource(R.drawable.daily_bg_chosen);
        setDayTextColor(view, 0, R.color.defined_black);
        setDayTextColor(view, 1, R.color.defined_black);
    }

    private void dimDay(ViewGroup view) {
        view.setBackgroundColor(0);
        setDayTextColor(view, 0, R.color.defined_light_black);
        setDayTextColor(view, 1, R.color.defined_light_black);
    }

    private void adjustDayHighlight(int viewCount, int index) {
        for (int i = 0; i < viewCount; i++) {
            ViewGroup item = (ViewGroup) weekRow.getChildAt(i);
            if (i == index) {
                highlightDay(item);
            } else {
                dimDay(item);
            }
        }
    }

    public static DailyTitleFragment newInstance(Date date, int highlightIndex, boolean highlightFirst) {
        DailyTitleFragment fragment = new DailyTitleFragment();
        Bundle args = new Bundle();
        args.putSerializable("date", date);
        args.putInt("total", highlightIndex);
        args.putBoolean("begin", highlightFirst);
        fragment.setArguments(args);
        return fragment;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void clearHighlight() {
        if (weekRow == null) {
            return;
        }
        int viewCount = weekRow.getChildCount();
        for (int i = 0; i < viewCount; i++) {
            dimDay((ViewGroup) weekRow.getChildAt(i));
        }

        AppLog.debug(TAG, "clearFlag:");
    }

    public int getDayOffset() {
        return dayOffset;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setDayListener(DayClickListener dayListener) {
        this.dayListener = dayListener;
    }

    public void setHighlightFirst(boolean highlightFirst) {
        this.highlightFirst = highlightFirst;
    }

    @Override
    public void onClick(View v) {
        // A negative index means the view is not a cell of this row, and such clicks are ignored.
        int childIndex = weekRow.indexOfChild(v);
        if (dayListener == null) {
            return;
        }
        if (childIndex < 0) {
            return;
        }
        // Example: in a row with offset 5, tapping child 2 reports 7 days back.
        final int dayIndex = dayOffset + childIndex;
        AppLog.debug(TAG, "pos:" + dayIndex + ",index:" + childIndex);
        dayListener.onDayClicked(dayIndex);
        adjustDayHighlight(weekRow.getChildCount(), childIndex);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View dayRoot = inflater.inflate(R.layout.simple_linearlayout, container, false);
        weekRow = (LinearLayout) dayRoot;

        Bundle args = getArguments();
        if (args == null) {
            return dayRoot;
        }
        final Date date = (Date) args.getSerializable("date");
        final boolean begin = args.getBoolean("begin");
        // The "total" argument holds the number of day cells in this row.
        final int highlightIndex = args.getInt("total");
        final LinearLayout weekRow = (LinearLayout) dayRoot;
        weekRow.setOrientation(LinearLayout.HORIZONTAL);
        weekRow.setWeightSum(5f);
        weekRow.setGravity(Gravity.LEFT);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Dates go forward from the row's start date. Because addDayView prepends each cell, the
        // last date added ends up at child 0.
        for (int i = 0; i < highlightIndex; i++) {
            addDayView(weekRow, calendar, inflater);
            calendar.setTimeInMillis(calendar.getTimeInMillis() + 24 * 3600 * 1000);
        }

        if (highlightFirst) {
            highlightDay((ViewGroup) weekRow.getChildAt(0));
        }

        return dayRoot;
    }

    /**
     * dayInList is a child index within this row, not a days-back value. Any index outside the row
     * dims every cell.
     */
    public void selectDay(int dayInList) {
        if (weekRow == null) {
            return;
        }
        adjustDayHighlight(weekRow.getChildCount(), dayInList);
    }

    public void setDayOffset(int dayOffset) {
        this.dayOffset = dayOffset;
    }

    private View addDayView(LinearLayout weekRow, Calendar date, LayoutInflater inflater) {
        View item = inflater.inflate(R.layout.daily_title_item, null, false);

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        param.weight = 1;
        // Inserting at index 0 puts newer days to the left. A weight of 1 out of the weight sum of
        // 5 makes each cell a fifth of the row's width.
        weekRow.addView(item, 0, param);

        TextView weekDay = (TextView) item.findViewById(R.id.daily_title_item_week);
        TextView monthDay = (TextView) item.findViewById(R.id.daily_title_item_date);
        monthDay.setText(String.valueOf(date.get(Calendar.DAY_OF_MONTH)));
        weekDay.setText(weekNames[date.get(Calendar.DAY_OF_WEEK) - 1]);
        item.setOnClickListener(this);
        return item;
    }
}
