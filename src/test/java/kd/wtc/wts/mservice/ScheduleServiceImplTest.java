/*
 * Checks the in-memory service against a roster synced before each test: file 1 days 1–3 and file
 * 2 days 4–5 for person 10, file 3 day 3 for person 20, all with shift a. JUnit creates a new
 * instance per test, so each test starts from that roster.
 */
package kd.wtc.wts.mservice;

import static org.junit.Assert.*;

import java.util.*;

import org.junit.Test;

public class ScheduleServiceImplTest {

    private final ScheduleServiceImpl service = new ScheduleServiceImpl();

    /** Syncs days file * 10 + day of 2026-01; file 3 is person 20's, others 10's. */
    private Map<String, Object> sync(boolean stop, String rule, String shiftId, int... fileDays) {
        List<Map<String, String>> days = new ArrayList<>();
        for (int fileDay : fileDays) {
            Map<String, String> day = new HashMap<>();
            // The tens digit is the file and the units digit the day, so 24 means file 2 on
            // 2026-01-04.
            day.put("attfileboid", "" + fileDay / 10);
            day.put("personid", fileDay > 30 ? "20" : "10");
            day.put("rosterdate", "2026-01-0" + fileDay % 10);
            day.put("shiftid", shiftId);
            days.add(day);
        }
        return service.syncRosterByAttFile(stop, days, Collections.singletonMap("duplicationRule", rule));
    }

    private static Date date(int day) {
        return java.sql.Date.valueOf("2026-01-0" + day);
    }

    /** Rosters as text, days of the month only. */
    private static String dates(Object rosters) {
        // The year-month prefix and each innermost {...} row map are removed, so a file with days
        // 02 and 03 prints as 1={02, 03} and an empty roster as just its id.
        return (rosters + "").replaceAll("2026-01-|=\\{[^{}]*}", "");
    }

    {
        sync(true, null, "a", 11, 12, 13, 24, 25, 33);
    }

    @Test
    public void queryRosterDataIncludesBothEnds() {
        assertEquals("{1={02, 03}, 9}", dates(service.queryRosterDataByFileIds(Arrays.asList(1L, 9L), date(2), date(3))));
        assertEquals("{10={03, 04}}", dates(service.queryRosterDataByPersonIds(Arrays.asList(10L), date(3), date(4))));
    }

    @Test
    public void syncDuplicateStopsSkipsOrReplaces() {
        // Day 6 is new and written with b, then day 1 clashes with no rule, so the batch stops and
        // fails.
        assertEquals(false, sync(true, null, "b", 16, 11).get("success"));
        sync(true, "skip", "c", 16, 11);
        sync(true, "replace", "d", 12);
        sync(false, null, "e", 13);
        // Days 1–6 end as a, d, e, a, a, b: the skip batch changed nothing, and e replaced day 3
        // because stopping was off.
        assertEquals("adeaab", service.queryRosterDataByPersonId(10L, date(1), date(6)).values().stream().map(day -> day.get("shiftid") + "").reduce("", String::concat));
    }

    @Test
    public void queryScheduleInfoLeavesOutOthers() {
        Set<Long> fileIds = new HashSet<>(Arrays.asList(1L, 2L, 3L, 9L));
        assertEquals("{1={01, 02, 03}, 2={04, 05}}", dates(service.queryScheduleInfoByAttFileBoId(10L, "", fileIds)));
        assertEquals("{3={03}}", dates(service.queryScheduleInfoByPersonId(20L, "", fileIds)));
        // File 9 was never synced, so it is left out.
        assertEquals("[1, 2, 3]", service.queryScheduleInfoByPersonIdAndFileBoId(20L, "", fileIds, Arrays.asList(10L)).keySet() + "");
    }

    @Test
    public void isShiftPeriodOverlapSkipsTouching() {
        List<Map<String, Object>> periods = new ArrayList<>();
        for (int[] span : new int[][] {{9, 12}, {11, 13}, {13, 14}}) {
            Map<String, Object> period = new HashMap<>();
            period.put("bizKey", "" + span[0]);
            period.put("startDate", new Date(span[0]));
            period.put("endDate", new Date(span[1]));
            periods.add(period);
        }
        // Spans 9–12 and 11–13 overlap; 13–14 only touches 11–13, so it is false.
        assertEquals("{11=true, 13=false, 9=true}", new TreeMap<>(service.isShiftPeriodOverlap(periods)) + "");
    }
}
