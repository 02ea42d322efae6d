/*
 * Checks rules the scheduler derives rather than copies: where a moment lands in pixels on a
 * timeline with hidden non-business cells, the business flag and color of any cell with handler
 * overrides, how the cell table sent to the client is reduced, and the month, week and day time
 * header groups. Each test builds a scheduler subclass, posts an Init callback through Client with
 * a header from SchedulerTest.header(), and then reads either the scheduler's own state or the
 * JSON reply.
 */
package org.norterix.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.norterix.date.DateTime;
import org.norterix.json.JSONArray;
import org.norterix.json.JSONObject;
import org.norterix.ui.args.scheduler.BeforeCellRenderArgs;
import org.norterix.ui.enums.UpdateType;

class SchedulerRulesTest {

    private static DateTime d(String s) {
        return DateTime.parseString(s);
    }

    /**
     * A scheduler whose Init asks for a full update, so the reply carries the timeline, the time
     * headers and the cell table.
     */
    private static NorteRixScheduler full() {
        return new NorteRixScheduler() {
            @Override public void onInit() { update(UpdateType.FULL); }
        };
    }

    /**
     * Posts Init with no parameters and returns the parsed reply.
     */
    private static JSONObject init(NorteRixScheduler s, JSONObject header) {
        return Client.post(s::process, Client.callback("Init", header, null));
    }

    @Test
    void pixelsOfMomentsOnATimelineWithGaps() {
        // Business hours of Friday 5th and Monday 8th: cells 0-8 and 9-17, 40 px each.
        NorteRixScheduler s = full();
        init(s, SchedulerTest.header().put("startDate", "2024-01-05").put("days", 4).put("showNonBusiness", false));
        // 08:00 comes before the first visible cell (09:00), so it maps to the start of the
        // timeline.
        assertEquals(0, s.getPixels(d("2024-01-05T08:00:00")).getLeft());
        // 10:30 falls in cell 1 (10:00 to 11:00), which starts at 40 px; half of its 40 px adds
        // 20, giving 60.
        assertEquals(60, s.getPixels(d("2024-01-05T10:30:00")).getLeft());
        assertEquals(40, s.getPixels(d("2024-01-05T10:00:00")).getLeft());
        // Friday's last cell ends at 18:00, after 9 cells of 40 px: 360.
        assertEquals(360, s.getPixels(d("2024-01-05T18:00:00")).getLeft());
        // Saturday noon lies in a hidden gap, so it maps to where the next visible cell (Monday
        // 09:00, cell 9) starts: 9 × 40 = 360.
        assertEquals(360, s.getPixels(d("2024-01-06T12:00:00")).getLeft());
        // 17:45 Monday is in cell 17, which starts at 17 × 40 = 680; 45 of its 60 minutes add 30
        // px, giving 710.
        assertEquals(710, s.getPixels(d("2024-01-08T17:45:00")).getLeft());
        // Tuesday is past the 4 days shown, so it maps to the end of all 18 cells: 720.
        assertEquals(720, s.getPixels(d("2024-01-09T10:00:00")).getLeft());
    }

