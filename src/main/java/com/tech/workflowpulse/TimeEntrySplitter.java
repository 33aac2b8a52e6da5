/*
 * Splits time-entry JSON records at local midnight so that each output record covers at most one
 * calendar day, with its own fromTime, toTime, date and loggedHours. splitTimeEntries walks the
 * input array, parses both ends with the offset formatter, and steps a cursor from midnight to
 * midnight in fromTime's zone. Each slice is built by cloneWithRecomputedHours, which uses
 * hoursBetween for its hours. Entries that end at or before their start pass through with zero
 * hours, and rows that throw are left out of the output.
 */
package com.tech.workflowpulse;

import java.time.Duration;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimeEntrySplitter {

    private static final DateTimeFormatter ISO_OFFSET = DateTimeFormatter.ISO_OFFSET_DATE_TIME;

    /**
     * Returns zero for empty or reversed intervals; otherwise counts whole seconds only and
     * divides by 3600, e.g. 23:58:44 to 00:00:00 is 76 s, about 0.0211 h.
     */
    public static double hoursBetween(ZonedDateTime start, ZonedDateTime end) {
        if (end.isBefore(start) || end.isEqual(start)) return 0.0;
        long seconds = Duration.between(start, end).getSeconds();

        return seconds / 3600.0;
    }

    /**
     * Tracing the first demo entry, 23:58:44 to 00:01:08 the next day: the next midnight is 00:00
     * on the 25th, toTime is after it, so a 76 s slice is emitted; the cursor moves there, the
     * next midnight is on the 26th, and a final 68 s slice ends the loop.
     */
    public static JSONArray splitTimeEntries(JSONArray existingData) {
        JSONArray newData = new JSONArray();

        for (int i = 0; i < existingData.length(); i++) {
            JSONObject entry = existingData.getJSONObject(i);

            try {
                ZonedDateTime fromTime = ZonedDateTime.parse(entry.getString("fromTime"), ISO_OFFSET);
                ZonedDateTime toTime   = ZonedDateTime.parse(entry.getString("toTime"),   ISO_OFFSET);

                // If entry is invalid or zero-length, pass through but normalize loggedHours and date
                if (!toTime.isAfter(fromTime)) {
                    // Copying through a string round-trip builds a separate object, so the input
                    // entry is left unchanged.
                    JSONObject copy = new JSONObject(entry.toString());
                    copy.put("loggedHours", 0.0);
                    copy.put("date", toTime.format(ISO_OFFSET));
                    newData.put(copy);
                    continue;
                }

                ZoneId zone = fromTime.getZone();
                ZonedDateTime cursorStart = fromTime;

                while (true) {
                    // Next midnight in the SAME zone (handles DST correctly)
                    ZonedDateTime nextMidnight = cursorStart.toLocalDate().plusDays(1).atStartOfDay(zone);

                    // Strict isAfter means an entry ending exactly at midnight ends with that
                    // slice instead of adding an empty next-day slice.
                    if (toTime.isAfter(nextMidnight)) {
                        // Slice [cursorStart, nextMidnight]
                        JSONObject part = cloneWithRecomputedHours(entry, cursorStart, nextMidnight);
                        newData.put(part);
                        cursorStart = nextMidnight;
                        // continue to next day segment
                    } else {
                        // Final slice [cursorStart, toTime]
                        JSONObject part = cloneWithRecomputedHours(entry, cursorStart, toTime);
                        newData.put(part);
                        break;
                    }
                }
            } catch (Exception e) {
                // The failing row is dropped, and later rows are still processed.
                e.printStackTrace(); // keep going on bad row
            }
        }

        return newData;
    }

    private static JSONObject cloneWithRecomputedHours(JSONObject original, ZonedDateTime sliceFrom, ZonedDateTime sliceTo) {
        JSONObject obj = new JSONObject(original.toString());
        obj.put("fromTime", sliceFrom.format(ISO_OFFSET));
        obj.put("toTime",   sliceTo.format(ISO_OFFSET));
        // date takes the slice end, so a slice that stops at midnight is dated 00:00 of the
        // following day.
        obj.put("date",     sliceTo.format(ISO_OFFSET));
        obj.put("loggedHours", hoursBetween(sliceFrom, sliceTo));
        return obj;
    }

    /**
     * The first entry crosses midnight and yields two slices; the second stays within one day and
     * yields one 8-second slice.
     */
    public static void main(String[] args) {
        // Demo: cross-midnight splitting
        JSONArray arr = new JSONArray();
        arr.put(new JSONObject()
                .put("date", "2025-08-24T23:59:00+05:30")
                .put("resourceID", "162b9dab-72b9-4992-85ec-7b49c1376bbf")
                .put("loggedHours", 0)
                .put("fromTime", "2025-08-24T23:58:44+05:30")
                .put("isFromTracker", true)
                .put("comment", "enter")
                .put("workItemID", "a4e0ff64-d31f-4b50-9870-0888bd5aef33")
                .put("toTime", "2025-08-25T00:01:08+05:30")
                .put("isBillable", true));

        arr.put(new JSONObject()
                .put("date", "2025-08-25T00:01:08+05:30")
                .put("resourceID", "162b9dab-72b9-4992-85ec-7b49c1376bbf")
                .put("loggedHours", 0)
                .put("fromTime", "2025-08-25T00:01:00+05:30")
                .put("isFromTracker", true)
                .put("comment", "enter")
                .put("workItemID", "a4e0ff64-d31f-4b50-9870-0888bd5aef33")
                .put("toTime", "2025-08-25T00:01:08+05:30")
                .put("isBillable", true));

        JSONArray out = splitTimeEntries(arr);
        System.out.println(out.toString(2));
    }
}
