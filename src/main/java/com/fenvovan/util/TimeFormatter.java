/*
 * Formats dates and timestamps for display, using fixed patterns, relative labels (time of day,
 * yesterday, weekday or date) or elapsed-time phrases. init builds the single instance from a
 * Context, which also supplies the yesterday label and the weekday names, and getInstance returns
 * null until then. The constructor fills the static SimpleDateFormat fields, so the fixed-pattern
 * path of formatWithPattern also needs init to have run.
 */
package com.fenvovan.util;

import android.content.Context;

import com.fenvovan.AppApplication;
import com.fenvovan.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeFormatter {

	private static SimpleDateFormat dateTimeFormat;
	
	private static SimpleDateFormat timeFormat;

	private static SimpleDateFormat dateFormat;

	private static SimpleDateFormat compactDateFormat;

	private final int dayCount = 7;
	private final int firstDayIndex = 1;

	/**
	 * Scratch Dates reused across calls: formatRelative sets both, and formatTimeAgo sets target
	 * to the current time.
	 */
	private Date now = new Date();

	private Date target = new Date();

	private static TimeFormatter instance;

	private String[] weekNames;

	private String yesterdayLabel;
	
	private TimeFormatter(Context context){
		dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		timeFormat = new SimpleDateFormat("HH:mm");
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		compactDateFormat = new SimpleDateFormat("yyyyMMdd");
		yesterdayLabel = context.getString(R.string.yesterday);
		// weekNames is indexed by DAY_OF_WEEK minus one, so it needs seven entries starting with
		// Sunday.
		weekNames = context.getResources().getStringArray(R.array.weeks);
	}

	public static void init(Context context){
		instance = new TimeFormatter(context);
	}

	public String formatDate(Date d) {
		return dateFormat.format(d);
	}

	/**
	 * The fallback pads month and day to two digits, so month 3 and day 7 yield the year followed
	 * by "0307", matching yyyyMMdd.
	 */
	public String formatCompactDate(Date d){
		String firstText;

		// 若 SimpleDateFormat.format() 抛出 IndexOutOfBoundsException，则改用 String.format() 生成
		try{
			firstText = compactDateFormat.format(d);
		}catch(IndexOutOfBoundsException ex){
			ex.printStackTrace();

			Calendar cal = Calendar.getInstance();
			cal.setTime(d);
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH) + 1;
			int day = cal.get(Calendar.DATE);

			firstText = String.format(Locale.getDefault(), "%1$d%2$02d%3$02d", year, month, day);
		}

		return firstText;
	}

	public String formatTime(Date date){
		return timeFormat.format(date);
	}

	public static TimeFormatter getInstance() {
		return instance;
	}

	/**
	 * 当天返回时间，昨天返回"昨天"，一周内返回星期，否则返回日期
	 * @param millis -- 13位时间戳毫秒
	 */
	public String formatSmartTime(long millis) {
		return formatRelative(millis, true);
	}

	/**
	 * 获取指定日期当天0点的时间戳
	 * @return 13位时间戳毫秒
	 */
	public long startOfDayMillis(Date date){
		// Clears every field below the day, so any moment on the same calendar day in the default
		// time zone maps to the same value.
		Calendar start = Calendar.getInstance();
		start.setTime(date);
		start.set(Calendar.HOUR_OF_DAY, 0);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);

		return start.getTimeInMillis();
	}

	/**
	 * 同 formatSmartTime，但"昨天"、星期和日期后都带上时间
	 * @param millis -- 13位时间戳毫秒
	 */
	public String formatSmartDateTime(long millis){
		return formatRelative(millis, false);
	}

	public static String formatWithPattern(Date date, String pattern){
		// Only this pattern uses the shared formatter; any other pattern builds a new
		// SimpleDateFormat on each call.
		if("yyyy-MM-dd HH:mm".equals(pattern)){
			return dateTimeFormat.format(date);
		}

		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(date);
	}

	/**
	 * @param brief true 时"昨天"、星期和日期不带时间
	 */
	private String formatRelative(long millis, boolean brief){
		now.setTime(System.currentTimeMillis());
		target.setTime(millis);

		Calendar ca = Calendar.getInstance();
		ca.setTime(target);

		int targetDayOfWeek = ca.get(Calendar.DAY_OF_WEEK) - 1;
		int targetYear = ca.get(Calendar.YEAR);
		int targetMonth = ca.get(Calendar.MONTH);
		int targetDay = ca.get(Calendar.DAY_OF_MONTH);

		ca.setTime(now);
		int currentYear = ca.get(Calendar.YEAR);
		int currentMonth = ca.get(Calendar.MONTH);
		int currentDay = ca.get(Calendar.DAY_OF_MONTH);

		if(currentYear == targetYear && currentMonth == targetMonth && currentDay == targetDay){//时间为当天零点之后，返回时间 比如 09:42

			return timeFormat.format(target);
		}else{//当天零点之前

			// ca still holds the current moment, so clearing hours, minutes and seconds gives the
			// start of today.
			ca.set(Calendar.HOUR_OF_DAY, 0);
			ca.set(Calendar.MINUTE, 0);
			ca.set(Calendar.SECOND, 0);
			long startOfDayMillis = ca.getTimeInMillis(); // 当天零点的13位毫秒时间戳

			// A target after today's start but on a different day, that is a future date, skips
			// both checks and falls through to the date format.
			if(startOfDayMillis > millis){// 日期在当天零点之前

				StringBuffer buffer = new StringBuffer();

				// 是否是一天内 比如 昨日 09:42
				long timeDiff = startOfDayMillis - millis;
				// The gap is measured from today's midnight, so any time yesterday counts: at
				// 10:00 today, 09:00 yesterday is 15 hours before midnight and gets the yesterday
				// label.
				if(timeDiff <= 24 * 60 * 60 * 1000){

					if(brief)
						return yesterdayLabel;
					else
						return buffer.append(yesterdayLabel).append(' ').append(timeFormat.format(target)).toString();
				}

				// 是否是一周内 比如 星期二 09:42
				if(timeDiff <= dayCount * 24 * 60 * 60 * 1000){

					// Up to seven days before today's midnight, for example three days back, the
					// weekday name of the target is used.
					if(brief)
						return weekNames[targetDayOfWeek];
					else
						return buffer.append(weekNames[targetDayOfWeek]).append(' ').append(timeFormat.format(target)).toString();
				}
			}

			// 一周外，返回日期
			if(brief)
				return dateFormat.format(target);
			else
				return dateTimeFormat.format(target);
		}
	}

	/**
	 * @Description : 生成刚刚、一分钟前之类的表述
	 * @param secondTimestamp 秒级时间戳
	 * @return String
	 */
	public String formatTimeAgo(final long secondTimestamp){

		String timeago = "";
		// The argument is in seconds and is scaled to milliseconds; a future timestamp clamps to 0
		// elapsed and reads as just now.
		final Date time = new Date(secondTimestamp * 1000);
		target.setTime(System.currentTimeMillis());
		final long elapsed = Math.max(0,target.getTime() - time.getTime());
		final long d = elapsed / (1000 * 60 * 60 * 24);
		// Elapsed time splits into whole days, leftover hours and leftover minutes. For example, 2
		// h 30 min gives d 0 and h 2, so the hours phrase is used, and 25 min gives m 25 and the
		// minutes phrase.
		final long h = (elapsed - d * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
		final long m = (elapsed - d * (1000 * 60 * 60 * 24) - h * (1000 * 60 * 60)) / (1000 * 60);

		if (d == 0) {

			if (h < 1) {
				// Under ten minutes reads as just now, and seven or more whole days show the plain
				// date.
				if (m < 10) {
					timeago = AppApplication.getInstance().getString(R.string.just_now);
				} else {
					timeago = m + AppApplication.getInstance().getString(R.string.before_minute);
				}
			} else {
				timeago = h + AppApplication.getInstance().getString(R.string.before_hour);
			}

		} else if (d > 0 && d < 7) {

			timeago = d + AppApplication.getInstance().getString(R.string.before_day);

		} else {

			timeago = formatDate(time);

		}
		return timeago;
    }

}
