package com.hp.mvisor.adm.service;

import com.hp.mvisor.misc.eventlog.EventLogArea;
import com.hp.mvisor.misc.eventlog.EventLogDTO;

import java.util.List;

/**
 * The event logs. Both methods return a list the caller may reorder.
 */
public interface EventService {

    List<EventLogDTO> getEventLogsByArea(EventLogArea area);

    /**
     * Gets the area's events logged at or after the given time, in epoch milliseconds.
     */
    List<EventLogDTO> getEventLogsByAreaAndBeforeTime(EventLogArea area, long time);
}
