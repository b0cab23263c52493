package com.appnext.base.services.scheduler;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.appnext.base.data.model.TaskConfig;
import com.appnext.base.utils.PrefsHelper;
import com.appnext.base.utils.TimeUtils;
import com.appnext.base.operations.OperationsManager;
import com.appnext.core.ErrorReporter;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public abstract class TaskScheduler {


    private static final long MS_PER_SECOND = 1000;
    private static final long MS_PER_MINUTE = 60 * MS_PER_SECOND;
    private static final long MS_PER_HOUR = 60 * MS_PER_MINUTE;
    private static final long MS_PER_DAY = 24 * MS_PER_HOUR;

    public static final String MORE_DATA_KEY = "more_data";

    /**
     * Entry point for all task kinds. A null config, an empty status or status "off" schedules
     * nothing, and any Throwable is reported rather than thrown to the caller.
     */
    public final void schedule(TaskConfig config, boolean ignoreTimePassed, Bundle envelope) {
        try {
            if (config != null && !TextUtils.isEmpty(config.getStatus()) && !config.getStatus().equals("off")) {
                // A "time" value type means a daily run at a clock time (HHmm). It takes
                // precedence over the schedule type, which is not checked on this branch.
                if (config.getValue() != null && config.getValueType().equals("time")) {
//                    Here we schedule a daily operation
                    long initialDelay = 0;
                    // With ignoreTimePassed the first delay stays 0. Otherwise it is the epoch
                    // millis returned for the next HHmm occurrence.
                    if (!ignoreTimePassed) {
                        initialDelay = nextDailyTimeMillis(config.getValue());
                    }
                    // -1 means the HHmm value could not be parsed, so no daily task is scheduled.
                    if (initialDelay != -1) {
//                    Add a random offset of up to half an hour either way
                        scheduleDaily(config,
                                initialDelay + randomOffset(-30 * MS_PER_MINUTE, 30 * MS_PER_MINUTE),
                                MS_PER_DAY);
                    }
                } else if (config.getScheduleType() != null && config.getScheduleType().equals("interval")) {
//                    Here we schedule an interval operation
                    long interval = TimeUtils.toIntervalMillis(config.getValue(), config.getValueType());
                    // -1 from the conversion marks an unusable value or unit; nothing is
                    // scheduled.
                    if (interval == -1) {
                        return;
                    }

                    // Per-task key under which the last run time is stored, e.g. key "abc" reads
                    // "abc_lastupdate".
                    String prefsKey = config.getKey() + "_lastupdate";
                    SharedPreferences prefs = PrefsHelper.getPreferences();

                    long lastDate = prefs.getLong(prefsKey, 0);
                    long firstTime = lastDate;
                    // A stored 0 means no recorded run, so the task starts now. Otherwise the
                    // first run is one interval after the last, e.g. last = 1000, interval = 60000
                    // gives 61000, which may already be in the past.
                    if (firstTime == 0 || ignoreTimePassed) {
                        firstTime = System.currentTimeMillis();
                    } else {
                        firstTime += interval;
                    }
                    scheduleInterval(config, firstTime, interval);
                } else if (config.getScheduleType() != null && config.getScheduleType().equals("once")) {
//                    Here we schedule a ONE time call
                    scheduleOnce(config, System.currentTimeMillis(), null);
                }
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Returns the next time in millis from "now" of "time" (HHmm)
     * Might be now / today / tomorrow
     *
     * @param time format HHmm (number of 4 digits, can start with 0)
     * @return -1 on error
     */
    private static long nextDailyTimeMillis(String time) {
        long result = -1;
        try {
            // Only exactly four characters are accepted, e.g. "0930". A non-numeric value makes
            // parseInt throw, and the catch returns -1.
            if (time.length() != 4) {
                return result;
            }

            int hour = Integer.parseInt(time.substring(0, 2));
            int minute = Integer.parseInt(time.substring(2, 4));

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            // Milliseconds are not cleared, so the result keeps the current millisecond part.
            calendar.set(Calendar.SECOND, 0);

            Date now = new Date();
            // If today's HHmm has already passed, the next day is used, so the result is never
            // earlier than now.
            if (now.after(calendar.getTime())) {
//                Current time is after, use tomorrow
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }

            // This is an absolute epoch time, not a duration from now.
            result = calendar.getTimeInMillis();
        } catch (Throwable ignored) {
        }

        return result;
    }

    /**
     * @param min lower bound exclusive
     * @param max upper bound inclusive
     * @return a random offset in millis, or min on error
     */
    private static long randomOffset(long min, long max) {
        long result;
        try {
            // nextInt(|min| + max) yields 0 to |min| + max - 1, so the result lies in (min, max].
            // For ±30 minutes the bound is 3,600,000 ms and the offset ranges from -1,799,999 to
            // +1,800,000.
            result = max - (new Random()).nextInt((int) (Math.abs(min) + max));
        } catch (Throwable ignored) {
            // If the bound is not positive, nextInt throws and min is returned.
            result = min;
        }
        return result;
    }

    /**
     * Removes all type of tasks for config.
     */
    public final void remove(TaskConfig config) {
        if (config == null) {
            return;
        }
        try {
            // The operation is cancelled before the scheduler-specific cancel.
            OperationsManager.getInstance().cancelOperation(config.getKey(), config, null, null);
            cancel(config);
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
    }

    /**
     * Removes all type of tasks for config.
     */
    public final void removeAll(List<TaskConfig> configs) {
        if (configs == null) {
            return;
        }
        try {
            // A null element in the list throws here and is reported; later configs are then not
            // cancelled.
            for (TaskConfig config : configs) {
                OperationsManager.getInstance().cancelOperation(config.getKey(), config, null, null);
            }
            cancelAll(configs);
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
    }

    /**
     * This called internally and should NOT be call to schedule.
     */
    protected abstract void scheduleInterval(TaskConfig config, long firstTime, long interval);

    /**
     * This called internally and should NOT be call to schedule.
     */
    protected abstract void scheduleOnce(TaskConfig config, long firstTime, Bundle envelope);

    /**
     * This called internally and should NOT be call to cancel.
     */
    protected abstract void cancel(TaskConfig config);

    /**
     * This called internally and should NOT be call to schedule.
     */
    protected abstract void scheduleDaily(TaskConfig config, long firstTime, long interval);

    /**
     * This called internally and should NOT be call to cancel.
     */
    protected abstract void cancelAll(List<TaskConfig> configs);
}
