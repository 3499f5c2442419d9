/*
 * Turns an epoch time into a relative label such as just now, N minutes, N hours, yesterday or N
 * days. A time in the future is shown as a full date instead.
 */
package com.utils;

import com.fenvovan.AppApplication;
import com.fenvovan.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeFormatter {
    /**
     * One shared formatter, used only for timestamps later than now.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public static String formatTime(long timeValue) {
        long currentTime = System.currentTimeMillis();// 当前的毫秒数
        long timeDiff = currentTime - timeValue;// 和要转换的时间相减
        if (timeDiff < 0) // 如果要转换时间大于当前时间
        {
            // e.g. a timestamp one hour ahead prints as "yyyy-MM-dd HH:mm" text rather than a
            // relative label.
            return dateFormat.format(new Date(timeValue));
        } else if (timeDiff <= 60 * 1000)// 1分钟区间 // 如果时间相差1分钟
        {
            return AppApplication.getInstance().getResources().getString(R.string.just_now);
        } else if (timeDiff < 60 * 60 * 1000)// 60分钟区间 // 如果时间相差60分钟
        {
            // Whole minutes, rounded down: 150,000 ms gives 2.
            int minuteDiff = (int) (timeDiff / (60 * 1000));
            return new StringBuffer()
                    .append(minuteDiff)
                    .append(AppApplication.getInstance().getResources().getString(R.string.before_minute))
                    .toString(); // 1分钟前
        } else if (timeDiff < 24 * 60 * 60 * 1000)// 24小时区间 // 如果时间相差24小时
        {
            int hourDiff = (int) (timeDiff / (60 * 60 * 1000));
            return new StringBuffer()
                    .append(hourDiff)
                    .append(AppApplication.getInstance().getResources().getString(R.string.before_hour))
                    .toString(); // 1小时前
        } else// 大于一天
        {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(currentTime);
            // Moves the calendar to today's midnight in the default time zone, so day counts
            // follow calendar days, not 24-hour spans from now.
            c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            c.set(Calendar.MILLISECOND, 0);
            long day24 = 24 * 60 * 60 * 1000l;
            long today0AMTime = c.getTimeInMillis();
            long diffTime = today0AMTime - timeValue;
            // e.g. at 10:00, a value from yesterday at 08:00 is 26 h old but only 16 h before
            // midnight, so it shows as yesterday.
            if (diffTime < day24) {
                return AppApplication.getInstance().getResources().getString(R.string.yesterday);
            } else {
                // Long division gives whole days: a value 30 h before midnight gives 1, which is
                // shown as 2 days.
                int days = (int) Math.ceil(diffTime / day24);
                StringBuffer sb = new StringBuffer();
                // The test is on days before the +1, so days = 100 prints 101 and only 101 or more
                // prints "100+".
                if (days > 100) {
                    sb.append("100+");
                } else {
                    sb.append(days + 1);
                }
                sb.append(AppApplication.getInstance().getResources().getString(R.string.before_day));
                return sb.toString();// 1天前
            }
        }
    }

    public static String formatTimeSeconds(long timeValue) {
        // Takes seconds and converts them to milliseconds.
        return formatTime(timeValue * 1000);
    }

}
