/*
 * Checks that splitTimeEntries cuts each entry at every local midnight into one object per day.
 * Each slice copies the comment, sets date to the slice end and recomputes loggedHours from its
 * own span, and the input array is left unchanged. An entry ending exactly at midnight stays
 * whole, a reversed entry passes through with zero hours, and a row missing a time is dropped.
 */
package com.tech.workflowpulse;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class TimeEntrySplitterTest {

    private static JSONObject entry(String from, String to) {
        // loggedHours is fixed at 9, which matches no expected slice, so the asserts show the
        // value is recomputed rather than copied.
        return new JSONObject().put("fromTime", from).put("toTime", to).put("comment", "work").put("loggedHours", 9);
    }

    private static void assertSlice(JSONObject slice, String from, String to, double hours) {
        assertEquals(from, slice.getString("fromTime"));
        assertEquals(to, slice.getString("toTime"));
        // date must equal the full end timestamp of the slice, not only its day part.
        assertEquals(to, slice.getString("date"));
        assertEquals(hours, slice.getDouble("loggedHours"), 1e-9);
        assertEquals("work", slice.getString("comment"));
    }

    @Test
    void entryAcrossTwoMidnightsGivesOneSlicePerDay() {
        // 22:00 to 01:30 two days later in +05:30 gives 2 hours to the first midnight, a full
        // 24-hour day, then 1.5 hours, or 27.5 in total.
        JSONArray input = new JSONArray().put(entry("2025-08-24T22:00:00+05:30", "2025-08-26T01:30:00+05:30"));
        String before = input.toString();

        JSONArray out = TimeEntrySplitter.splitTimeEntries(input);

        assertEquals(3, out.length());
        assertSlice(out.getJSONObject(0), "2025-08-24T22:00:00+05:30", "2025-08-25T00:00:00+05:30", 2.0);
        assertSlice(out.getJSONObject(1), "2025-08-25T00:00:00+05:30", "2025-08-26T00:00:00+05:30", 24.0);
        assertSlice(out.getJSONObject(2), "2025-08-26T00:00:00+05:30", "2025-08-26T01:30:00+05:30", 1.5);
        // Comparing the serialised input shows the split builds new objects instead of editing the
        // originals.
        assertEquals(before, input.toString());
    }

    @Test
    void entryEndingExactlyAtMidnightStaysOneSlice() {
        JSONArray out = TimeEntrySplitter.splitTimeEntries(
                new JSONArray().put(entry("2025-08-24T23:00:00+05:30", "2025-08-25T00:00:00+05:30")));

        assertEquals(1, out.length());
        // An end exactly at midnight adds no zero-length slice after it.
        assertSlice(out.getJSONObject(0), "2025-08-24T23:00:00+05:30", "2025-08-25T00:00:00+05:30", 1.0);
    }

    @Test
    void reversedEntryPassesWithZeroHoursAndBadRowIsDropped() {
        JSONObject noToTime = new JSONObject().put("fromTime", "2025-08-24T10:00:00+05:30");
        JSONArray input = new JSONArray()
                .put(entry("2025-08-24T10:00:00+05:30", "2025-08-24T09:00:00+05:30"))
                .put(noToTime)
                .put(entry("2025-08-24T11:00:00+05:30", "2025-08-24T11:30:00+05:30"));

        JSONArray out = TimeEntrySplitter.splitTimeEntries(input);

        // Three rows in and two out: the row with no toTime is dropped, and its neighbours still
        // come through in order.
        assertEquals(2, out.length());
        // The reversed entry keeps both times as given and reports 0 hours instead of a negative
        // value.
        assertSlice(out.getJSONObject(0), "2025-08-24T10:00:00+05:30", "2025-08-24T09:00:00+05:30", 0.0);
        assertSlice(out.getJSONObject(1), "2025-08-24T11:00:00+05:30", "2025-08-24T11:30:00+05:30", 0.5);
    }
}
