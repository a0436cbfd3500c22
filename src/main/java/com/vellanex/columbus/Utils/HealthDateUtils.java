/*
 * Reformats incoming date strings for display, each method creating new SimpleDateFormat objects
 * per call, so calls share no formatter state. Three methods accept timestamps with a numeric zone
 * offset and print them in the default time zone; getStringYear takes a plain yyyy-MM-dd day.
 */
package com.vellanex.columbus.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HealthDateUtils {

    /**
     * The output pattern ends with the day number and has no 日 after it.
     */
    public static String getStringYear(String string)
    {
        Date DATE = null;
        try {
            DATE = new SimpleDateFormat("yyyy-MM-dd").parse(string);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date currentTime = new Date(DATE.getTime());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd");
        return formatter.format(currentTime);
    }

    public static String getStringDateShort(String currentDateTime) {
        Date DATE = null;
        try {
            // A parse failure is only printed; DATE stays null and the getTime call below throws
            // NullPointerException, and every method here follows this same path.
            DATE = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(currentDateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date currentTime = new Date(DATE.getTime());
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd");
        return formatter.format(currentTime);
    }

    public static String getStringDateShort2(String currentDateTime) {
        Date DATE = null;
        try {
            DATE = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(currentDateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date currentTime = new Date(DATE.getTime());
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd HH:mm");
        return formatter.format(currentTime);
    }




    public static String getStringTimeShort(String currentDateTime) {
        Date DATE = null;
        try {
            DATE = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(currentDateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date currentTime = new Date(DATE.getTime());
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        return formatter.format(currentTime);
    }

}
