package com.ralsalia.campus.Classes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DaysToDate {

    /**
     * Whole days from today to event, both yyyy-MM-dd, as text: "0" on the day, negative once past.
     */
    public String get_count_of_days(String today, String event) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // UTC has no daylight-saving shifts, so every day is 24 hours long.
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date todayDate = df.parse(today);
            Date eventDate = df.parse(event);
            long days = TimeUnit.MILLISECONDS.toDays(eventDate.getTime() - todayDate.getTime());
            return String.valueOf(days);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
