/*
 * Converts between java.time values and epoch milliseconds, and formats times for display. All
 * three millisecond conversions use ZoneId.systemDefault(), so a stored value reads back as the
 * same wall-clock time only while the device zone stays the same.
 */
package abs.ra.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;

/**
 * Dates are epoch milliseconds in the device's time zone; a LocalDate is its start of day.
 */
public final class ABSDateUtils {

    private ABSDateUtils() {
    }

    public static LocalDateTime getLocalDateTime() {
        return LocalDateTime.now();
    }

    public static long getLocalDateTimeLong() {
        return fromLocalDateTimeToLong(getLocalDateTime());
    }

    public static long fromLocalDateTimeToLong(LocalDateTime dateTime) {
        return dateTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    public static LocalDateTime fromLongToLocalDateTime(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault());
    }

    public static long fromLocalDateToLong(LocalDate date) {
        // Gives the millis of 00:00 local time on that date in the device zone.
        return date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    public static String formatTimeHoursMinutes(LocalTime time) {
        // HH:mm is always 24-hour with leading zeros, e.g. 9:05 pm gives 21:05, unlike the
        // device-setting format below.
        return time.format(DateTimeFormatter.ofPattern("HH:mm"));
    }

    public static String formatCurrentTimeUsingDeviceSettings(Context context, LocalDateTime dateTime) {
        // Goes through epoch millis because Android's DateFormat formats java.util.Date; the
        // result follows the device's 12/24-hour setting.
        return DateFormat.getTimeFormat(context).format(new Date(fromLocalDateTimeToLong(dateTime)));
    }
}
