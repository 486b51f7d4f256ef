/*
 * Turns a tap on a form field into a date or time dialog seeded from the field's stored text,
 * falling back to the current calendar for any part that is missing or not a number. The shared
 * value holder is written first on a pick, so the field redraw and onPick both see the new text.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

/**
 * Opens the date picker ("yyyy-MM-dd") or time picker ("HH:mm") of an alert form field, starting
 * from its current value; the picked value is shown and handed to onPick.
 */
public final class DateTimePickerClickListener implements View.OnClickListener {
    public final boolean isDate;
    public final Ref.ObjectRef value;
    public final Activity activity;
    public final int theme;
    public final Function1 onPick;
    public final TextView view;
    public final boolean dark;
    public final String hint;

    public DateTimePickerClickListener(boolean isDate, Ref.ObjectRef value, Activity activity, int theme, Function1 onPick, TextView view, boolean dark, String hint) {
        this.isDate = isDate;
        this.value = value;
        this.activity = activity;
        this.theme = theme;
        this.onPick = onPick;
        this.view = view;
        this.dark = dark;
        this.hint = hint;
    }

    @Override
    public void onClick(View v) {
        Calendar now = Calendar.getInstance();
        String current = (String) value.element;
        if (isDate) {
            // Holds the month 1-based like the stored text; the dialog wants it 0-based, hence
            // ymd[1] - 1 below and m + 1 on the way back.
            int[] ymd = {now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)};
            parseInto(current, "-", ymd);
            new DatePickerDialog(activity, theme, (picker, y, m, d) ->
                    picked(String.format(Locale.US, "%04d-%02d-%02d", y, m + 1, d)), ymd[0], ymd[1] - 1, ymd[2]).show();
        } else {
            int[] hm = {now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)};
            // Text "9:5" gives {9, 5}; text "abc" keeps the current hour and minute.
            parseInto(current, ":", hm);
            new TimePickerDialog(activity, theme, (picker, h, m) ->
                    picked(String.format(Locale.US, "%02d:%02d", h, m)), hm[0], hm[1], true).show();
        }
    }

    private void picked(String text) {
        value.element = text;
        AlertFormViews.showDateValue(view, value, dark, hint);
        onPick.invoke(text);
    }

    /** Fills out with the numbers of a stored value; a part that does not parse keeps its default. */
    private static void parseInto(String text, String separator, int[] out) {
        if (text == null) {
            return;
        }
        // split takes a regular expression, and both "-" and ":" match literally. Parts beyond
        // out's length are ignored, and text with fewer parts leaves the rest at their defaults.
        String[] parts = text.trim().split(separator);
        for (int i = 0; i < parts.length && i < out.length; i++) {
            try {
                out[i] = Integer.parseInt(parts[i].trim());
            } catch (NumberFormatException ignored) {
                // Keeps today's value.
            }
        }
    }
}
