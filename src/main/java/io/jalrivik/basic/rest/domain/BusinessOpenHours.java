/*
 * Holds one opening period for one day: the from and to times and the day of the week, all kept as
 * plain strings and never checked or parsed here.
 */
package io.jalrivik.basic.rest.domain;

public class BusinessOpenHours {

    private String from;
    private String to;
    private String dayOfWeek;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }
}
