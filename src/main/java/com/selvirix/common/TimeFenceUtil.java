/*
 * Schedules AlarmManager broadcasts to TimeFenceAlarmReceiver at the start and end of each time
 * window stored for a scene policy, plus one broadcast when each kept policy expires.
 * setTimeFenceAlarm reads the scene list, then each scene's fixed, yearly, monthly, weekly and
 * daily windows from the database classes, and builds a Calendar for each boundary. It passes
 * one-shot times to setAlarm and daily or weekly times to setRepeatingAlarm. The year and month
 * helpers move a time that has passed to its next occurrence before it is scheduled. Every fence
 * request code is appended to a static list, and the expiry broadcast carries the codes of all
 * fence alarms added up to that point.
 */
package com.selvirix.common;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.selvirix.database.DBDayCycle;
import com.selvirix.database.DBFixdPeriod;
import com.selvirix.database.DBMonthCycle;
import com.selvirix.database.DBSceneInfo;
import com.selvirix.database.DBWeekCycle;
import com.selvirix.database.DBYearCycle;
import com.selvirix.entity.DayCycleEntity;
import com.selvirix.entity.FixdPeriodEntity;
import com.selvirix.entity.MonthCycleEntity;
import com.selvirix.entity.SceneDbInfoEntity;
import com.selvirix.entity.WeeKCycleEntity;
import com.selvirix.entity.YearCycleEntity;
import com.selvirix.receiver.TimeFenceAlarmReceiver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Has only static members; the request-code list is its one piece of mutable state and is shared
 * by every call.
 */
public class TimeFenceUtil {

	//一天的毫秒数
	private static final long INTERVAL_DAY = 24 * 60 * 60 * 1000;
	
	/**
	 * Action for fence start and end broadcasts. Every fence PendingIntent uses this action and
	 * the same receiver, so only the request code tells them apart.
	 */
	public static final String ACTION_ACCESSTIME = "com.selvirix.action.ACCESSTIME";
	/**
	 * Action for the policy-expiry broadcast. Because the action differs, an expiry PendingIntent
	 * stays separate from a fence one even when both use the same request code.
	 */
	public static final String ACTION_EXPIREDTIME = "com.selvirix.action.EXPIREDTIME";
	
	/**
	 * Extra key for the alarm's request code, which is also used as the PendingIntent request
	 * code.
	 */
	private static final String ALARM_REQUEST_CODE = "requestCode";
	/**
	 * Extra key for the scheduled trigger time in epoch milliseconds; only year, month, week and
	 * day alarms set it.
	 */
	private static final String ALARM_START_TIME = "startTime";
	/**
	 * Extra key for the interval: one or seven days for repeating alarms, and the gap from now to
	 * the trigger for year and month alarms.
	 */
	private static final String ALARM_INTERVAL_MILLIS = "IntervalMillis";
	
	/**
	 * 时间围栏 requestCode 
	 */
	private static ArrayList<Integer> requestCode_List = new ArrayList<Integer>();
	
