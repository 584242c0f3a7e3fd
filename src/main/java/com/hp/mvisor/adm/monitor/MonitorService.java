/*
 * Declares the tap operations: a map of all sessions keyed by id, one session's statistics, the
 * filters of each given session keyed by id, and the capture sessions' configurations.
 */
package com.hp.mvisor.adm.monitor;

import com.hp.mvisor.common.config.MonitorOperationException;
import com.hp.mvisor.common.config.MonitorSession;
import com.hp.mvisor.misc.agent.MonitorStatistics;
import com.hp.mvisor.misc.config.DefaultMonitorConfig;
import com.hp.mvisor.misc.config.FiltersDTO;
import com.hp.mvisor.misc.config.SessionId;

import java.util.List;
import java.util.Map;

/**
 * The tap sessions and their traffic.
 */
public interface MonitorService {

    Map<SessionId, MonitorSession> allTaps();

    /**
     * Fails with a MonitorOperationException that carries an error code.
     */
    MonitorStatistics getTapStats(SessionId id) throws MonitorOperationException;

    Map<SessionId, List<FiltersDTO>> getMonitorTraffic(List<DefaultMonitorConfig> sessions);

    List<DefaultMonitorConfig> captureSessions();
}
