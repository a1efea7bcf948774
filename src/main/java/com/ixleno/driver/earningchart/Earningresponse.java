/*
 * Holds an earnings reply: a message, a status code, today's totals and weekly breakdowns, with
 * each list starting empty.
 */
package com.ixleno.driver.earningchart;

import java.util.ArrayList;
import java.util.List;

public class Earningresponse {

    public List<TodayEarning> today_earnings = new ArrayList<>();
    public List<WeeklyEarning> weekly_earnings = new ArrayList<>();
    public String message;
    int status;    


    public static class TodayEarning {
        public String total_amount;
        public String total_trips;

    }

    /**
     * Unlike TodayEarning, this class is not static, so each instance needs an enclosing
     * Earningresponse.
     */
    public class WeeklyEarning {

        public String this_week_earnings;
        public String date_text;
        public List<Float> trip_amount= new ArrayList<>();
        public List<String> day_list= new ArrayList<>();

    }
}
