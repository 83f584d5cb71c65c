/*
 * Holds a time of day as hour, minute and second, with arithmetic, comparison, parsing and
 * formatting. The add methods change this object in place and return it. Seconds carry into
 * minutes and minutes into hours, and hours wrap into 0 to 23, so differenceMillis gives the
 * forward gap across midnight. A MAX_VALUE hour and minute mark an unset time. compareTo's sign
 * runs opposite to the usual convention: it is positive when the argument is later.
 */
package app.wallpaper.motion;

import android.annotation.SuppressLint;

import java.util.Calendar;

public class TimeOfDay {
    public int hour;
    public int minute;
    public int second;

    public TimeOfDay(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
        this.second = 0;
    }

    public TimeOfDay(int hour, int minute, int second) {
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    public TimeOfDay(TimeOfDay other) {
        copyFrom(other);
    }

    /**
     * Example: left 01:00:00, right 23:30:00. Minutes go to -30 and borrow an hour, giving 00:30;
     * then hours 0 - 23 wrap to 1, so the result is 01:30, or 5,400,000 ms.
     */
    public static long differenceMillis(TimeOfDay left, TimeOfDay right) {
        TimeOfDay diff = new TimeOfDay(left);
        diff.addSeconds(-right.second);
        diff.addMinutes(-right.minute);
        diff.addHours(-right.hour);
        return (long) (((diff.hour * 3600) + (diff.minute * 60) + diff.second) * 1000);
    }

    public static TimeOfDay parse(String text, int defaultHour, int defaultMinute) {
        // Splits on any non-digit, so exactly two parts are needed: "7:30" parses, while "7" or
        // "7:30:00" fall back to the defaults. Values are not range-checked, and an empty part as
        // in ":30" makes parseInt throw.
        String[] parts = text.split("\\D");
        if (parts == null || parts.length != 2) {
            return new TimeOfDay(defaultHour, defaultMinute);
        }

        Integer parsedHour = Integer.parseInt(parts[0]);
        Integer parsedMinute = Integer.parseInt(parts[1]);

        if (parsedHour == null || parsedMinute == null) {
            return new TimeOfDay(defaultHour, defaultMinute);
        }

        return new TimeOfDay(parsedHour.intValue(), parsedMinute.intValue());
    }

    public static TimeOfDay unspecified() {
        return new TimeOfDay(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     * Brings an hour into 0 to 23 by whole days: 27 gives 3 and -1 gives 23.
     */
    private int wrapHour(int value) {
        int hour = value;
        while (hour >= 24) {
            hour -= 24;
        }
        while (hour < 0) {
            hour += 24;
        }
        return hour;
    }

    public static TimeOfDay now() {
        Calendar calendar = Calendar.getInstance();
        // 11, 12 and 13 are Calendar.HOUR_OF_DAY, MINUTE and SECOND, read in the default time
        // zone.
        return new TimeOfDay(calendar.get(11), calendar.get(12), calendar.get(13));
    }

    private int normalizeMinute(int value) {
        int result = value;
        // Carry: 135 minutes becomes 15 and adds 2 hours through addHours, which wraps.
        if (value >= 60) {
            int hours = value / 60;
            result = value - (hours * 60);
            addHours(hours);
        }
        if (value < 0) {
            // Negative values borrow whole hours. For -30, hours is -1, the result is 30 and the
            // hour drops by one; -60 gives minute 0, one hour less.
            int hours = Math.floorDiv(value, 60);
            result += hours * -60;
            addHours(hours);
        }
        return result;
    }

    private int normalizeSecond(int value) {
        int result = value;
        if (value >= 60) {
            int minutes = value / 60;
            result = value - (minutes * 60);
            addMinutes(minutes);
        }
        if (value < 0) {
            int minutes = Math.floorDiv(value, 60);
            result += minutes * -60;
            addMinutes(minutes);
        }
        return result;
    }

    /**
     * Returns 1 when the given fields are later than this time, -1 when earlier and 0 when equal;
     * on 08:00, compareFields(9, 0, 0) is 1.
     */
    public int compareFields(int hour, int minute, int second) {
        if (hour > this.hour) {
            return 1;
        }
        if (hour == this.hour && minute > this.minute) {
            return 1;
        }
        if (hour == this.hour && minute == this.minute && second > this.second) {
            return 1;
        }
        if (hour < this.hour) {
            return -1;
        }
        if (hour == this.hour && minute < this.minute) {
            return -1;
        }
        if (hour == this.hour && minute == this.minute && second < this.second) {
            return -1;
        }
        return 0;
    }

    public long toMillis() {
        return (long) (((this.hour * 3600) + (this.minute * 60) + this.second) * 1000);
    }

    public TimeOfDay addHours(int hours) {
        this.hour = wrapHour(this.hour + hours);
        return this;
    }

    @SuppressLint("DefaultLocale")
    public String format(boolean use12Hour) {
        if (!use12Hour) {
            return String.format("%02d:%02d", Integer.valueOf(this.hour), Integer.valueOf(this.minute));
        }

        // 00:30 gives "12:30 AM", 12:00 gives "12:00 PM", and 13:05 gives "01:05 PM".
        int displayHour = this.hour == 0 ? 12 : (this.hour >= 1 && this.hour <= 12 ? this.hour : this.hour - 12);
        String meridiem = this.hour < 12 ? "AM" : "PM";
        return String.format("%02d:%02d %s", Integer.valueOf(displayHour), Integer.valueOf(this.minute), meridiem);
    }

    public void copyFrom(TimeOfDay other) {
        this.hour = other.hour;
        this.minute = other.minute;
        this.second = other.second;
    }

    /**
     * With includeEnd, the test is this at or after start and before end. Without it, the same
     * test runs on the swapped range from end to start.
     */
    public boolean isBetween(TimeOfDay start, TimeOfDay end, boolean includeEnd) {
        if (start.compareTo(end) == 0 && start.compareTo(this) == 0) {
            return true;
        }
        if (!includeEnd) {
            return isBetween(end, start, true);
        }
        // When end is at or before start, the range wraps midnight, so 22:00 to 06:00 includes
        // 23:00; equal start and end accept every time.
        int compare = start.compareTo(end);
        if (compare > 0) {
            return start.compareTo(this) >= 0 && end.compareTo(this) < 0;
        }
        // The range wraps past midnight.
        if (end.compareTo(this) < 0 || start.compareTo(this) >= 0) {
            return true;
        }
        return false;
    }

    public int compareTo(TimeOfDay other) {
        // A single unset side still goes through the field comparison, where its MAX_VALUE hour
        // counts as the latest.
        if (other.isUnset() && isUnset()) {
            return 0;
        }
        return compareFields(other.hour, other.minute, other.second);
    }

    public TimeOfDay addMinutes(int minutes) {
        this.minute = normalizeMinute(this.minute + minutes);
        return this;
    }

    public boolean isUnset() {
        return this.hour == Integer.MAX_VALUE && this.minute == Integer.MAX_VALUE;
    }

    public TimeOfDay addSeconds(int seconds) {
        this.second = normalizeSecond(this.second + seconds);
        return this;
    }
}
