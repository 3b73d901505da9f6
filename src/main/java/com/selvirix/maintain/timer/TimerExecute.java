/*
 * Method annotation declaring a timer type, interval in milliseconds and start mode; RUNTIME
 * retention keeps it readable through reflection while the program runs.
 */
package com.selvirix.maintain.timer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface TimerExecute {
	
	/**
	 * 指定方法定时的方式，包括TimerTask和Alarm，默认为NONE（不定时）
	 */
	TimerType timerType() default TimerType.NONE;
	
	/**
	 * 定时方法的定时间隔，单位为毫秒，默认-1
	 */
	long interval() default -1;
	
	/**
	 * 标识定时功能开始的时机，包括当前、稍后和手动控制三种方式，默认为立即启动
	 */
	TimerStart timerStart() default TimerStart.NOW;
}
