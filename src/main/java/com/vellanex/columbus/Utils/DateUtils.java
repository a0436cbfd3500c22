/*
 * Converts between date strings and epoch times for display, using shared static SimpleDateFormat
 * patterns in the device's default time zone. The long-taking getDate*String methods share one
 * rule: a value whose decimal form has at most ten characters is taken as seconds and multiplied
 * by 1000, otherwise as milliseconds. The string-taking getDataString methods parse with one
 * pattern and pass the millisecond result to those formatters. getTimeName and getTime work as a
 * pair: a slot label from the table is joined to a day to give that slot's epoch millisecond
 * value.
 */
package com.vellanex.columbus.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * Full timestamp with a numeric zone offset such as +0800, used by getDate to parse and by
     * getDateStringWithT to format.
     */
    private static SimpleDateFormat mformatter = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ssZ");
    private static SimpleDateFormat mDateFormatter = new SimpleDateFormat(
            "yyyy-MM-dd");
    private static SimpleDateFormat mDateTimeFormatter1 = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");
    private static SimpleDateFormat mDateTimeFormatter2 = new SimpleDateFormat(
            "yyyy年MM月dd日");
    /**
     * Month-day-time pattern used by getDateString and getDataString3.
     */
    private static SimpleDateFormat mDateTimeFormatter = new SimpleDateFormat(
            "MM月dd日 HH:mm");
    private static SimpleDateFormat mDateTimeFormatter3 = new SimpleDateFormat(
            "HH:mm");

    /**
     * Month-day with no year, used to parse in getDataString3 and to format in getDateWithDate,
     * getDateWithDate2, getDateString5 and getDate.
     */
    private static SimpleDateFormat mtoformatter = new SimpleDateFormat(
            "MM月dd日");

    /**
     * Twenty-four half-hour slot labels: index n is 10:00 plus n*30 minutes, so index 0 is
     * "10:00", index 5 is "12:30" and index 23 is "21:30".
     */
    private static String[] strTimeNames = {
        "10:00","10:30","11:00","11:30", "12:00","12:30","13:00","13:30",
            "14:00","14:30","15:00","15:30", "16:00","16:30","17:00","17:30",
            "18:00","18:30","19:00","19:30", "20:00","20:30","21:00","21:30"
    };

    /**
     * Ids outside 0..23, including negatives, throw ArrayIndexOutOfBoundsException.
     */
    public static String getTimeName(int id)
    {
        return strTimeNames[id];
    }

    /**
     * Keeps only the calendar day of cur, appends strTime and re-parses as "yyyy-MM-dd HH:mm", so
     * "10:30" yields the milliseconds of 10:30 on cur's local day; if parsing fails the exception
     * is printed and 0 is returned.
     */
    public static long getTime(Date cur, String strTime)
    {
        String strDate = mDateFormatter.format(cur);
        String strTempTime = strDate + " " + strTime;

        Date toDate=null;
        long time = 0;
        try {
            toDate = mDateTimeFormatter1.parse(strTempTime);
            time = toDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }


    /**
     * Expects "yyyy-MM-dd HH:mm" and returns the day as yyyy年MM月dd日 and the time as HH:mm, joined
     * by two spaces; a parse failure is only printed, leaving toDate null, so the getTime call
     * then throws NullPointerException.
     */
    public static String getDataString(String str){
        Date toDate=null;
        try {
            toDate = mDateTimeFormatter1.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String dateString2 = getDateString2(toDate.getTime());
        String dateString3 = getDateString3(toDate.getTime());

        return dateString2 + "  " + dateString3;
    }

    public static String getDataString2(String str){
        Date toDate=null;
        try {
            toDate = mDateTimeFormatter1.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return getDateString(toDate.getTime());
    }

    /**
     * The input has no year or time, so the parsed Date falls in the epoch year at local midnight
     * and the HH:mm part of the output is 00:00.
     */
    public static String getDataString3(String str){
        Date toDate=null;
        try {
            toDate = mtoformatter.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mDateTimeFormatter.format(toDate);
    }

    /**
     * Parses a yyyy-MM-dd day at local midnight and returns it as MM月dd日; for any day after the
     * first months of 1970 the millisecond value has more than ten digits, so no seconds scaling
     * happens.
     */
    public static String getDataString4(String str){
        Date toDate=null;
        try {
            toDate = mDateFormatter.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return getDateString5(toDate.getTime());
    }

    public static String getDateWithDate(Date date){
        return mtoformatter.format(date);
    }

    /**
     * Example: 1700000000 has ten digits, so it becomes 1700000000000 ms before formatting;
     * 1700000000000 itself has thirteen digits and is formatted unchanged.
     */
    public static String getDateWithDate2(long datetime){
        String str = Long.toString(datetime);
        if (str.length() <= 10) {
            datetime *= 1000;
            return mtoformatter.format(new Date(datetime));
        } else {
            return mtoformatter.format(new Date(datetime));
        }
    }

    public static String getDateString(long datetime) {
        String str = Long.toString(datetime);
        if (str.length() <= 10) {
            datetime *= 1000;
            return mDateTimeFormatter.format(new Date(datetime));
        } else
            return mDateTimeFormatter.format(new Date(datetime));
    }

    public static String getDateString5(long datetime) {
        String str = Long.toString(datetime);
        if (str.length() <= 10) {
            datetime *= 1000;
            return mtoformatter.format(new Date(datetime));
        } else
            return mtoformatter.format(new Date(datetime));
    }

    public static String getDateStringWithT(long datetime) {
        String str = Long.toString(datetime);
        if (str.length() <= 10) {
            datetime *= 1000;
            return mformatter.format(new Date(datetime));
        } else
            return mformatter.format(new Date(datetime));
    }


    public static String getDateString2(long datetime) {
        String str = Long.toString(datetime);
        if (str.length() <= 10) {
            datetime *= 1000;
            return mDateTimeFormatter2.format(new Date(datetime));
        } else
            return mDateTimeFormatter2.format(new Date(datetime));
    }

    public static String getDateString4(long datetime) {
        String str = Long.toString(datetime);
        if (str.length() <= 10) {
            datetime *= 1000;
            return mDateFormatter.format(new Date(datetime));
        } else
            return mDateFormatter.format(new Date(datetime));
    }


    public static String getDateString3(long datetime) {
        String str = Long.toString(datetime);
        if (str.length() <= 10) {
            datetime *= 1000;
            return mDateTimeFormatter3.format(new Date(datetime));
        } else
            return mDateTimeFormatter3.format(new Date(datetime));
    }

    /**
     * Returns null for null or empty input and for text that fails to parse. Year, month and
     * day-of-month are compared in the default time zone: matching now gives 今天 HH:mm, matching
     * the moment exactly 24 hours earlier gives 昨天 HH:mm, and anything else gives MM月dd日 HH:mm.
     */
    public static String getDate(String str) {
        if (str == null || str.length() == 0) return null;
        Date today = new Date();
        Date yesday = new Date(today.getTime() - 24 * 3600 * 1000L);
        Date yesQianday = new Date(yesday.getTime() - 24 * 3600);
        Date oday = null;
        try {

            oday = mformatter.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (oday != null) {
            if (oday.getYear() == today.getYear() &&
                    oday.getMonth() == today.getMonth() &&
                    oday.getDate() == today.getDate()
                    ) {
                return "今天" + " " + String.format("%02d:%02d", oday.getHours(), oday.getMinutes());
            }
            if (oday.getYear() == yesday.getYear() &&
                    oday.getMonth() == yesday.getMonth() &&
                    oday.getDate() == yesday.getDate()
                    ) {
                return "昨天" + " " + String.format("%02d:%02d", oday.getHours(), oday.getMinutes());
            }
            return mtoformatter.format(oday) + " " + getDateString3(oday.getTime());
        } else return null;
    }
}