    @Test
    void businessCells() {
        NorteRixScheduler s = new NorteRixScheduler() {
            // Colors are only checked below with CSS-only output turned off.
            @Override public void onPrepare() { setCssOnly(false); }
            @Override public void onBeforeCellRender(BeforeCellRenderArgs a) {
                // Noon is inside business hours, so this flips a business cell to non-business
                // without setting a color.
                if (a.getStart().getHour() == 12) { a.setBusiness(false); }
                // 20:00 is outside business hours; it is made business and given its own color.
                if (a.getStart().getHour() == 20) { a.setBackgroundColor("#ccc"); a.setBusiness(true); }
            }
        };
        Client.post(s::process, Client.callback("Init", SchedulerTest.header(), null));

        // getCell is asked for ranges on the 5th to the 13th, outside the 2 days from 2024-01-01
        // that Init shows.
        assertTrue(s.getCell(d("2024-01-05T09:00:00"), d("2024-01-05T10:00:00"), "R1").isBusiness());
        assertFalse(s.getCell(d("2024-01-05T18:00:00"), d("2024-01-05T19:00:00"), "R1").isBusiness());
        assertFalse(s.getCell(d("2024-01-05T08:00:00"), d("2024-01-05T09:00:00"), "R1").isBusiness());
        assertFalse(s.getCell(d("2024-01-06T10:00:00"), d("2024-01-06T11:00:00"), "R1").isBusiness());
        // A whole weekday counts as business, and a whole Saturday does not; a week from Saturday
        // holds weekdays and so counts as business.
        assertTrue(s.getCell(d("2024-01-05T00:00:00"), d("2024-01-06T00:00:00"), "R1").isBusiness());
        assertFalse(s.getCell(d("2024-01-06T00:00:00"), d("2024-01-07T00:00:00"), "R1").isBusiness());
        assertTrue(s.getCell(d("2024-01-06T00:00:00"), d("2024-01-13T00:00:00"), "R1").isBusiness());
        // Business cells get "#ffffff" and non-business cells "yellow".
        assertEquals("#ffffff", s.getCell(d("2024-01-05T10:00:00"), d("2024-01-05T11:00:00"), "R1").getColor());
        assertEquals("yellow", s.getCell(d("2024-01-05T07:00:00"), d("2024-01-05T08:00:00"), "R1").getColor());

        CellTableCell flipped = s.getCell(d("2024-01-05T12:00:00"), d("2024-01-05T13:00:00"), "R1");
        assertFalse(flipped.isBusiness());
        // Making a cell non-business in the handler also gives it the non-business color, since no
        // color was set.
        assertEquals("yellow", flipped.getColor());
        CellTableCell colored = s.getCell(d("2024-01-05T20:00:00"), d("2024-01-05T21:00:00"), "R1");
        assertTrue(colored.isBusiness());
        assertEquals("#ccc", colored.getColor());
    }

    /**
     * Builds a scheduler with three rooms and three one-day cells (cellDuration 1440) from start,
     * lets the given handler change each cell, and returns the Init reply.
     */
    private static JSONObject cellTable(String start, BeforeCellHandler handler) {
        NorteRixScheduler s = new NorteRixScheduler() {
            @Override public void onInit() {
                getResources().add("Room 1", "R1");
                getResources().add("Room 2", "R2");
                getResources().add("Room 3", "R3");
                update(UpdateType.FULL);
            }
            @Override public void onBeforeCellRender(BeforeCellRenderArgs a) { handler.render(a); }
        };
        JSONObject header = SchedulerTest.header().put("startDate", start).put("days", 3).put("scale", "Day").put("cellDuration", 1440);
        return Client.post(s::process, Client.callback("Init", header, null));
    }

    /**
     * Lets each case in cellTableReduction pass its cell handler as a lambda.
     */
    interface BeforeCellHandler {
        void render(BeforeCellRenderArgs args);
    }

    @Test
    void cellTableReduction() {
        // Friday to Sunday: the same in every row, so only row 0 is sent, less the default.
        JSONObject r = cellTable("2024-01-05", a -> { });
        JSONObject config = r.getJSONObject("CellConfig");
        assertTrue(config.getBoolean("vertical"));
        assertFalse(config.getBoolean("horizontal"));
        // The default holds the most common value: Friday is business, Saturday and Sunday are
        // not, so the default is 0 and only Friday's column differs.
        assertEquals(0, config.getJSONObject("default").getInt("business"));
        // Keys are column_row, so "0_0" is Friday in row 0; the rows below it are implied by
        // "vertical".
        assertEquals("{\"0_0\":{\"business\":1}}", r.getJSONObject("CellProperties").toString());

        // Room 2 is closed all days: the same in every column, so only column 0 is sent.
        r = cellTable("2024-01-08", a -> a.setBusiness(!"R2".equals(a.getResourceId())));
        config = r.getJSONObject("CellConfig");
        assertFalse(config.getBoolean("vertical"));
        assertTrue(config.getBoolean("horizontal"));
        assertEquals(1, config.getJSONObject("default").getInt("business"));
        // "0_1" is Monday in row 1 (R2), standing for the whole row because of "horizontal".
        assertEquals("{\"0_1\":{\"business\":0}}", r.getJSONObject("CellProperties").toString());

        // One cell differs: every cell but the default ones is sent.
        r = cellTable("2024-01-08", a -> a.setInnerHTML("R2".equals(a.getResourceId()) && a.getStart().getDay() == 9 ? "x" : null));
        config = r.getJSONObject("CellConfig");
        assertFalse(config.getBoolean("vertical") || config.getBoolean("horizontal"));
        assertEquals(1, r.getJSONObject("CellProperties").length());
        // "1_1" is Tuesday the 9th (column 1) for R2 (row 1), the only cell with text; the table
        // keeps its full 3 × 3 size.
        assertEquals("x", r.getJSONObject("CellProperties").getJSONObject("1_1").getString("html"));
        assertEquals(3, config.getInt("x"));
        assertEquals(3, config.getInt("y"));

        // Different non-ASCII text tells cells apart as well.
        r = cellTable("2024-01-08", a -> a.setInnerHTML("R2".equals(a.getResourceId()) && a.getStart().getDay() == 9 ? "\u00f6" : "\u00e4"));
        assertEquals("\u00f6", r.getJSONObject("CellProperties").getJSONObject("1_1").getString("html"));
    }

