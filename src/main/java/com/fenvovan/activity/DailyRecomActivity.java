/*
 * Shows daily recommendations in two ViewPagers: a date strip on top and a page of songs per day
 * below. The top pager's fragments come from DailyTitleFragment.createDayFragments, which also
 * returns the index to highlight. The bottom pager gets one Bundle holding a date per day, from
 * which FragmentListPagerAdapter builds DailyFragment pages, and it opens on today's page. The
 * page change listeners on both pagers and the day click listener all receive this activity.
 */
package com.fenvovan.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.adapter.DailyTitlePagerAdapter;
import com.fenvovan.adapter.FragmentListPagerAdapter;
import com.fenvovan.fragments.DailyFragment;
import com.fenvovan.fragments.DailyTitleFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DailyRecomActivity extends BaseActivity {
    ViewPager datePager;
    ViewPager contentPager;

    DailyTitlePagerAdapter dateAdapter;
    FragmentListPagerAdapter contentAdapter;
    int pageIndex;

    boolean initialized;

    DailyTitleFragment.DayClickListener dateListener = new DailyRecomTitleListener(this);

    /**
     * 界面初始化。
     * 上侧滑动切换日期
     * 下侧滑动切换当前日期的歌单
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_daily_recom);
        datePager = (ViewPager) findViewById(R.id.daily_date_pager);
        contentPager = (ViewPager) findViewById(R.id.daily_content_pager);

        Date end = new Date();
        ArrayList<DailyTitleFragment> arrayList = new ArrayList<>();
        int selectedIndex = DailyTitleFragment.createDayFragments(end, arrayList, dateListener);
        dateAdapter = new DailyTitlePagerAdapter(getSupportFragmentManager(), arrayList);
        dateAdapter.setSelectedPosition(selectedIndex);
        datePager.setAdapter(dateAdapter);
        datePager.setCurrentItem(0, false );
        datePager.addOnPageChangeListener(new DailyRecomPageListener(this));

        Date start = new Date();
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_MONTH);
        ArrayList<Bundle> contentFragments = new ArrayList<>();
        // Walks back one day at a time from now and stops once the day of month equals today's
        // again. On 15 March the pages run from 15 March back to 16 February. On a 31st, months
        // without a 31st are passed through until one that has it is reached.
        do {
            Date date = new Date(start.getTime());
            Bundle bundle = new Bundle();
            bundle.putSerializable("date", date);
            contentFragments.add(bundle);
            // 24 * 3600 * 1000 is one day in milliseconds, 86,400,000, which fits in an int.
            start.setTime(start.getTime() - 24 * 3600 * 1000);
            c.setTime(start);
        } while (c.get(Calendar.DAY_OF_MONTH) != day);

        contentAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), contentFragments, DailyFragment.class);
        contentPager.setAdapter(contentAdapter);
        contentPager.setCurrentItem(0, false);
        contentPager.addOnPageChangeListener(pageChangeListener);

        initTitle();
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new DailyPageChangeListener(this);

    private void initTitle() {
        TextView titleTextView = (TextView) findViewById(R.id.action_title);
        titleTextView.setText(R.string.daily_recomm);
    }

    static final String TAG = DailyRecomActivity.class.getSimpleName();
}