	/**
	 * 设置时间围栏定时唤醒   设备策略失效时间：requestCode = 0
	 */
	@SuppressLint("SimpleDateFormat") 
	public static final void setTimeFenceAlarm(Context context) throws ParseException {
		
		// Read once, so every scene's expiry is checked against the same instant.
		long currentTimeMillis = System.currentTimeMillis();
		
		//=================================
		//设备策略失效时间 requestCode = 0
		int requestCode  = 0;
		//固定期间开始时间  requestCode = 1000 ~ 2000
		int requestCode_fixd_start = 1000;
		//固定期间结束时间 requestCode = 2000 ~ 3000
		int requestCode_fixd_end = 2000;
		
		//年循环开始时间 requestCode = 3000 ~ 4000
		int requestCode_year_start = 3000;
		
		//年循环结束时间 requestCode = 4000 ~ 5000
		int requestCode_year_end = 4000;
		
		//月循环开始时间 requestCode = 5000 ~ 6000
		int requestCode_month_start = 5000;
		
		//月循环结束时间 requestCode = 6000 ~ 7000
		int requestCode_month_end = 6000;
		
		//周循环开始时间 requestCode = 7000 ~ 8000
		int requestCode_week_start = 7000;
		
		//周循环结束时间 requestCode = 8000 ~ 9000
		int requestCode_week_end = 8000;
		
		//日循环开始时间 requestCode = 9000 ~ 10000
		int requestCode_day_start = 9000;
		
		//日循环结束时间 requestCode = 10000 ~ 11000
		int requestCode_day_end = 10000;
		
		// One intent is reused for all fence alarms. Each PendingIntent takes the extras present
		// when setAlarm or setRepeatingAlarm is called, so extras must be put before each call.
		// Extras put for an earlier alarm stay on the intent unless they are overwritten.
		Intent intent = new Intent(context, TimeFenceAlarmReceiver.class);
		intent.setAction(ACTION_ACCESSTIME);
		
		//得到所有的时间围栏策略
		List<SceneDbInfoEntity> entityList = DBSceneInfo.getSceneInfoEntityList();
		
		// The request-code counters are declared outside this loop, so they keep counting across
		// scenes. For example, two kept scenes with one fixed period each get start codes 1000 and
		// 1001. Only requestCode, the expiry code, advances once per kept scene.
		for (SceneDbInfoEntity entity : entityList) {
			// Priority and expiry time must not be null, because trim and the Long unboxing in the
			// check below would throw.
			String priority = entity.getScenePriority();
			Long expiredTime = entity.getExpiredTime();
			
			Logger.writeLog("mdm", Log.INFO, "expiredTime = " + expiredTime + " , currentTimeMillis = " + currentTimeMillis);
			//如果是优先级为1的策略，则不放入闹钟列表
			//如果是已经过期的策略，则也不放入闹钟列表
			if ("1".equals(priority.trim()) 
					|| expiredTime <= currentTimeMillis) {
				// A skipped scene gets no alarms and does not advance requestCode, so expiry codes
				// run 0, 1, 2 in the order of the kept scenes.
				continue;
			}
			
			// The scene's priority string is the key for every window lookup, which ties each
			// window row to its scene.
			List<FixdPeriodEntity> fixdList = DBFixdPeriod.getFixdPeriodEntityListByScenePriority(priority);
			
			List<YearCycleEntity> yearList = DBYearCycle.getYearCycleEntityListByScenePriority(priority);
			
			List<MonthCycleEntity> monthList = DBMonthCycle.getMonthCycleEntityListByScenePriority(priority);
			
			List<WeeKCycleEntity> weeKList = DBWeekCycle.getWeeKCycleEntityListByScenePriority(priority);
			
			List<DayCycleEntity> dayList = DBDayCycle.getDayCycleEntityListByScenePriority(priority);
			
			/*
			 * ====================================================固定期间========================================
			 */
			
			for (FixdPeriodEntity fixdEntity : fixdList) {
				
				// Each field is a decimal string parsed with Integer.parseInt. A null or
				// non-numeric value throws NumberFormatException, which ends the whole run and
				// leaves the remaining alarms unset.
				String fixdStartYear = fixdEntity.getStartTimeYear();
				String fixdStartMonth = fixdEntity.getStartTimeMonth();
				String fixdStartDay = fixdEntity.getStartTimeDay();
				String fixdStartHour = fixdEntity.getStartTimeHour();
				String fixdStartMinute = fixdEntity.getStartTimeMinute();
				String fixdStartSecond = fixdEntity.getStartTimeSecond();
				
				String fixdEndYear = fixdEntity.getEndTimeYear();
				String fixdEndMonth = fixdEntity.getEndTimeMonth();
				String fixdEndDay = fixdEntity.getEndTimeDay();
				String fixdEndHour = fixdEntity.getEndTimeHour();
				String fixdEndMinute = fixdEntity.getEndTimeMinute();
				String fixdEndSecond = fixdEntity.getEndTimeSecond();
				
				// getInstance starts from the current time and only the listed fields are
				// replaced, so MILLISECOND keeps its current value.
				Calendar fixdStartCalendar = Calendar.getInstance();
				fixdStartCalendar.set(Calendar.YEAR, Integer.parseInt(fixdStartYear));
				// Calendar months start at 0, hence the minus one: a stored "3" becomes 2, which
				// is March.
				fixdStartCalendar.set(Calendar.MONTH, Integer.parseInt(fixdStartMonth)-1);
				fixdStartCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(fixdStartDay));
				fixdStartCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(fixdStartHour));
				fixdStartCalendar.set(Calendar.MINUTE, Integer.parseInt(fixdStartMinute));
				fixdStartCalendar.set(Calendar.SECOND, Integer.parseInt(fixdStartSecond));
				
				// The code goes on the intent before setAlarm so the receiver can tell which
				// boundary fired.
				intent.putExtra(ALARM_REQUEST_CODE, requestCode_fixd_start);
				TimeFenceUtil.requestCode_List.add(requestCode_fixd_start);
				// Schedules a one-shot alarm at an absolute time. AlarmManager fires a trigger
				// time already in the past at once, so a period whose start has passed still
				// delivers its start broadcast.
				setAlarm(context,requestCode_fixd_start,intent,fixdStartCalendar.getTimeInMillis());
				
				Calendar fixdEndCalendar = Calendar.getInstance();
				fixdEndCalendar.set(Calendar.YEAR, Integer.parseInt(fixdEndYear));
				fixdEndCalendar.set(Calendar.MONTH, Integer.parseInt(fixdEndMonth)-1);
				fixdEndCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(fixdEndDay));
				fixdEndCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(fixdEndHour));
				fixdEndCalendar.set(Calendar.MINUTE, Integer.parseInt(fixdEndMinute));
				fixdEndCalendar.set(Calendar.SECOND, Integer.parseInt(fixdEndSecond));
				
				intent.putExtra(ALARM_REQUEST_CODE, requestCode_fixd_end);
				TimeFenceUtil.requestCode_List.add(requestCode_fixd_end);
				setAlarm(context,requestCode_fixd_end,intent,fixdEndCalendar.getTimeInMillis());
				
				Logger.writeLog("mdm", Log.INFO, "TimeFenceUtil set 【fixdPeriod】 alarm ," +
						"requestCode : " + requestCode_fixd_start + " startTime = " 
				+ fixdStartYear + "年" + fixdStartMonth + "月" + fixdStartDay + "日" 
				+ fixdStartHour + "时" + fixdStartMinute + "分" + fixdStartSecond + "秒" + " ," +
						" requestCode : " + requestCode_fixd_end 
						+ " endTime = " + fixdEndYear + "年" + fixdEndMonth + "月" + fixdEndDay + "日" 
						+ fixdEndHour + "时" + fixdEndMinute + "分" + fixdEndSecond + "秒" );
				
				// Both counters advance so the next period, in this scene or a later one, gets its
				// own PendingIntent instead of replacing this one.
				requestCode_fixd_start++;
				requestCode_fixd_end++;
				
			}

			/*
			 * ============================================ 年循环开始时间==========================
			 */
			
			for (YearCycleEntity yearEntity : yearList) {
				
				String yearStartMonth = yearEntity.getStartTimeMonth();
				String yearStartDay = yearEntity.getStartTimeDay();
				String yearStartHour = yearEntity.getStartTimeHour();
				String yearStartMinute = yearEntity.getStartTimeMinute();
				String yearStartSecond = yearEntity.getStartTimeSecond();
				
				String yearEndMonth = yearEntity.getEndTimeMonth();
				String yearEndDay = yearEntity.getEndTimeDay();
				String yearEndHour = yearEntity.getEndTimeHour();
				String yearEndMinute = yearEntity.getEndTimeMinute();
				String yearEndSecond = yearEntity.getEndTimeSecond();
				
				// The year stays at the current year; only month, day and time are set.
				Calendar yearStartCalendar = Calendar.getInstance();
				yearStartCalendar.set(Calendar.MONTH, Integer.parseInt(yearStartMonth)-1);
				yearStartCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(yearStartDay));
				yearStartCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(yearStartHour));
				yearStartCalendar.set(Calendar.MINUTE, Integer.parseInt(yearStartMinute));
				yearStartCalendar.set(Calendar.SECOND, Integer.parseInt(yearStartSecond));
				
				// This call mutates yearStartCalendar, so the ALARM_START_TIME extra below already
				// holds the adjusted time. The interval is the gap from now to the next
				// occurrence, not a calendar year. For example, now on Jan 1 00:00 and a target of
				// Mar 1 00:00 in a non-leap year gives 59 days, 5,097,600,000 ms. A year has no fixed
				// length, so the alarm goes off once; TimeFenceAlarmReceiver then sets it again.
				long yearStartIntervalMillis = TimeFenceUtil.getYearCircleIntervalMillis(yearStartCalendar);
				intent.putExtra(ALARM_INTERVAL_MILLIS, yearStartIntervalMillis);
				intent.putExtra(ALARM_REQUEST_CODE, requestCode_year_start);
				intent.putExtra(ALARM_START_TIME, yearStartCalendar.getTimeInMillis());
				TimeFenceUtil.requestCode_List.add(requestCode_year_start);
				
				TimeFenceUtil.setAlarm(context,requestCode_year_start,intent,yearStartCalendar.getTimeInMillis());
				
				// The end boundary is rolled forward on its own, separately from the start. An end
				// that falls earlier in the year than the start therefore lands on its own next
				// occurrence.
				Calendar yearEndCalendar = Calendar.getInstance();
				yearEndCalendar.set(Calendar.MONTH, Integer.parseInt(yearEndMonth)-1);
				yearEndCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(yearEndDay));
				yearEndCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(yearEndHour));
				yearEndCalendar.set(Calendar.MINUTE, Integer.parseInt(yearEndMinute));
				yearEndCalendar.set(Calendar.SECOND, Integer.parseInt(yearEndSecond));
				
				long yearEndIntervalMillis = TimeFenceUtil.getYearCircleIntervalMillis(yearEndCalendar);
				intent.putExtra(ALARM_INTERVAL_MILLIS, yearEndIntervalMillis);
				intent.putExtra(ALARM_REQUEST_CODE, requestCode_year_end);
				intent.putExtra(ALARM_START_TIME, yearEndCalendar.getTimeInMillis());
				TimeFenceUtil.requestCode_List.add(requestCode_year_end);
				
				TimeFenceUtil.setAlarm(context,requestCode_year_end,intent,yearEndCalendar.getTimeInMillis());
				
				Logger.writeLog("mdm", Log.INFO, "TimeFenceUtil set 【yearCycle】 alarm ," +
						"requestCode : " + requestCode_year_start + " startTime = " 
				+ yearStartMonth + "月" + yearStartDay + "日" + yearStartHour + "时" 
						+ yearStartMinute + "分" + yearStartSecond + "秒"
						+ " , requestCode : " + requestCode_year_end + " endTime = " 
				+ yearEndMonth + "月" + yearEndDay + "日" + yearEndHour + "时" 
						+ yearEndMinute + "分" + yearEndSecond + "秒" );
				
				requestCode_year_start++;
				requestCode_year_end++;
			}

			/*
			 * ========================================= 月循环开始时间=========================
			 */
			for (MonthCycleEntity monthEntity : monthList) {
				String monthStartDay = monthEntity.getStartTimeDay();
				String monthStartHour = monthEntity.getStartTimeHour();
				String monthStartMinute = monthEntity.getStartTimeMinute();
				String monthStartSecond = monthEntity.getStartTimeSecond();
				
				String monthEndDay = monthEntity.getEndTimeDay();
				String monthEndHour = monthEntity.getEndTimeHour();
				String monthEndMinute = monthEntity.getEndTimeMinute();
				String monthEndSecond = monthEntity.getEndTimeSecond();
				
				// Under the default lenient Calendar, a DAY_OF_MONTH past the month's length rolls
				// over. For example, day 31 set in April becomes May 1.
				Calendar monthStartCalendar = Calendar.getInstance();
				monthStartCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(monthStartDay));
				monthStartCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(monthStartHour));
				monthStartCalendar.set(Calendar.MINUTE, Integer.parseInt(monthStartMinute));
				monthStartCalendar.set(Calendar.SECOND, Integer.parseInt(monthStartSecond));
				
				// As with the year case, the calendar is mutated first, the interval is the gap
				// from now to that next time, and the alarm goes off once.
				long monthStartIntervalMillis = TimeFenceUtil.getMonthCircleIntervalMillis(monthStartCalendar);
				intent.putExtra(ALARM_INTERVAL_MILLIS, monthStartIntervalMillis);
				intent.putExtra(ALARM_REQUEST_CODE, requestCode_month_start);
				intent.putExtra(ALARM_START_TIME, monthStartCalendar.getTimeInMillis());
				TimeFenceUtil.requestCode_List.add(requestCode_month_start);
				
				TimeFenceUtil.setAlarm(context,requestCode_month_start,intent,monthStartCalendar.getTimeInMillis());
				
				Calendar monthEndCalendar = Calendar.getInstance();
				monthEndCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(monthEndDay));
				monthEndCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(monthEndHour));
				monthEndCalendar.set(Calendar.MINUTE, Integer.parseInt(monthEndMinute));
				monthEndCalendar.set(Calendar.SECOND, Integer.parseInt(monthEndSecond));
				
				long monthEndIntervalMillis = TimeFenceUtil.getMonthCircleIntervalMillis(monthEndCalendar);
				intent.putExtra(ALARM_INTERVAL_MILLIS, monthEndIntervalMillis);
				intent.putExtra(ALARM_REQUEST_CODE, requestCode_month_end);
				intent.putExtra(ALARM_START_TIME, monthEndCalendar.getTimeInMillis());
				TimeFenceUtil.requestCode_List.add(requestCode_month_end);
				
				TimeFenceUtil.setAlarm(context,requestCode_month_end,intent,monthEndCalendar.getTimeInMillis());
				
				Logger.writeLog("mdm", Log.INFO, "TimeFenceUtil set 【monthCycle】 alarm ," +
						"requestCode : " + requestCode_month_start + " startTime = " 
				+ monthStartDay + "日" + monthStartHour + "时" + monthStartMinute + "分" 
						+ monthStartSecond + "秒"
						+ " , requestCode : " + requestCode_month_end + " endTime = " 
				+ monthEndDay + "日" + monthEndHour + "时" + monthEndMinute + "分" 
							+ monthEndSecond + "秒" );
				
				// Both counters advance so the next monthly window gets distinct PendingIntents.
				requestCode_month_start++;
				requestCode_month_end++;
			}

			/*
			 * ===================== 周开始时间=========================
			 */
			for (WeeKCycleEntity weekEntity : weeKList) {
				
				String weekStartWeek = weekEntity.getStartTimeWeekDay();
				String weekStartHour = weekEntity.getStartTimeHour();
				String weekStartMinute = weekEntity.getStartTimeMinute();
				String weekStartSecond = weekEntity.getStartTimeSecond();
				
				String weekEndWeek = weekEntity.getEndTimeWeekDay();
				String weekEndHour = weekEntity.getEndTimeHour();
				String weekEndMinute = weekEntity.getEndTimeMinute();
				String weekEndSecond = weekEntity.getEndTimeSecond();
				
				// Stored weekdays count from 0 and Calendar's count from 1, so a stored "1"
				// becomes 2, which is Monday. Setting DAY_OF_WEEK keeps the date inside the
				// current week as the Calendar's locale defines it, which can put the date in the
				// past.
				Calendar weekStartCalendar = Calendar.getInstance();
				//Sunday      1	
				//Monday		2
				//Tuesday		3
				//Wednesday		4
				//Thursday		5
				//Friday		6
				//Saturday	7
				weekStartCalendar.set(Calendar.DAY_OF_WEEK, Integer.parseInt(weekStartWeek) + 1);
				weekStartCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(weekStartHour));
				weekStartCalendar.set(Calendar.MINUTE, Integer.parseInt(weekStartMinute));
				weekStartCalendar.set(Calendar.SECOND, Integer.parseInt(weekStartSecond));
				
				// Seven days is 604,800,000 ms. This value is stored as an extra and also passed
				// as the repeat interval.
				long weekStartIntervalMillis = INTERVAL_DAY * 7;
				intent.putExtra(ALARM_INTERVAL_MILLIS, weekStartIntervalMillis);
				intent.putExtra(ALARM_REQUEST_CODE, requestCode_week_start);
				// This extra is read before setRepeatingAlarm moves a past time forward. When the
				// time has passed, the extra holds the earlier time and the first trigger comes a
				// week later.
				intent.putExtra(ALARM_START_TIME, weekStartCalendar.getTimeInMillis());
				TimeFenceUtil.requestCode_List.add(requestCode_week_start);
				
				// setRepeatingAlarm moves weekStartCalendar forward in place when its time is not
				// in the future.
				TimeFenceUtil.setRepeatingAlarm(context,requestCode_week_start,intent,weekStartCalendar,INTERVAL_DAY * 7);
				
				Calendar weekEndCalendar = Calendar.getInstance();
				weekEndCalendar.set(Calendar.DAY_OF_WEEK, Integer.parseInt(weekEndWeek) + 1);
				weekEndCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(weekEndHour));
				weekEndCalendar.set(Calendar.MINUTE, Integer.parseInt(weekEndMinute));
				weekEndCalendar.set(Calendar.SECOND, Integer.parseInt(weekEndSecond));
				
				long weekEndIntervalMillis = INTERVAL_DAY * 7;
				intent.putExtra(ALARM_INTERVAL_MILLIS, weekEndIntervalMillis);
				intent.putExtra(ALARM_REQUEST_CODE, requestCode_week_end);
				intent.putExtra(ALARM_START_TIME, weekEndCalendar.getTimeInMillis());
				TimeFenceUtil.requestCode_List.add(requestCode_week_end);
				
				TimeFenceUtil.setRepeatingAlarm(context,requestCode_week_end,intent,weekEndCalendar,INTERVAL_DAY * 7);
				
				Logger.writeLog("mdm", Log.INFO, "TimeFenceUtil set 【weekCycle】 alarm ," +
						"requestCode : " + requestCode_week_start + " startTime = " 
				+ "周" + weekStartWeek + " " + weekStartHour + "时" + weekStartMinute + "分" 
						+ weekStartSecond + "秒"
						+ " , requestCode : " + requestCode_week_end + " endTime = " 
				+ "周" + weekEndWeek + " " + weekEndHour + "时" + weekEndMinute + "分" 
							+ weekEndSecond + "秒" );
				
				// Both counters advance so each weekly window keeps separate PendingIntents.
				requestCode_week_start++;
				requestCode_week_end++;
			}

			/*
			 * ================================== 日开始时间=========================================
			 */
			for (DayCycleEntity dayEntity : dayList) {
				String dayStartHour = dayEntity.getStartTimeHour();
				String dayStartMinute = dayEntity.getStartTimeMinute();
				String dayStartSecond = dayEntity.getStartTimeSecond();
				
				String dayEndHour = dayEntity.getEndTimeHour();
				String dayEndMinute = dayEntity.getEndTimeMinute();
				String dayEndSecond = dayEntity.getEndTimeSecond();
				
				// Only the time of day is set, so the date is today. For example, at 10:00 a start
				// of 08:00:00 has passed, so the first trigger is tomorrow at 08:00 and it then
				// repeats every 86,400,000 ms.
				Calendar dayStartCalendar = Calendar.getInstance();
				dayStartCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(dayStartHour));
				dayStartCalendar.set(Calendar.MINUTE, Integer.parseInt(dayStartMinute));
				dayStartCalendar.set(Calendar.SECOND, Integer.parseInt(dayStartSecond));
				
				long dayStartIntervalMillis = INTERVAL_DAY;
				intent.putExtra(ALARM_INTERVAL_MILLIS, dayStartIntervalMillis);
				intent.putExtra(ALARM_REQUEST_CODE, requestCode_day_start);
				// As in the week case, this is the time before any shift, so it can be earlier
				// than the first trigger.
				intent.putExtra(ALARM_START_TIME, dayStartCalendar.getTimeInMillis());
				TimeFenceUtil.requestCode_List.add(requestCode_day_start);
				
				TimeFenceUtil.setRepeatingAlarm(context,requestCode_day_start,intent,dayStartCalendar,INTERVAL_DAY);
				
				Calendar dayEndCalendar = Calendar.getInstance();
				dayEndCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(dayEndHour));
				dayEndCalendar.set(Calendar.MINUTE, Integer.parseInt(dayEndMinute));
				dayEndCalendar.set(Calendar.SECOND, Integer.parseInt(dayEndSecond));
				
				long dayEndIntervalMillis = INTERVAL_DAY;
				intent.putExtra(ALARM_INTERVAL_MILLIS, dayEndIntervalMillis);
				intent.putExtra(ALARM_REQUEST_CODE, requestCode_day_end);
				intent.putExtra(ALARM_START_TIME, dayEndCalendar.getTimeInMillis());
				TimeFenceUtil.requestCode_List.add(requestCode_day_end);
				
				TimeFenceUtil.setRepeatingAlarm(context,requestCode_day_end,intent,dayEndCalendar,INTERVAL_DAY);
				
				Logger.writeLog("mdm", Log.INFO, "TimeFenceUtil set 【dayCycle】 alarm ," +
						"requestCode : " + requestCode_day_start + " startTime = " 
				+ dayStartHour + "时" + dayStartMinute + "分" + dayStartSecond + "秒" 
						+ " ,requestCode : " + requestCode_day_end + " endTime = " 
						+ dayEndHour + "时" + dayEndMinute + "分" + dayEndSecond + "秒");
				
				// Both counters advance so each daily window keeps separate PendingIntents.
				requestCode_day_start++;
				requestCode_day_end++;
			}
			
			/*
			 * ================================== 策略失效时间================================
			 */
			//过期时间将之前所有的策略闹钟requestCode都记录了下来，存储到requestCodeList
			Intent intent_expiredTime = new Intent(context, TimeFenceAlarmReceiver.class);
			// A new intent is created for each scene with its own action, so its extras do not mix
			// with those on the shared fence intent.
			intent_expiredTime.setAction(ACTION_EXPIREDTIME);
			// The static list is put as it stands now. It holds the code of every fence alarm
			// added by this scene, by earlier scenes and by earlier calls, because this class only
			// ever adds to it.
			intent_expiredTime.putIntegerArrayListExtra("requestCodeList", TimeFenceUtil.requestCode_List);
			
			// The check at the top of the loop already put expiredTime after the captured current
			// time, so this alarm is normally set for the future.
			TimeFenceUtil.setAlarm(context,requestCode,intent_expiredTime,expiredTime);
			
			
			// new Date takes epoch milliseconds, and the pattern prints that instant in the
			// device's local time zone.
			Logger.writeLog("mdm", Log.INFO, "TimeFenceUtil set 【PolicyExpiredTime】 alarm ," +
					"requestCode : " + requestCode + " expiredTime = " 
					+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.valueOf(expiredTime))));
			
			Logger.writeLog("mdm", Log.INFO, "android os version = " + Build.VERSION.SDK_INT);
			
			// Only scenes that passed the priority and expiry check reach this increment.
			requestCode++;
		}
	
	}
	
	/**
	 * Schedules one broadcast of intent at timeMillis under requestCode; timeMillis is unboxed, so
	 * it must not be null. NewApi is suppressed because setExact exists only from API 19, and the
	 * version check below keeps older devices off it.
	 */
	@SuppressLint("NewApi")
	public static void setAlarm(Context context, int requestCode, Intent intent, Long timeMillis) {
		
		// RTC_WAKEUP treats the time as wall-clock epoch milliseconds and wakes the device when it
		// fires.
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// FLAG_UPDATE_CURRENT: if a matching PendingIntent already exists, its extras are replaced
		// with the new intent's. A match means the same requestCode, action and component.
		// Setting an alarm with it replaces any earlier alarm for that PendingIntent.
		PendingIntent sender = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		//判断当前手机系统版本 
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
			// Before KITKAT, set already fires at the stated time.
			manager.set(AlarmManager.RTC_WAKEUP , timeMillis , sender);
		}else{
			// From KITKAT on, set may be deferred and batched, so setExact is used to hold the
			// stated time.
			manager.setExact(AlarmManager.RTC_WAKEUP , timeMillis , sender);
		}
		
		
    }
	
	/**
	 * 设置循环闹钟
	 * @param context
	 * @param requestCode 闹钟id
	 * @param intent
	 * @param calendar 闹钟时间
	 * @param intervalTime 间隔时间
	 */
	@SuppressLint("NewApi")
	public static void setRepeatingAlarm(Context context, int requestCode, Intent intent, Calendar calendar, long intervalTime) {
		
		// From API 19 on, repeating alarms are inexact, so triggers may drift within the
		// platform's batching window.
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The same PendingIntent matching rule as in setAlarm applies. A repeating alarm with an
		// existing code replaces the old one and carries the new intent's extras.
		PendingIntent pengdingIntent = PendingIntent.getBroadcast(context,requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		long currentTimeMillis = System.currentTimeMillis();
		
		// The time moves on one interval, a day for a day fence and a week for a week fence, which
		// are set within the current day and week, so it is then in the future. Year and month
		// fences are one-shot alarms set through setAlarm, so they do not come here.
		if (calendar.getTimeInMillis() <= currentTimeMillis) {
			//如果当前时间大于等于设置时间， 则将设置时间往后移一个间隔（一天或一周）
			calendar.add(Calendar.DAY_OF_YEAR, (int) (intervalTime / INTERVAL_DAY));
			// The shift above is intervalTime / INTERVAL_DAY whole days: 604,800,000 / 86,400,000
			// gives 7 for weeks and 1 for days. Both branches then schedule in the same way; they
			// differ only in whether the calendar was moved first.
			manager.setRepeating(AlarmManager.RTC_WAKEUP,
	                calendar.getTimeInMillis(), intervalTime, pengdingIntent);
		} else {
			manager.setRepeating(AlarmManager.RTC_WAKEUP,
					calendar.getTimeInMillis(), intervalTime, pengdingIntent);
		}
		
	}
	
	/**
	 * Returns the gap from now to the calendar's next occurrence, moving the calendar forward one
	 * year in place if its time is now or past. For example, at Jun 1 00:00 a calendar of Mar 1
	 * 00:00 this year has passed. It becomes Mar 1 next year, and with a 28-day February and no
	 * clock change the result is 273 days, 23,587,200,000 ms.
	 */
	public static long getYearCircleIntervalMillis(Calendar calendar) {
		
		long intervalMillis;
		long currentTimeMillis;			//当前系统毫秒
		long nextAlarmMillis;			//进行下一次闹铃的时间毫秒
		
		currentTimeMillis = System.currentTimeMillis();
		
		// A time equal to now counts as passed. For a date in the current year, as the caller
		// builds it, adding one year reaches the future.
		if (calendar.getTimeInMillis() <= currentTimeMillis) {
			//如果闹铃的时间小于等于系统时间，则将日期调整至下一年
			calendar.add(Calendar.YEAR, 1);
			calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
			nextAlarmMillis = calendar.getTimeInMillis();
		} else {
			nextAlarmMillis = calendar.getTimeInMillis();
		}
		
		// When the time was in the future, the calendar is unchanged and only the gap is computed.
		intervalMillis = nextAlarmMillis - currentTimeMillis;
		return intervalMillis;
	}
	
	/**
	 * Works like the year helper, but adds one month, in place, when the calendar's time is now or
	 * past. For example, on the 20th at 10:00 a target of the 5th at 08:00 this month moves to the
	 * 5th of next month. add pins a day that does not exist, so Jan 31 plus one month gives the
	 * last day of February.
	 */
	public static long getMonthCircleIntervalMillis(Calendar calendar) {
		
		long intervalMillis;
		long currentTimeMillis;			//当前系统毫秒
		long nextAlarmMillis;			//进行下一次闹铃的时间毫秒
		
		currentTimeMillis = System.currentTimeMillis();
		
		if (calendar.getTimeInMillis() <= currentTimeMillis) {
			//如果闹铃的时间小于等于系统时间，则将日期调整至下一月
			calendar.add(Calendar.MONTH, 1);
			nextAlarmMillis = calendar.getTimeInMillis();
		} else {
			nextAlarmMillis = calendar.getTimeInMillis();
		}
		
		// The result is positive for a time less than a month in the past or any time in the
		// future.
		intervalMillis = nextAlarmMillis - currentTimeMillis;
		return intervalMillis;
	}
	
	/**
	 * Returns the milliseconds from now until the calendar's time, moving the calendar forward one
	 * week in place if that time has passed.
	 */
	public static long getWeekCircleIntervalMillis(Calendar calendar) {
		
		long intervalMillis;
		long currentTimeMillis;			//当前系统毫秒
		long nextAlarmMillis;			//进行下一次闹铃的时间毫秒
		
		currentTimeMillis = System.currentTimeMillis();
		
		// Adding DAY_OF_YEAR days carries across the year end; for example, Dec 29 plus seven days
		// is Jan 5 of the next year.
		if (calendar.getTimeInMillis() <= currentTimeMillis) {
			//如果闹铃的时间小于等于系统时间，则将日期往后移一周
			calendar.add(Calendar.DAY_OF_YEAR, 7);
			nextAlarmMillis = calendar.getTimeInMillis();
		} else {
			nextAlarmMillis = calendar.getTimeInMillis();
		}
		
		// Only one week is added, so a time more than a week in the past stays in the past and the
		// result is negative.
		intervalMillis = nextAlarmMillis - currentTimeMillis;
		return intervalMillis;
		
	}
	
	/**
	 * Same rule as the week helper, with one day: the calendar moves forward one day in place when
	 * its time has passed, and the result is the gap from now.
	 */
	public static long getDayCircleIntervalMillis(Calendar calendar) {
		
		long intervalMillis;
		long currentTimeMillis;			//当前系统毫秒
		long nextAlarmMillis;			//进行下一次闹铃的时间毫秒
		
		currentTimeMillis = System.currentTimeMillis();
		
		// For example, at 10:00 a target of 08:00 today moves to 08:00 tomorrow.
		if (calendar.getTimeInMillis() <= currentTimeMillis) {
			//如果闹铃的时间小于等于系统时间，则将日期调整至下一天
			calendar.add(Calendar.DAY_OF_YEAR, 1);
			nextAlarmMillis = calendar.getTimeInMillis();
		} else {
			nextAlarmMillis = calendar.getTimeInMillis();
		}
		
		// Continuing that example, the gap is 22 hours, 79,200,000 ms. A time more than a day in
		// the past still yields a negative value.
		intervalMillis = nextAlarmMillis - currentTimeMillis;
		return intervalMillis;
	}
	
}