    @Test
    void weekAndMonthGroups() {
        JSONArray headers = new JSONArray().put(new JSONObject().put("groupBy", "Month")).put(new JSONObject().put("groupBy", "Week"))
                .put(new JSONObject().put("groupBy", "Day").put("format", "yyyy-MM-dd"));
        // 40 days from Monday 29 January run to Saturday 9 March, one day-wide cell of 40 px each.
        JSONObject header = SchedulerTest.header().put("startDate", "2024-01-29").put("days", 40).put("scale", "Day")
                .put("cellDuration", 1440).put("timeHeaders", headers);
        JSONObject r = init(full(), header);

        JSONArray months = Client.row(r.getJSONArray("TimeHeader"), 0);
        assertEquals(3, months.length());
        assertEquals("January 2024", months.getJSONObject(0).getString("innerHTML"));
        // January holds the 29th to the 31st: 3 cells × 40 = 120 px.
        assertEquals(120, months.getJSONObject(0).getInt("width"));
        assertEquals("February 2024", months.getJSONObject(1).getString("innerHTML"));
        assertEquals(120, months.getJSONObject(1).getInt("left"));
        // 2024 is a leap year, so February has 29 days of 40 px, starting where January ends.
        assertEquals(29 * 40, months.getJSONObject(1).getInt("width"));
        // March holds the 1st to the 8th, and its end is the end of the 40 days.
        assertEquals("2024-03-09T00:00:00", months.getJSONObject(2).getString("end"));

        JSONArray weeks = Client.row(r.getJSONArray("TimeHeader"), 1);
        // Weeks from Monday: 29 Jan, 5, 12, 19 and 26 Feb, and 4 Mar, labelled by ISO week number
        // 5 to 10.
        assertEquals(6, weeks.length());
        assertEquals("5", weeks.getJSONObject(0).getString("innerHTML"));
        assertEquals(280, weeks.getJSONObject(0).getInt("width"));
        assertEquals("2024-02-05T00:00:00", weeks.getJSONObject(1).getString("start"));
        assertEquals("10", weeks.getJSONObject(5).getString("innerHTML"));
        // The last week holds only 4 to 8 March: 5 days × 40 = 200 px.
        assertEquals(200, weeks.getJSONObject(5).getInt("width"));
        assertEquals("2024-01-30", Client.row(r.getJSONArray("TimeHeader"), 2).getJSONObject(1).getString("innerHTML"));

        // With weeks from Sunday the first week ends on Sunday 4th, still ISO week 5.
        r = init(full(), header.put("weekStarts", "0"));
        weeks = Client.row(r.getJSONArray("TimeHeader"), 1);
        assertEquals("2024-02-04T00:00:00", weeks.getJSONObject(0).getString("end"));
        assertEquals("5", weeks.getJSONObject(0).getString("innerHTML"));
        assertEquals("6", weeks.getJSONObject(1).getString("innerHTML"));
    }
}
