/*
 * Immutable wall-clock time to the minute, with no zone, turned into epoch milliseconds only when
 * a zone is supplied; equality and hashing use all five fields.
 */
package cn.dalvovel.xbundleapp;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;

public final class LocalTimestamp extends WidgetBase {
    public final int day;
    public final int hour;
    public final int minute;
    public final int month;
    public final int year;

    public LocalTimestamp(int i, int i2, int i3, int i4, int i5) {
        this.year = i;
        this.month = i2;
        this.day = i3;
        this.hour = i4;
        this.minute = i5;
    }

    /**
     * Seconds are zero. Invalid fields such as month 13 make LocalDate.of throw DateTimeException;
     * a time inside a daylight-saving gap is moved forward by the gap, and one in an overlap takes
     * the earlier offset.
     */
    public final long toEpochMillis(ZoneId zoneId) {
        return ZonedDateTime.of(LocalDate.of(this.year, this.month, this.day).atTime(this.hour, this.minute), zoneId).toInstant().toEpochMilli();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LocalTimestamp)) {
            return false;
        }
        LocalTimestamp localTimestamp = (LocalTimestamp) obj;
        return this.year == localTimestamp.year && this.month == localTimestamp.month && this.day == localTimestamp.day && this.hour == localTimestamp.hour && this.minute == localTimestamp.minute;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in from year to minute, matching the fields equals compares.
        return A0.t_2.g(this.hour, A0.t_2.g(this.day, A0.t_2.g(this.month, Integer.hashCode(this.year) * 31, 31), 31), 31) + Integer.hashCode(this.minute);
    }

    @Override
    public final String toString() {
        return org.bouncycastle.jcajce.provider.digest.a_2.f(new StringBuilder("Dated(y=").append(this.year).append(", m=")
                .append(this.month).append(", d=").append(this.day).append(", hh=").append(this.hour).append(", mm="), this.minute, ")");
    }
}
