/*
 * Turns a "yyyy-MM-dd HH:mm:ss" string into a display label. Times more than seven epoch-day
 * counts back are returned unchanged, and newer ones become a weekday name from R.array.week_days
 * plus the clock part. Unparseable input gives "".
 */
package com.fenleno.onetouchmore.utils;

import android.content.Context;

import com.fenleno.onetouchmore.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class C_8080_1TouchMoreUtils {

    // 时间转换
    public static String timeToBetterTime(Context context, String time) {
        String betterTime = "";
        DateFormat tDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String[] weekDays = context.getResources().getStringArray(R.array.week_days);
        try {
            Date date = tDateFormat.parse(time);
            Date nowDate = new Date();

            long oneDayM = 24 * 60 * 60 * 1000;
            long daysAgo = nowDate.getTime() / oneDayM - date.getTime()
                    / oneDayM;

            if (daysAgo > 7) {
                betterTime = time;
            } else {
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so w is 0 to 6 and
                // week_days must list Sunday first.
                int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
                if (w < 0)
                    w = 0;

                betterTime = weekDays[w] + "  " + time.split(" ")[1];
            }
        } catch (ParseException e) {
            e.printStackTrace();

        }
        return betterTime;
    }

}
