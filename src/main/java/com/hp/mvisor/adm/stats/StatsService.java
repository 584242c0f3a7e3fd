package com.hp.mvisor.adm.stats;

import com.hp.mvisor.misc.agent.AgentStatistics;
import com.hp.mvisor.misc.agent.MonitorStatistics;
import com.hp.mvisor.misc.config.DefaultMonitorConfig;
import com.hp.mvisor.misc.endpoint.EndpointDevice;
import com.hp.mvisor.misc.eventlog.EventLogDTO;
import com.hp.mvisor.misc.stats.DashboardDTO;
import com.hp.mvisor.misc.stats.FailedCountDTO;
import com.hp.mvisor.misc.stats.SessionStatsEventsDTO;
import com.hp.mvisor.misc.stats.SessionStatsImpl;
import com.hp.mvisor.misc.stats.TargetServerDTO;

import java.util.List;
import java.util.Set;

/**
 * Statistics of the sessions, agents and dashboard.
 */
public interface StatsService {

    /**
     * Gets the statistics of all sessions.
     */
    Set<MonitorStatistics> getSessionStats();

    /**
     * Gets the statistics of the session with the given name.
     */
    MonitorStatistics getSessionStats(String sessionName);

    /**
     * Gets the statistics of all agents.
     */
    Set<AgentStatistics> getAgentStats();

    /**
     * Gets the statistics of the agent with the given name.
     */
    AgentStatistics getAgentStats(String agentName);

    /**
     * Gets the statistics of the named session on the named agent.
     */
    MonitorStatistics getSessionStats(String agentName, String sessionName);

    List<EventLogDTO> processsEvents();

    List<SessionStatsImpl> getSessionStatsByTime(long time);

    List<EventLogDTO> getDashboardData();

    List<EndpointDevice> getEndPointDevice();

    List<SessionStatsEventsDTO> getAllSessions(List<DefaultMonitorConfig> totalSessions);

    List<FailedCountDTO> getFailedSessions();

    List<TargetServerDTO> getTargetServerDetails(List<DefaultMonitorConfig> sessions);

    DashboardDTO getDashboard();
}
