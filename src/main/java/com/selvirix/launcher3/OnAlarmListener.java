package com.selvirix.launcher3;

/**
 * Single callback that receives an Alarm instance.
 */
interface OnAlarmListener {
    void onAlarm(Alarm alarm);
}
