/*
 * Declares a service for reading schedule and roster data by person or attendance-file ids,
 * sometimes limited to a date range, and for syncing roster entries from a list of string maps.
 * Every result is an untyped nested map rather than a value class. The string constants below give
 * key names for such maps, so callers and implementations must use these exact spellings. Only the
 * overlap check has a default body; every other method must be supplied by an implementation.
 */
package kd.wtc.wts.mservice.api;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Schedule Service Interface
 */
public interface IScheduleService {

    /**
     * Keys are case-sensitive literals, so changing a value breaks any map built or read with the
     * old spelling.
     */
    String IS_OFF = "isoff";

    String SHIFTID = "shiftid";

    /**
     * Name and code are separate keys, so one map can carry both forms of the date attribute.
     */
    String DATE_ATTRIBUTE_NAME = "dateattributename";

    String DATE_ATTRIBUTE_CODE = "dateattributecode";

    String HOLIDAY_ID_SET = "holidayidset";

    String HOLIDAY_NAME_SET = "holidaynameset";

    String IS_EXCEPTION = "isexception";

    /**
     * The QP_ values are camelCase, unlike the all-lowercase keys above, so no single case rule
     * fits both groups.
     */
    String QP_BIZ_KEY = "bizKey";

    String QP_START_DATE = "startDate";

    /**
     * Each range boundary pairs a date key with its own work-schedule id key, giving start and end
     * symmetric key sets.
     */
    String QP_START_DATE_WORK_SCHEDULE_ID = "startDateWorkScheduleId";

    String QP_END_DATE = "endDate";

    String QP_END_DATE_WORK_SCHEDULE_ID = "endDateWorkScheduleId";

    /**
     *
     * @param personId personId
     * @param bizKey bizKey
     * @param attFileBoIds attFileBoIds
     * @return Map
     */
    Map<String, Map<String, Object>> queryScheduleInfoByAttFileBoId(final Long personId, final String bizKey, final Set<Long> attFileBoIds);

    /**
     *
     * @param personId personId
     * @param bizKey biz key
     * @param boIds boIds
     * @return Map
     */
    Map<String, Map<String, Object>> queryScheduleInfoByPersonId(Long personId, String bizKey, Set<Long> boIds);

    /**
     *
     * @param personId personId
     * @param bizKey bizKey
     * @param boIds boIds
     * @param personIds personIds
     * @return Map
     */
    Map<String, Map<String, Object>> queryScheduleInfoByPersonIdAndFileBoId(Long personId, String bizKey, Set<Long> boIds, List<Long> personIds);

    /**
     * 查询时间段是否有交集
     * @param queryParam queryParam
     * @return Map
     */
    default Map<String, Boolean> isShiftPeriodOverlap(List<Map<String, Object>> queryParam){
        // Without an override this returns null, not an empty map, so callers must check for null
        // before reading any result.
        return null;
    }

    /**
     *
     * @param personId personId
     * @param startDate startDate
     * @param endDate endDate
     * @return Map
     */
    Map<String, Map<String, Object>> queryRosterDataByFileId(Long personId, Date startDate, Date endDate);

    /**
     * queryRosterDataByFileIds
     *
     * @param personIds personIds
     * @param startDate startDate
     * @param endDate   endDate
     * @return Map
     */
    Map<Long, Map<String, Map<String, Object>>> queryRosterDataByFileIds(List<Long> personIds, Date startDate, Date endDate);

    /**
     *
     * @param personId personId
     * @param startDate startDate
     * @param endDate endDate
     * @return Map
     */
    Map<String, Map<String, Object>> queryRosterDataByPersonId(Long personId, Date startDate, Date endDate);

    /**
     * queryRosterDataByPersonIds
     *
     * @param personIds personIds
     * @param startDate startDate
     * @param endDate   endDate
     * @return Map
     */
    Map<Long, Map<String, Map<String, Object>>> queryRosterDataByPersonIds(List<Long> personIds, Date startDate, Date endDate);

    /**
     * Sync roster data
     * @param stopWhenNoDuplicationRuleFound stopWhenNoDuplicationRuleFound
     * @param shiftList list of shift entries
     * @param optionVariables extensible variables
     * @return Map
     */
    Map<String, Object> syncRosterByAttFile(boolean stopWhenNoDuplicationRuleFound, List<Map<String, String>> shiftList, Map<String, Object> optionVariables);
}
