/*
 * Date-string helpers that shift the current date by days, weeks, months or years and format it
 * with a caller-chosen separator. Also holds checks for an installed package or a running service,
 * and a delete for a png under external storage. Each date method builds a fresh Calendar from the
 * current time. Results therefore depend on the device clock, default time zone and default
 * locale.
 */
package com.bravatix.sv.appcommon.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidbase.log.LOG;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Utiles {

    /**
     * With separator "/" the pattern is yyyy/MM/dd. An increment of -1 gives yesterday's date, and
     * Calendar.add rolls over month and year boundaries as needed.
     */
    public static String getDayInfo(int increment, String separatorMark) {
        String ret;
        Calendar now = Calendar.getInstance();
        now.setFirstDayOfWeek(Calendar.SUNDAY);
        DateFormat sdf = new SimpleDateFormat("yyyy"+separatorMark+"MM"+separatorMark+"dd", Locale.getDefault());
        if (increment != 0) {
            now.add(Calendar.DAY_OF_MONTH, increment);
        }
        ret = sdf.format(now.getTime());
        return ret;
    }

    /**
     * Returns the seven dates of the week that lies increment weeks from the current one. They
     * start at the first day of the week for the default locale.
     */
    public static String[] getLocalizedWeekInfo(int increment, String separatorMark) {
        String[] ret = new String[7];
        Calendar cal;
        cal = Calendar.getInstance(Locale.getDefault());
        cal.setFirstDayOfWeek(cal.getFirstDayOfWeek());
        // Moves back or forward to the locale's first weekday, such as Sunday or Monday, within
        // the current week before any week shift is applied.
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        DateFormat sdf = new SimpleDateFormat("yyyy"+separatorMark+"MM"+separatorMark+"dd", Locale.getDefault());
        if (increment != 0) {
            cal.add(Calendar.DAY_OF_MONTH, increment*7);
        }
        // Advancing one day after each format makes ret[0] the week start and ret[6] its last day.
        for (int i=0; i<7; i++) {
            ret[i] = sdf.format(cal.getTime());
            cal.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return ret;
    }

    public static String getMonthInfo(int increment, String separatorMark) {
        String ret;
        Calendar now = Calendar.getInstance();
        now.setFirstDayOfWeek(Calendar.SUNDAY);
        DateFormat sdf = new SimpleDateFormat("yyyy"+separatorMark+"MM", Locale.getDefault());
        if (increment != 0) {
            // Adding months can clamp the day to the target month's length. Only year and month
            // are printed, so the clamping never shows in the result.
            now.add(Calendar.MONTH, increment);
        }
        ret = sdf.format(now.getTime());
        return ret;
    }

    public static String getYearInfo(int increment) {
        String ret;
        Calendar now = Calendar.getInstance();
        now.setFirstDayOfWeek(Calendar.SUNDAY);
        DateFormat sdf = new SimpleDateFormat("yyyy", Locale.getDefault());
        if (increment != 0) {
            now.add(Calendar.YEAR, increment);
        }
        ret = sdf.format(now.getTime());
        return ret;
    }

    // check for package
    static public boolean isPackageInstalled(String packagename, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // check for lock screen service(is activated ?)
    public static boolean isLockScreenServiceRunningCheck(final Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every entry the system returns, and a service matches only on
        // its exact fully-qualified class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.bravatix.sv.business.lockscreen.LockScreenService".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isScheduleRegistServiceRunningCheck(final Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Same scan as the lock-screen check, for the schedule service's class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.bravatix.sv.business.schedule.ScheduleRegistService".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    // clear image stored on disk
    public static void appIconDeleteImage(String fileName) {
        File file;
        // Looks for fileName plus ".png" in a bravatix folder at the root of external storage.
        // Nothing happens when the folder or file is missing, and exceptions are only logged.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/bravatix";
        fileName = fileName+".png";
        try {
            if ((new File(filePath)).exists()) {
                file = new File(filePath + "/" + fileName);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            LOG.e(e);
        }
    }

}
