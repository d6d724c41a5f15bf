/*
 * Reads fields of the phone's current local time, formats timestamps for display, and stores a
 * device's reported clock and time zone in preferences. setDeviceTime converts the JSON fields to
 * epoch milliseconds and saves them under deviceTime, and isDeviceTimeOff later compares that
 * saved value with the phone's clock. Each getter builds a fresh Calendar, so separate calls can
 * straddle a boundary such as midnight.
 */
package com.zentetor.installerapp.util;

import android.content.Context;
import android.os.Build;

import com.zentetor.installerapp.InstallerAppBaseApplicationNew;
import com.zentetor.installerapp.preferences.AppPreferences;
import com.google.gson.JsonObject;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static java.util.Calendar.DATE;
import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.HOUR_OF_DAY;
import static java.util.Calendar.MILLISECOND;
import static java.util.Calendar.MINUTE;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.SECOND;
import static java.util.Calendar.YEAR;

public class DateTimeUtils {
    public static int getCurrentYear() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(YEAR);
    }

    public static int getCurrentMonth() {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, so one is added; for example, March gives 2 + 1 = 3.
        return calendar.get(MONTH) + 1;
    }

    public static int getCurrentDay() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(DAY_OF_MONTH);
    }

    public static int getCurrentHour() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(HOUR_OF_DAY);
    }

    public static int getCurrentMinute() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(MINUTE);
    }

    public static int getCurrentSecond() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(SECOND);
    }

    public static long getCurrentTimeMillis() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTimeInMillis();
    }

    public static Locale getLocale(Context context) {
        // From API 24 the configuration holds a locale list, whose first entry is the primary
        // locale; older versions expose a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return context.getResources().getConfiguration().getLocales().get(0);
        } else{
            return context.getResources().getConfiguration().locale;
        }
    }

    public static String formatDate(long date){
        Date d = new Date(date);
        // Produces the full month name, a two-digit day, a comma and a four-digit year, with no
        // space after the comma.
        String dateFormat = "MMMM dd,yyyy";
        SimpleDateFormat format = new SimpleDateFormat(dateFormat, getLocale(InstallerAppBaseApplicationNew.getAppContext()));
        return format.format(d);
    }

    public static void setDeviceTime(JsonObject date){
        // Starts from the current time in the phone's default time zone and overwrites each field,
        // so the stored instant reads the device's wall-clock values as local phone time.
        Calendar calendar = Calendar.getInstance();
        calendar.set(YEAR, date.get("Year").getAsInt());
        // The JSON month is one-based, so one is subtracted for Calendar's zero-based month field.
        calendar.set(MONTH, date.get("Month").getAsInt()-1);
        calendar.set(DATE, date.get("Day").getAsInt());
        calendar.set(HOUR_OF_DAY, date.get("Hour").getAsInt());
        calendar.set(MINUTE, date.get("Minute").getAsInt());
        calendar.set(SECOND, date.get("Second").getAsInt());
        calendar.set(MILLISECOND, 0);
        AppPreferences.getInstance().putLong("deviceTime", calendar.getTime().getTime(), true);
    }

    public static void setDeviceTimeZone(String timeZone){
        AppPreferences.getInstance().putString("deviceTimeZone", timeZone, true);
    }

    public static String getDeviceTimeZone(){
        return AppPreferences.getInstance().getString("deviceTimeZone","",true);
    }

    // True when the stored device time differs from the phone's clock by more than ten minutes
    public static boolean isDeviceTimeOff(){
        // When nothing is stored, the default of zero is the epoch, so the difference is very
        // large and the time counts as off.
        long deviceTime = AppPreferences.getInstance().getLong("deviceTime",0l,true);
        long difference =  getCurrentTimeMillis() - deviceTime;
        // Ten minutes is 10 times 60 times 1000 = 600,000 ms; a difference of exactly that amount
        // does not count as off.
        return Math.abs(difference) > 10 * 60 * 1000;
    }

}
