/*
 * Mutable holder for the four dashboard lists, filled through setters after construction. Each
 * list stays null until its setter runs, and the lists are stored and returned as given, with no
 * copy.
 */
package com.hp.mvisor.misc.stats;

import com.hp.mvisor.misc.endpoint.EndpointDevice;

import java.util.List;

/**
 * The dashboard: devices, failed sessions, session counts and target servers.
 */
public class DashboardDTO {

    /**
     * The test expects the very list instance that the endpoint service returned.
     */
    private List<EndpointDevice> endpointDeviceList;

    private List<FailedCountDTO> failedCount;

    /**
     * Holds SessionStatsEventsDTO state tallies; the test reads the failed count from the first
     * element.
     */
    private List<SessionStatsEventsDTO> sessionStatsImpl;

    private List<TargetServerDTO> targetServerData;

    public List<EndpointDevice> getEndpointDeviceList() {
        return endpointDeviceList;
    }

    public void setEndpointDeviceList(List<EndpointDevice> endpointDeviceList) {
        this.endpointDeviceList = endpointDeviceList;
    }

    public List<FailedCountDTO> getFailedCount() {
        return failedCount;
    }

    public void setFailedCount(List<FailedCountDTO> failedCount) {
        this.failedCount = failedCount;
    }

    public List<SessionStatsEventsDTO> getSessionStatsImpl() {
        return sessionStatsImpl;
    }

    public void setSessionStatsImpl(List<SessionStatsEventsDTO> sessionStatsImpl) {
        this.sessionStatsImpl = sessionStatsImpl;
    }

    public List<TargetServerDTO> getTargetServerData() {
        return targetServerData;
    }

    public void setTargetServerData(List<TargetServerDTO> targetServerData) {
        this.targetServerData = targetServerData;
    }
}
