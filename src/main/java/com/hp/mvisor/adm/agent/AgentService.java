/*
 * Declares the agent operations: listing every agent, then getting one agent's statistics over a
 * list of session ids, or one session's statistics on one agent.
 */
package com.hp.mvisor.adm.agent;

import com.hp.api.Id;
import com.hp.mvisor.common.agent.AgentOperationException;
import com.hp.mvisor.misc.agent.Agent;
import com.hp.mvisor.misc.agent.AgentStatistics;
import com.hp.mvisor.misc.agent.MonitorStatistics;
import com.hp.mvisor.misc.config.SessionId;

import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * The capture agents and their statistics.
 */
public interface AgentService {

    Set<Agent> getAllAgents();

    /**
     * Session ids come as typed UUID ids, the form DefaultMonitorConfig.getId returns.
     */
    AgentStatistics getAgentStats(Agent agent, List<Id<SessionId, UUID>> sessions) throws AgentOperationException;

    MonitorStatistics getSessionStats(Agent agent, Id<SessionId, UUID> session) throws AgentOperationException;
}
