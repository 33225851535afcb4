/*
 * Holds attendance-file rosters in memory and answers schedule queries from them.
 * syncRosterByAttFile is the only writer: it stores each shift row under its file and date and
 * records the file's person, and every query reads those two maps. Dates are keyed as yyyy-MM-dd
 * strings, whose text order matches date order, so range queries can use TreeMap.subMap.
 */
package kd.wtc.wts.mservice;

import java.util.*;
import java.util.stream.Collectors;

import kd.wtc.wts.mservice.api.IScheduleService;

/** Keeps attendance files' persons and rosters in memory. */
public class ScheduleServiceImpl implements IScheduleService {

    /**
     * A later sync row for the same file overwrites the person, so each file maps to one person.
     */
    private final Map<Long, Long> filePersons = new HashMap<>();

    /**
     * Rows per file are kept in date order; every file in filePersons has an entry here, because
     * sync creates the roster before it records the person.
     */
    private final Map<Long, TreeMap<String, Map<String, Object>>> rosters = new HashMap<>();

    @Override
    public Map<String, Map<String, Object>> queryScheduleInfoByAttFileBoId(Long personId, String bizKey, Set<Long> attFileBoIds) {
        return queryScheduleInfoByPersonIdAndFileBoId(personId, bizKey, attFileBoIds, Collections.emptyList());
    }

    @Override
    public Map<String, Map<String, Object>> queryScheduleInfoByPersonId(Long personId, String bizKey, Set<Long> boIds) {
        return queryScheduleInfoByPersonIdAndFileBoId(personId, bizKey, boIds, Collections.emptyList());
    }

    @Override
    public Map<String, Map<String, Object>> queryScheduleInfoByPersonIdAndFileBoId(Long personId, String bizKey, Set<Long> boIds, List<Long> personIds) {
        // Unknown ids are dropped rather than failing; each kept file's whole roster is copied
        // into a new map keyed by the id as text.
        return boIds.stream().filter(id -> filePersons.containsKey(id) && (filePersons.get(id).equals(personId) || personIds.contains(filePersons.get(id))))
                .collect(Collectors.toMap(String::valueOf, id -> new TreeMap<String, Object>(rosters.get(id))));
    }

    @Override
    public Map<String, Boolean> isShiftPeriodOverlap(List<Map<String, Object>> queryParam) {
        Map<String, Boolean> result = new HashMap<>();
        // Entries are compared by identity; an entry overlaps when another starts before it ends
        // and ends after it starts, so periods that only touch, like 11–13 and 13–14, don't
        // overlap.
        queryParam.forEach(period -> result.put((String) period.get(QP_BIZ_KEY), queryParam.stream().anyMatch(other -> other != period
                && ((Date) period.get(QP_START_DATE)).before((Date) other.get(QP_END_DATE))
                && ((Date) other.get(QP_START_DATE)).before((Date) period.get(QP_END_DATE)))));
        return result;
    }

    @Override
    public Map<String, Map<String, Object>> queryRosterDataByFileId(Long fileId, Date startDate, Date endDate) {
        // Both ends are inclusive and the result is a view of the stored roster; an unknown file
        // gives an empty map, and a start after the end makes subMap throw
        // IllegalArgumentException.
        return rosters.getOrDefault(fileId, new TreeMap<>()).subMap(String.format("%tF", startDate), true, String.format("%tF", endDate), true);
    }

    @Override
    public Map<Long, Map<String, Map<String, Object>>> queryRosterDataByFileIds(List<Long> fileIds, Date startDate, Date endDate) {
        // Collectors.toMap throws IllegalStateException if fileIds repeats an id.
        return fileIds.stream().collect(Collectors.toMap(id -> id, id -> queryRosterDataByFileId(id, startDate, endDate)));
    }

    @Override
    public Map<String, Map<String, Object>> queryRosterDataByPersonId(Long personId, Date startDate, Date endDate) {
        Map<String, Map<String, Object>> result = new TreeMap<>();
        // If two of the person's files hold the same date, which row is kept depends on HashMap
        // iteration order.
        filePersons.forEach((fileId, person) -> {
            if (person.equals(personId)) {
                result.putAll(queryRosterDataByFileId(fileId, startDate, endDate));
            }
        });
        return result;
    }

    @Override
    public Map<Long, Map<String, Map<String, Object>>> queryRosterDataByPersonIds(List<Long> personIds, Date startDate, Date endDate) {
        return personIds.stream().collect(Collectors.toMap(id -> id, id -> queryRosterDataByPersonId(id, startDate, endDate)));
    }

    @Override
    public Map<String, Object> syncRosterByAttFile(boolean stopWhenNoDuplicationRuleFound, List<Map<String, String>> shiftList, Map<String, Object> optionVariables) {
        Object rule = optionVariables.get("duplicationRule");
        Map<String, Object> result = new HashMap<>();
        for (Map<String, String> shift : shiftList) {
            Long fileId = Long.valueOf(shift.get("attfileboid"));
            String date = shift.get("rosterdate");
            Map<String, Map<String, Object>> roster = rosters.computeIfAbsent(fileId, id -> new TreeMap<>());
            // A clash with no rule stops the batch, but rows written earlier in it stay stored.
            if (roster.containsKey(date) && rule == null && stopWhenNoDuplicationRuleFound) {
                result.put("message", "No duplication rule: file " + fileId + ", " + date);
                break;
            }
            // Any rule other than "skip", and no rule when stopping is off, replaces the existing
            // row.
            if (!roster.containsKey(date) || !"skip".equals(rule)) {
                roster.put(date, new HashMap<>(shift));
                filePersons.put(fileId, Long.valueOf(shift.get("personid")));
            }
        }
        result.put("success", !result.containsKey("message"));
        return result;
    }
}
