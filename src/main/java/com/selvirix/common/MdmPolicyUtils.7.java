package com.selvirix.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import com.selvirix.application.GlobalSetting;
import com.selvirix.database.DBDayCycle;
import com.selvirix.database.DBDeviceType;
import com.selvirix.database.DBFixdPeriod;
import com.selvirix.database.DBMonthCycle;
import com.selvirix.database.DBRectangleAreaInScene;
import com.selvirix.database.DBRoundAreaInScene;
import com.selvirix.database.DBSceneInfo;
import com.selvirix.database.DBWeekCycle;
import com.selvirix.database.DBYearCycle;
import com.selvirix.entity.DayCycleEntity;
import com.selvirix.entity.FixdPeriodEntity;
import com.selvirix.entity.MonthCycleEntity;
import com.selvirix.entity.RectangleEntity;
import com.selvirix.entity.RoundEntity;
import com.selvirix.entity.SceneDbInfoEntity;
import com.selvirix.entity.WeeKCycleEntity;
import com.selvirix.entity.YearCycleEntity;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Suppresses lint for newer-API warnings across the whole class, so a call that needs a higher API
 * level will not be flagged here.
 */
@SuppressLint("NewApi")
public class MdmPolicyUtils{
	
	@SuppressLint("SimpleDateFormat")
	public static int getScenePriority(Context context){
		//得到当前时间
		Calendar c=Calendar.getInstance();
		int year=c.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so adding 1 gives 1 to 12. Year-cycle months are compared on
		// that scale.
		int month=c.get(Calendar.MONTH)+1;
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so weekDay is 0 for Sunday through
		// 6 for Saturday. Stored week-cycle days are compared against this 0-based scale.
		int weekDay=c.get(Calendar.DAY_OF_WEEK)-1;
		int day=c.get(Calendar.DAY_OF_MONTH);
		int hour=c.get(Calendar.HOUR_OF_DAY);
		int minute=c.get(Calendar.MINUTE);
		int second=c.get(Calendar.SECOND);
		Long currentTime=System.currentTimeMillis();
		double currentLongitude=GlobalSetting.getLongitude();
		double currentLatitude=GlobalSetting.getLatitude();
		
		Logger.writeLog("inode", Log.INFO, "year:"+year+" month："+month+" weekDay："+weekDay+" day："+day+" hour:"+hour+" minute:"+minute+" second:"+second);
		//取得场景优先级
		List<Integer> scenePriorityList=new ArrayList<Integer>();
		int scenePriorityResult;
		List<SceneDbInfoEntity> sceneInfoEntityList = DBSceneInfo.getSceneInfoEntityList();
		// A single stored scene always gives priority 1, whatever its own priority string or
		// conditions are. Only lists of two or more scenes reach the per-scene checks below.
		if(sceneInfoEntityList!=null&&sceneInfoEntityList.size()==1){
			scenePriorityList.add(1);
		}else if(sceneInfoEntityList==null||sceneInfoEntityList.size()==0){
			// This is the only path that can yield 0. A null or empty scene table adds 0, and the
			// max of that list is 0.
			scenePriorityList.add(0);
		}else{
			for(SceneDbInfoEntity sceneInfoEntity:sceneInfoEntityList){
				
				long effectiveTime=sceneInfoEntity.getEffectiveTime();
				long expiredTime=sceneInfoEntity.getExpiredTime();
				
				boolean flag_FixdPeriod=false;
				boolean flag_YearCycle=false;
				boolean flag_MonthCycle=false;
				boolean flag_WeeKCycle=false;
				boolean flag_DayCycle=false;
				boolean flag_Round=false;
				boolean flag_Rectangle=false;
				boolean flag_deviceType=false;
				
				// Each fence type counts as in use unless every one of its condition tables is
				// empty for this scene. Which combination is in use picks one of the branches at
				// the end.
				boolean ifUseTimeFence=true;
				boolean ifUseGeoFence=true;
				boolean ifUseDeviceType=true;
				
				boolean rectangleEntityListExsit=true;
				boolean roundEntityListExsit=true;
				boolean fixdPeriodExsit=true;
				boolean yearCycleExsit=true;
				boolean monthCycleExsit=true;
				boolean weeKCycleExsit=true;
				boolean dayCycleExsit=true;
				
				int startTimeYear;
				int startTimeMonth;
				int startTimeWeekDay;
				int startTimeDay;
				int startTimeHour;
				int startTimeMinute;
				int startTimeSecond;
				int endTimeYear;
				int endTimeMonth;
				int endTimeWeekDay;
				int endTimeDay;
				int endTimeHour;
				int endTimeMinute;
				int endTimeSecond;
				
				Long startTimeLong;
				Long endTimeLong;
				
				double longitude;
				double latitude;
				double radius;
				
				String scenePriority=sceneInfoEntity.getScenePriority();
				//判断设备类型是否为空
				String deviceTypeFromServer=sceneInfoEntity.getDeviceType();
				if(TextUtils.isEmpty(deviceTypeFromServer)){
					ifUseDeviceType=false;
				}
				//通过字符串比较是否与服务器返回值相同
				String deviceType=DBDeviceType.getSelectedTypeValue();
				// deviceType is dereferenced directly, so a null selected type throws
				// NullPointerException. A null or empty server value never equals a non-null
				// selected type, so flag_deviceType stays false.
				if(deviceType.equals(deviceTypeFromServer)){
					flag_deviceType=true;
				}
				List<FixdPeriodEntity> fixdPeriodEntityList=DBFixdPeriod.getFixdPeriodEntityListByScenePriority(scenePriority);
				if(fixdPeriodEntityList!=null&&fixdPeriodEntityList.size()!=0){
					//添加时间条件
					if(effectiveTime<=currentTime&&expiredTime>currentTime){
						for(FixdPeriodEntity fixdPeriodEntity:fixdPeriodEntityList){
							
							// Integer.parseInt throws NumberFormatException on a null or
							// non-numeric field. Nothing in this method catches it, so one bad row
							// aborts the whole priority calculation. The same applies to every
							// parseInt below.
							startTimeYear=Integer.parseInt(fixdPeriodEntity.getStartTimeYear());
							endTimeYear=Integer.parseInt(fixdPeriodEntity.getEndTimeYear());
							startTimeMonth=Integer.parseInt(fixdPeriodEntity.getStartTimeMonth());
							endTimeMonth=Integer.parseInt(fixdPeriodEntity.getEndTimeMonth());
							startTimeDay=Integer.parseInt(fixdPeriodEntity.getStartTimeDay());
							endTimeDay=Integer.parseInt(fixdPeriodEntity.getEndTimeDay());
							startTimeHour=Integer.parseInt(fixdPeriodEntity.getStartTimeHour());
							endTimeHour=Integer.parseInt(fixdPeriodEntity.getEndTimeHour());
							startTimeMinute=Integer.parseInt(fixdPeriodEntity.getStartTimeMinute());
							endTimeMinute=Integer.parseInt(fixdPeriodEntity.getEndTimeMinute());
							startTimeSecond=Integer.parseInt(fixdPeriodEntity.getStartTimeSecond());
							endTimeSecond=Integer.parseInt(fixdPeriodEntity.getEndTimeSecond());
							String startTime=startTimeYear+"-"+startTimeMonth+"-"+startTimeDay+" "+startTimeHour+":"+startTimeMinute+":"+startTimeSecond;
							String endTime=endTimeYear+"-"+endTimeMonth+"-"+endTimeDay+" "+endTimeHour+":"+endTimeMinute+":"+endTimeSecond;
							
							// The string is parsed in the device's default time zone. Fields are
							// not zero-padded, for example "2020-3-5 8:0:0", and SimpleDateFormat
							// still accepts them. Because the default parser is lenient,
							// out-of-range values roll over; for example, month 13 becomes January
							// of the next year.
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							// Both bounds default to 0. If either parse fails, the range check
							// below cannot match for any current time after 1970, so that period
							// is treated as not matching.
							startTimeLong=0l;
							endTimeLong=0l;
							try {
								startTimeLong = sdf.parse(startTime).getTime();
								endTimeLong = sdf.parse(endTime).getTime();
							} catch (ParseException e) {
								Logger.writeLog("mdm", 1,"getScenePriority ,parse time Exception"+e.getMessage());
							}
							// Both ends of a fixed period are inclusive, and the first matching
							// period ends the loop.
							if(startTimeLong<=currentTime && currentTime<=endTimeLong){
								flag_FixdPeriod=true;
								break;
							}
						}
					}  //        年
				}else{
					fixdPeriodExsit=false;
				}
				List<YearCycleEntity> yearCycleEntityList=DBYearCycle.getYearCycleEntityListByScenePriority(scenePriority);
				if(yearCycleEntityList!=null&&yearCycleEntityList.size()!=0){
					if(effectiveTime<=currentTime&&expiredTime>currentTime){  
						for(YearCycleEntity yearCycleEntity:yearCycleEntityList){
							
							startTimeMonth=Integer.parseInt(yearCycleEntity.getStartTimeMonth());
							endTimeMonth=Integer.parseInt(yearCycleEntity.getEndTimeMonth());
							
							// A year cycle is compared field by field, from month down to second.
							// The start instant is inclusive at the second level, and so is the
							// end instant. The range never wraps across the year end. For example,
							// start month 11 and end month 2 never matches, because no month is
							// both above 11 and below 2.
							if(startTimeMonth<month&&month<endTimeMonth){
								flag_YearCycle=true;
								break;
							}
							
							// When the current month equals the start month, later fields decide
							// the match. Only the start-side fields are read here, because the end
							// month lies strictly later.
							if(startTimeMonth==month&&month<endTimeMonth){
								startTimeDay=Integer.parseInt(yearCycleEntity.getStartTimeDay());
								if(day>startTimeDay){
									flag_YearCycle=true;
									break;
								}else if(day==startTimeDay){
									startTimeHour=Integer.parseInt(yearCycleEntity.getStartTimeHour());
									if(hour>startTimeHour){
										flag_YearCycle=true;
										break;
									}else if(hour==startTimeHour){
										startTimeMinute=Integer.parseInt(yearCycleEntity.getStartTimeMinute());
										if(minute>startTimeMinute){
											flag_YearCycle=true;
											break;
											
										}else if(minute==startTimeMinute){
											startTimeSecond=Integer.parseInt(yearCycleEntity.getStartTimeSecond());
											if(second>=startTimeSecond){
												flag_YearCycle=true;
												break;
												
											}
										}
									}
									
									
									
								}
								
								
							}else if(startTimeMonth<month&&month==endTimeMonth){
								// When the current month equals the end month, only the end-side
								// fields matter. A day before the end day matches, and on the end
								// day the hour, minute and second are compared.
								endTimeDay=Integer.parseInt(yearCycleEntity.getEndTimeDay());
								if(day<endTimeDay){
									flag_YearCycle=true;
									break;
								}else if(day==endTimeDay){
									endTimeHour=Integer.parseInt(yearCycleEntity.getEndTimeHour());
									if(hour<endTimeHour){
										flag_YearCycle=true;
										break;
									}else if(hour==endTimeHour){
										endTimeMinute=Integer.parseInt(yearCycleEntity.getEndTimeMinute());
										if(minute<endTimeMinute){
											flag_YearCycle=true;
											break;
											
										}else if(minute==endTimeMinute){
											endTimeSecond=Integer.parseInt(yearCycleEntity.getEndTimeSecond());
											if(second<=endTimeSecond){
												flag_YearCycle=true;
												break;
												
											}
										}
										
									}
									
								}						
								
								
							}else if(startTimeMonth==month&&month==endTimeMonth){
								
								startTimeDay=Integer.parseInt(yearCycleEntity.getStartTimeDay());
								endTimeDay=Integer.parseInt(yearCycleEntity.getEndTimeDay());
								// When the start and end months are the same, the window narrows
								// to days. The same start/end split then repeats at the day, hour
								// and minute levels.
								if(startTimeDay<day&&day<endTimeDay){
									flag_YearCycle=true;
									break;
								}else if(startTimeDay==day&&day<endTimeDay){
									startTimeHour=Integer.parseInt(yearCycleEntity.getStartTimeHour());
									if(hour>startTimeHour){
										flag_YearCycle=true;
										break;
									}else if(hour==startTimeHour){
										startTimeMinute=Integer.parseInt(yearCycleEntity.getStartTimeMinute());
										if(minute>startTimeMinute){
											flag_YearCycle=true;
											break;
											
										}else if(minute==startTimeMinute){
											startTimeSecond=Integer.parseInt(yearCycleEntity.getStartTimeSecond());
											if(second>=startTimeSecond){
												flag_YearCycle=true;
												break;
												
											}
										}
									}
								}else if(startTimeDay<day&&day==endTimeDay){
									endTimeHour=Integer.parseInt(yearCycleEntity.getEndTimeHour());
									if(hour<endTimeHour){
										flag_YearCycle=true;
										break;
									}else if(hour==endTimeHour){
										endTimeMinute=Integer.parseInt(yearCycleEntity.getEndTimeMinute());
										if(minute<endTimeMinute){
											flag_YearCycle=true;
											break;
											
										}else if(minute==endTimeMinute){
											endTimeSecond=Integer.parseInt(yearCycleEntity.getEndTimeSecond());
											if(second<=endTimeSecond){
												flag_YearCycle=true;
												break;
												
											}
										}
									}						
									
								}else if(startTimeDay==day&&day==endTimeDay){
									
									startTimeHour=Integer.parseInt(yearCycleEntity.getStartTimeHour());
									endTimeHour=Integer.parseInt(yearCycleEntity.getEndTimeHour());
									if(startTimeHour<hour&&hour<endTimeHour){
										flag_YearCycle=true;
										break;
									}else if(startTimeHour==hour&&hour<endTimeHour){
										startTimeMinute=Integer.parseInt(yearCycleEntity.getStartTimeMinute());
										if(minute>startTimeMinute){
											flag_YearCycle=true;
											break;
											
										}else if(minute==startTimeMinute){
											startTimeSecond=Integer.parseInt(yearCycleEntity.getStartTimeSecond());
											if(second>=startTimeSecond){
												flag_YearCycle=true;
												break;
												
											}
										}
									}else if(startTimeHour<hour&&hour==endTimeHour){
										endTimeMinute=Integer.parseInt(yearCycleEntity.getEndTimeMinute());
										if(minute<endTimeMinute){
											flag_YearCycle=true;
											break;
											
										}else if(minute==endTimeMinute){
											endTimeSecond=Integer.parseInt(yearCycleEntity.getEndTimeSecond());
											if(second<=endTimeSecond){
												flag_YearCycle=true;
												break;
												
											}
										}						
										
									}else if(startTimeHour==hour&&hour==endTimeHour){
										startTimeMinute=Integer.parseInt(yearCycleEntity.getStartTimeMinute());
										endTimeMinute=Integer.parseInt(yearCycleEntity.getEndTimeMinute());
										if(minute>startTimeMinute&&minute<endTimeMinute){
											flag_YearCycle=true;
											break;
											
										}else if(minute==startTimeMinute&&minute<endTimeMinute){
											startTimeSecond=Integer.parseInt(yearCycleEntity.getStartTimeSecond());
											if(second>=startTimeSecond){
												flag_YearCycle=true;
												break;
												
											}
										}else if(minute>startTimeMinute&&minute==endTimeMinute){
											endTimeSecond=Integer.parseInt(yearCycleEntity.getEndTimeSecond());
											if(second<=endTimeSecond){
												flag_YearCycle=true;
												break;
												
											}
										}else if(minute==startTimeMinute&&minute==endTimeMinute){
											startTimeSecond=Integer.parseInt(yearCycleEntity.getStartTimeSecond());
											endTimeSecond=Integer.parseInt(yearCycleEntity.getEndTimeSecond());
											if(second<=endTimeSecond&&second>=startTimeSecond){
												flag_YearCycle=true;
												break;
												
											}
										}
										
									}
									
								}						
								
								
							}
						}
					}    //月
					
				}else{
					yearCycleExsit=false;
				}
				List<MonthCycleEntity> monthCycleEntityList=DBMonthCycle.getMonthCycleEntityListByScenePriority(scenePriority);
				if(monthCycleEntityList!=null&&monthCycleEntityList.size()!=0){
					
					if(effectiveTime<=currentTime&&expiredTime>currentTime){  
						for(MonthCycleEntity monthCycleEntity:monthCycleEntityList){
							
							startTimeDay=Integer.parseInt(monthCycleEntity.getStartTimeDay());
							endTimeDay=Integer.parseInt(monthCycleEntity.getEndTimeDay());
							// A month cycle uses the same field-by-field comparison, from day down
							// to second, and does not wrap into the next month. For example, day
							// 25 to day 5 never matches.
							if(day>startTimeDay&&day<endTimeDay){
								flag_MonthCycle=true;
								break;
								
							}else if(day==startTimeDay&&day<endTimeDay){
								startTimeHour=Integer.parseInt(monthCycleEntity.getStartTimeHour());
								if(hour>startTimeHour){
									flag_MonthCycle=true;
									break;
								}else if(hour==startTimeHour){
									startTimeMinute=Integer.parseInt(monthCycleEntity.getStartTimeMinute());
									if(minute>startTimeMinute){
										flag_MonthCycle=true;
										break;
										
									}else if(minute==startTimeMinute){
										startTimeSecond=Integer.parseInt(monthCycleEntity.getStartTimeSecond());
										if(second>=startTimeSecond){
											flag_MonthCycle=true;
											break;
											
										}
									}
								}
							}else if(day>startTimeDay&&day==endTimeDay){
								endTimeHour=Integer.parseInt(monthCycleEntity.getEndTimeHour());
								if(hour<endTimeHour){
									flag_MonthCycle=true;
									break;
								}else if(hour==endTimeHour){
									endTimeMinute=Integer.parseInt(monthCycleEntity.getEndTimeMinute());
									if(minute<endTimeMinute){
										flag_MonthCycle=true;
										break;
										
									}else if(minute==endTimeMinute){
										endTimeSecond=Integer.parseInt(monthCycleEntity.getEndTimeSecond());
										if(second<=endTimeSecond){
											flag_MonthCycle=true;
											break;
											
										}
									}								
								}						
								
							}else if(day==startTimeDay&&day==endTimeDay){
								startTimeHour=Integer.parseInt(monthCycleEntity.getStartTimeHour());
								endTimeHour=Integer.parseInt(monthCycleEntity.getEndTimeHour());
								if(hour<endTimeHour&&hour>startTimeHour){
									flag_MonthCycle=true;
									break;
								}else if(hour<endTimeHour&&hour==startTimeHour){
									startTimeMinute=Integer.parseInt(monthCycleEntity.getStartTimeMinute());
									if(startTimeMinute<minute){
										flag_MonthCycle=true;
										break;
										
									}else if(startTimeMinute==minute){
										startTimeSecond=Integer.parseInt(monthCycleEntity.getStartTimeSecond());
										if(second>=startTimeSecond){
											flag_MonthCycle=true;
											break;
											
										}	
									}
									
								}else if(hour==endTimeHour&&hour>startTimeHour){
									endTimeMinute=Integer.parseInt(monthCycleEntity.getEndTimeMinute());
									if(minute<endTimeMinute){
										flag_MonthCycle=true;
										break;
										
									}else if(minute==endTimeMinute){
										endTimeSecond=Integer.parseInt(monthCycleEntity.getEndTimeSecond());
										if(second<=endTimeSecond){
											flag_MonthCycle=true;
											break;
											
										}
									}							
									
								}else if(hour==endTimeHour&&hour==startTimeHour){
									startTimeMinute=Integer.parseInt(monthCycleEntity.getStartTimeMinute());
									endTimeMinute=Integer.parseInt(monthCycleEntity.getEndTimeMinute());
									if(minute>startTimeMinute&&minute<endTimeMinute){
										flag_MonthCycle=true;
										break;
										
									}else if(minute==startTimeMinute&&minute<endTimeMinute){
										startTimeSecond=Integer.parseInt(monthCycleEntity.getStartTimeSecond());
										if(second>=startTimeSecond){
											flag_MonthCycle=true;
											break;
											
										}
									}else if(minute>startTimeMinute&&minute==endTimeMinute){
										endTimeSecond=Integer.parseInt(monthCycleEntity.getEndTimeSecond());
										if(second<=endTimeSecond){
											flag_MonthCycle=true;
											break;
											
										}
									}else if(minute==startTimeMinute&&minute==endTimeMinute){
										startTimeSecond=Integer.parseInt(monthCycleEntity.getStartTimeSecond());
										endTimeSecond=Integer.parseInt(monthCycleEntity.getEndTimeSecond());
										if(second<=endTimeSecond&&second>=startTimeSecond){
											flag_MonthCycle=true;
											break;
											
										}
									}								
								}
							}
						}
					}       //周
				}else{
					monthCycleExsit=false;
				}
				
				List<WeeKCycleEntity> weeKCycleEntityList=DBWeekCycle.getWeeKCycleEntityListByScenePriority(scenePriority);
				if(weeKCycleEntityList!=null&&weeKCycleEntityList.size()!=0){
					
					if(effectiveTime<=currentTime&&expiredTime>currentTime){  
						for(WeeKCycleEntity weeKCycleEntity:weeKCycleEntityList){
							startTimeWeekDay=Integer.parseInt(weeKCycleEntity.getStartTimeWeekDay());
							endTimeWeekDay=Integer.parseInt(weeKCycleEntity.getEndTimeWeekDay());
							
							// A week cycle compares the 0-based weekDay, where Sunday is 0. A
							// range such as Friday to Monday (5 to 1) never matches, because it
							// does not wrap.
							if(weekDay>startTimeWeekDay&&weekDay<endTimeWeekDay){
								flag_WeeKCycle=true;
								break;
								
							}else if(weekDay==startTimeWeekDay&&weekDay<endTimeWeekDay){
								startTimeHour=Integer.parseInt(weeKCycleEntity.getStartTimeHour());
								if(hour>startTimeHour){
									flag_WeeKCycle=true;
									break;
								}else if(hour==startTimeHour){
									startTimeMinute=Integer.parseInt(weeKCycleEntity.getStartTimeMinute());
									if(minute>startTimeMinute){
										flag_WeeKCycle=true;
										break;
										
									}else if(minute==startTimeMinute){
										startTimeSecond=Integer.parseInt(weeKCycleEntity.getStartTimeSecond());
										if(second>=startTimeSecond){
											flag_WeeKCycle=true;
											break;
											
										}
									}
									
									
									
								}
							}else if(weekDay>startTimeWeekDay&&weekDay==endTimeWeekDay){
								endTimeHour=Integer.parseInt(weeKCycleEntity.getEndTimeHour());
								if(hour<endTimeHour){
									flag_WeeKCycle=true;
									break;
								}else if(hour==endTimeHour){
									endTimeMinute=Integer.parseInt(weeKCycleEntity.getEndTimeMinute());
									if(minute<endTimeMinute){
										flag_WeeKCycle=true;
										break;
										
									}else if(minute==endTimeMinute){
										endTimeSecond=Integer.parseInt(weeKCycleEntity.getEndTimeSecond());
										if(second<=endTimeSecond){
											flag_WeeKCycle=true;
											break;
											
										}
									}								
								}						
								
							}else if(weekDay==startTimeWeekDay&&weekDay==endTimeWeekDay){
								startTimeHour=Integer.parseInt(weeKCycleEntity.getStartTimeHour());
								endTimeHour=Integer.parseInt(weeKCycleEntity.getEndTimeHour());
								if(hour>startTimeHour&&hour<endTimeHour){
									flag_WeeKCycle=true;
									break;
									
								}else if(hour==startTimeHour&&hour<endTimeHour){
									startTimeMinute=Integer.parseInt(weeKCycleEntity.getStartTimeMinute());
									if(minute>startTimeMinute){
										flag_WeeKCycle=true;
										break;
									}else if(minute==startTimeMinute){
										startTimeSecond=Integer.parseInt(weeKCycleEntity.getStartTimeSecond());
										if(second>=startTimeSecond){
											flag_WeeKCycle=true;
											break;
											
										}
									}
								}else if(hour>startTimeHour&&hour==endTimeHour){
									endTimeMinute=Integer.parseInt(weeKCycleEntity.getEndTimeMinute());
									if(minute<endTimeMinute){
										flag_WeeKCycle=true;
										break;
										
									}else if(minute==endTimeMinute){
										endTimeSecond=Integer.parseInt(weeKCycleEntity.getEndTimeSecond());
										if(second<=endTimeSecond){
											flag_WeeKCycle=true;
											break;
											
										}
									}						
									
								}else if(hour==startTimeHour&&hour==endTimeHour){
									startTimeMinute=Integer.parseInt(weeKCycleEntity.getStartTimeMinute());
									endTimeMinute=Integer.parseInt(weeKCycleEntity.getEndTimeMinute());
									if(minute>startTimeMinute&&minute<endTimeMinute){
										flag_WeeKCycle=true;
										break;
									}else if(minute==startTimeMinute&&minute<endTimeMinute){
										startTimeSecond=Integer.parseInt(weeKCycleEntity.getStartTimeSecond());
										if(second>=startTimeSecond){
											flag_WeeKCycle=true;
											break;
											
										}
									}else if(minute>startTimeMinute&&minute==endTimeMinute){
										endTimeSecond=Integer.parseInt(weeKCycleEntity.getEndTimeSecond());
										if(second<=endTimeSecond){
											flag_WeeKCycle=true;
											break;
											
										}
									}else if(minute==startTimeMinute&&minute==endTimeMinute){
										startTimeSecond=Integer.parseInt(weeKCycleEntity.getStartTimeSecond());
										endTimeSecond=Integer.parseInt(weeKCycleEntity.getEndTimeSecond());
										if(second<=endTimeSecond&&second>=startTimeSecond){
											flag_WeeKCycle=true;
											break;
											
										}
									}								
								}
							}
						}
					}        //天
				}else{
					weeKCycleExsit=false;
				}
				
				List<DayCycleEntity> dayCycleEntityList=DBDayCycle.getDayCycleEntityListByScenePriority(scenePriority);
				if(dayCycleEntityList!=null&&dayCycleEntityList.size()!=0){
					
					if(effectiveTime<=currentTime&&expiredTime>currentTime){  
						for(DayCycleEntity dayCycleEntity:dayCycleEntityList){
							
							startTimeHour=Integer.parseInt(dayCycleEntity.getStartTimeHour());
							endTimeHour=Integer.parseInt(dayCycleEntity.getEndTimeHour());
							// A day cycle compares hour, minute and second and does not wrap past
							// midnight. For example, 22:00:00 to 06:00:00 never matches.
							if(hour>startTimeHour&&hour<endTimeHour){
								flag_DayCycle=true;
								break;
								
							}else if(hour==startTimeHour&&hour<endTimeHour){
								startTimeMinute=Integer.parseInt(dayCycleEntity.getStartTimeMinute());
								if(minute>startTimeMinute){
									flag_DayCycle=true;
									break;
									
								}else if(minute==startTimeMinute){
									startTimeSecond=Integer.parseInt(dayCycleEntity.getStartTimeSecond());
									if(second>=startTimeSecond){
										flag_DayCycle=true;
										break;
										
									}
								}						
							}else if(hour>startTimeHour&&hour==endTimeHour){
								endTimeMinute=Integer.parseInt(dayCycleEntity.getEndTimeMinute());
								if(minute<endTimeMinute){
									flag_DayCycle=true;
									break;
									
								}else if(minute==endTimeMinute){
									endTimeSecond=Integer.parseInt(dayCycleEntity.getEndTimeSecond());
									if(second<=endTimeSecond){
										flag_DayCycle=true;
										break;
										
									}
								}						
								
							}else if(hour==startTimeHour&&hour==endTimeHour){
								startTimeMinute=Integer.parseInt(dayCycleEntity.getStartTimeMinute());
								endTimeMinute=Integer.parseInt(dayCycleEntity.getEndTimeMinute());
								if(minute>startTimeMinute&&minute<endTimeMinute){
									flag_DayCycle=true;
									break;
								}else if(minute==startTimeMinute&&minute<endTimeMinute){
									startTimeSecond=Integer.parseInt(dayCycleEntity.getStartTimeSecond());
									if(second>=startTimeSecond){
										flag_DayCycle=true;
										break;
										
									}
								}else if(minute>startTimeMinute&&minute==endTimeMinute){
									endTimeSecond=Integer.parseInt(dayCycleEntity.getEndTimeSecond());
									if(second<=endTimeSecond){
										flag_DayCycle=true;
										break;
										
									}
								}else if(minute==startTimeMinute&&minute==endTimeMinute){
									startTimeSecond=Integer.parseInt(dayCycleEntity.getStartTimeSecond());
									endTimeSecond=Integer.parseInt(dayCycleEntity.getEndTimeSecond());
									if(second>=startTimeSecond&&second<=endTimeSecond){
										flag_DayCycle=true;
										break;
										
									}
								}								
							}
						}
					}			//添加圆形围栏
				}else{
					dayCycleExsit=false;
				}
				
				List<RoundEntity> roundEntityList=DBRoundAreaInScene.getRoundAreaEntityListByScenePriority(scenePriority);
				if(roundEntityList!=null&&roundEntityList.size()!=0){
					// Round fences are not subject to the effective/expired window, so they are
					// checked even for an expired scene. getDistance's result is compared directly
					// with the stored radius, so the two must use the same unit.
					for(RoundEntity EntityRound:roundEntityList){
						longitude=EntityRound.getLongitude();
						latitude=EntityRound.getLatitude();
						radius=EntityRound.getRadius();
						if(getDistance(currentLongitude, currentLatitude, longitude, latitude)<=radius){
							flag_Round=true;
							break;
						}
					}
				}else{
					roundEntityListExsit=false;
				}
				
				//添加矩形围栏
				List<RectangleEntity> rectangleEntityList=DBRectangleAreaInScene.getRectangleAreaEntityListByScenePriority(scenePriority);
				if(rectangleEntityList!=null&&rectangleEntityList.size()!=0){
					// The corner order does not matter, because min and max are taken per axis.
					// Edges are inclusive. There is no break, but later rectangles can only set
					// the flag, never clear it. Ranges do not wrap across the ±180 longitude line.
					for(RectangleEntity rectangleEntity:rectangleEntityList){
						double maxLongitude;
						double minLongitude;
						double maxLatitude;
						double minLatitude;
						double longitude1=rectangleEntity.getLongitudeOne();
						double latitude1=rectangleEntity.getLatitudeOne();
						double longitude2=rectangleEntity.getLongitudeTwo();
						double latitude2=rectangleEntity.getLatitudeTwo();
						if(longitude1>longitude2){
							maxLongitude=longitude1;
							minLongitude=longitude2;
						}else{
							maxLongitude=longitude2;
							minLongitude=longitude1;
						}
						if(latitude1>latitude2){
							maxLatitude=latitude1;
							minLatitude=latitude2;
						}else{
							maxLatitude=latitude2;
							minLatitude=latitude1;
						}
						if(currentLongitude>=minLongitude&&currentLongitude<=maxLongitude&&currentLatitude>=minLatitude&&currentLatitude<=maxLatitude){
							flag_Rectangle=true;
						}
					}
				}else{
					rectangleEntityListExsit=false;
				}
				//判断是否使用时间围栏
				if(!fixdPeriodExsit&&!yearCycleExsit&&!monthCycleExsit&&!weeKCycleExsit&&!dayCycleExsit){
					ifUseTimeFence=false;
				}
				//判断是否使用地理围栏
				if(!roundEntityListExsit&&!rectangleEntityListExsit){
					ifUseGeoFence=false;
				}
				
				
				/**
				 * 判断时间使用情况
				 * 
				 */
				if(!ifUseTimeFence&&!ifUseGeoFence&&ifUseDeviceType){//设备类型
					if(flag_deviceType){
						// The scene's priority string must be numeric; otherwise parseInt throws
						// and the method does not return.
						scenePriorityList.add(Integer.parseInt(scenePriority));
					}
					
				}else if(!ifUseTimeFence&&ifUseGeoFence&&!ifUseDeviceType){//地理围栏
					// A location of exactly (0.0, 0.0) is treated as "no fix". Any branch that
					// includes a geo fence then adds 1 instead of skipping the scene. A non-zero
					// location outside every fence adds nothing.
					if((currentLongitude!=0.0||currentLatitude!=0.0)&&(flag_Round||flag_Rectangle)){
						scenePriorityList.add(Integer.parseInt(scenePriority));
					}else if(currentLongitude==0.0&&currentLatitude==0.0){
						scenePriorityList.add(1);
					}
					
				}else if(ifUseTimeFence&&!ifUseGeoFence&&!ifUseDeviceType){//时间围栏
					// Any one matching time-fence kind is enough. The kinds are OR-ed, not
					// required together.
					if(flag_FixdPeriod||flag_YearCycle||flag_MonthCycle||flag_WeeKCycle||flag_DayCycle){
						scenePriorityList.add(Integer.parseInt(scenePriority));
					}
					
				}else if(!ifUseTimeFence&&ifUseGeoFence&&ifUseDeviceType){//地理围栏、设备类型
					if((currentLongitude!=0.0||currentLatitude!=0.0)&&(flag_Round||flag_Rectangle)&&flag_deviceType){
						scenePriorityList.add(Integer.parseInt(scenePriority));
					}else if(currentLongitude==0.0&&currentLatitude==0.0){
						scenePriorityList.add(1);
					}
					
				}else if(ifUseTimeFence&&!ifUseGeoFence&&ifUseDeviceType){//时间围栏、设备类型
					if((flag_FixdPeriod||flag_YearCycle||flag_MonthCycle||flag_WeeKCycle||flag_DayCycle)&&flag_deviceType){
						scenePriorityList.add(Integer.parseInt(scenePriority));
					}
					
				}else if(ifUseTimeFence&&ifUseGeoFence&&!ifUseDeviceType){//时间围栏、地理围栏
					// With both fences in use, the scene matches only if the time fence matches
					// and the location is inside at least one round or rectangle.
					if((currentLongitude!=0.0||currentLatitude!=0.0)&&(flag_FixdPeriod||flag_YearCycle||flag_MonthCycle||flag_WeeKCycle||flag_DayCycle)&&(flag_Round||flag_Rectangle)){
						scenePriorityList.add(Integer.parseInt(scenePriority));
					}else if(currentLongitude==0.0&&currentLatitude==0.0){
						scenePriorityList.add(1);
					}
					
				}else if(ifUseTimeFence&&ifUseGeoFence&&ifUseDeviceType){//时间、地理、设备
					if((currentLongitude!=0.0||currentLatitude!=0.0)&&(flag_FixdPeriod||flag_YearCycle||flag_MonthCycle||flag_WeeKCycle||flag_DayCycle)&&(flag_Round||flag_Rectangle)&&flag_deviceType){
						scenePriorityList.add(Integer.parseInt(scenePriority));
					}else if(currentLongitude==0.0&&currentLatitude==0.0){
						scenePriorityList.add(1);
					}
				}

			}
		}
		// The list can be empty only when there are several scenes and none matched, so the
		// default of 1 covers that case. Duplicate priorities have no effect on the max.
		if(scenePriorityList!=null&&scenePriorityList.size()!=0){
			//取得最大优先级
			scenePriorityResult=Collections.max(scenePriorityList);
		}else{
			scenePriorityResult=1;
		}
		Logger.writeLog("inode", Log.INFO, "get scene priority is :"+scenePriorityResult);
		Log.d("priority", ""+scenePriorityResult);
		return scenePriorityResult;
	}

}
