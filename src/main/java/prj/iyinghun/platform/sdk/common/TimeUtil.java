/*
 * Produces the current time as Unix seconds or as formatted strings, and checks whether a
 * yyyy-MM-dd string falls on the current day. The now-style methods other than now1 fix the zone
 * to GMT+8 through android.text.format.Time and differ only in their strftime pattern, while now1,
 * getRegNameNow and isToday follow the device's default time zone.
 */
package prj.iyinghun.platform.sdk.common;

import android.annotation.SuppressLint;
import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("NewApi")
public class TimeUtil {

	/**
	 * Whole seconds since the epoch; if reading the clock throws, the catch returns a fixed
	 * constant instead.
	 */
	public static long unixTime() {
		long time;
		try {
			time = System.currentTimeMillis() / 1000L;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("TimeUtil unixTime, " + e.getMessage());
			time = 19970701;
		}
		return time;
	}

	/**
	 * Same value as unixTime but as decimal text, with the same kind of fixed fallback string.
	 */
	public static String unixTimeString() {
		String time;
		try {
			time = String.valueOf(System.currentTimeMillis() / 1000L);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("TimeUtil unixTime, " + e.getMessage());
			time = "19970701";
		}
		return time;
	}

	public static String now() {
		Time now = new android.text.format.Time("GMT+8");
		now.setToNow();
		return now.format("%Y-%m-%d-%H-%M-%S");
	}

	public static String now1() {
		// No zone is given here, so unlike the other now variants these digits follow the default
		// zone.
		Time now = new Time();
		now.set(System.currentTimeMillis());
		return now.format("%Y%m%d%H%M%S");
	}

	public static String nowYYDDMM() {
		Time now = new Time("GMT+8");
		now.setToNow();
		return now.format("%Y-%m-%d %H:%M:%S");
	}

	public static String nowMinute() {
		Time now = new Time("GMT+8");
		now.setToNow();
		return now.format("%Y-%m-%d-%H-%M");
	}

	public static String nowHour() {
		Time now = new Time("GMT+8");
		now.setToNow();
		return now.format("%Y-%m-%d-%H");
	}

	public static String nowDay() {
		Time now = new Time("GMT+8");
		now.setToNow();
		return now.format("%Y-%m-%d");
	}

	/**
	 * 判断传入的日期(yyyy-MM-dd)是否为今天
	 */
	public static boolean isToday(String time) {
		try {
			Calendar pre = Calendar.getInstance();
			Date predate = new Date(System.currentTimeMillis());
			pre.setTime(predate);
			Calendar cal = Calendar.getInstance();
			Date date = getDateFormat().parse(time);
			cal.setTime(date);
			// Both calendars use the default zone, and the result is true only when year and day
			// of year are equal; a null or unparsable string lands in the catch and gives false.
			if ((cal.get(Calendar.YEAR) == (pre.get(Calendar.YEAR)))) {
				int diffDay = cal.get(Calendar.DAY_OF_YEAR)
						- pre.get(Calendar.DAY_OF_YEAR);
				if (diffDay == 0) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	public static String getRegNameNow() {
		String name = "";
		 try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			name = sdf.format(System.currentTimeMillis());
		} catch (Exception e) {
		}
		return name;
	}
	
	public static SimpleDateFormat getDateFormat() {
		// Each call makes a fresh ThreadLocal, so its get() starts null and every caller receives
		// a new yyyy-MM-dd format.
		final ThreadLocal<SimpleDateFormat> dateThreadLocal=new ThreadLocal<SimpleDateFormat>();
	      if (dateThreadLocal.get() == null) {
	    	  dateThreadLocal.set(new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA));
	      }
	      return dateThreadLocal.get();
	}

}
