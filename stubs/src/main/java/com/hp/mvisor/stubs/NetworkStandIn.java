/*
 * Fills in-memory sets of agents, capture sessions, per-session filters, events and devices from
 * the whitespace-separated records of the data file when activate runs, so every query returns
 * empty results until it has run. The agent, monitor, event and endpoint methods all answer from
 * those collections. A session's packet total is the sum of its filters' packet counts, so a
 * session with no filter records reports zero packets.
 */
package com.hp.mvisor.stubs;

import com.hp.api.Id;
import com.hp.mvisor.adm.agent.AgentService;
import com.hp.mvisor.adm.monitor.MonitorService;
import com.hp.mvisor.adm.node.EndpointService;
import com.hp.mvisor.adm.service.EventService;
import com.hp.mvisor.common.agent.AgentOperationException;
import com.hp.mvisor.common.config.MonitorOperationException;
import com.hp.mvisor.common.config.MonitorSession;
import com.hp.mvisor.common.config.MonitorState;
import com.hp.mvisor.misc.agent.Agent;
import com.hp.mvisor.misc.agent.AgentStatistics;
import com.hp.mvisor.misc.agent.MonitorStatistics;
import com.hp.mvisor.misc.config.DefaultMonitorConfig;
import com.hp.mvisor.misc.config.FiltersDTO;
import com.hp.mvisor.misc.config.SessionId;
import com.hp.mvisor.misc.config.TapSink;
import com.hp.mvisor.misc.endpoint.EndpointDevice;
import com.hp.mvisor.misc.eventlog.EventLogArea;
import com.hp.mvisor.misc.eventlog.EventLogDTO;
import com.hp.util.ip.IpAddress;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.felix.scr.annotations.Activate;
import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Service;

/**
 * Stand-in, not the real services: in the full system these front the capture agents on other
 * hosts, the network controller that programs the taps and counts their flows, the endpoint
 * inventory and the event log store. This one serves all four from the data file named by the
 * system property mvisor.stubs.data, and contacts nothing.
 */
@Component
@Service
public class NetworkStandIn implements AgentService, MonitorService, EventService, EndpointService {

    private final Set<Agent> agents = new LinkedHashSet<Agent>();

    private final Map<SessionId, MonitorSession> sessions = new LinkedHashMap<SessionId, MonitorSession>();

    private final Map<SessionId, List<FiltersDTO>> filters = new HashMap<SessionId, List<FiltersDTO>>();

    private final List<EventLogDTO> events = new ArrayList<EventLogDTO>();

    private final List<EndpointDevice> devices = new ArrayList<EndpointDevice>();

    /**
     * Reads the data file, one record a line.
     */
    @Activate
    public void activate() throws IOException {
        for (String line : Files.readAllLines(Paths.get(System.getProperty("mvisor.stubs.data")))) {
            String[] f = line.replaceAll("#.*", "").trim().split("\\s+");
            switch (f[0]) {
                case "agent":
                    agents.add(new Agent(f[1], IpAddress.valueOf(f[2]), f[3]));
                    break;
                case "session":
                    SessionId id = SessionId.valueOf(f[1]);
                    sessions.put(id, new MonitorSession(new DefaultMonitorConfig(id.uid(), f[2],
                            MonitorState.valueOf(f[3]), new TapSink(IpAddress.valueOf(f[4])), f.length > 5 ? f[5] : null)));
                    break;
                case "filter":
                    filters.computeIfAbsent(SessionId.valueOf(f[1]), k -> new ArrayList<FiltersDTO>()).add(
                            new FiltersDTO(IpAddress.valueOf(f[2]), f[3], Integer.parseInt(f[4]), Long.parseLong(f[5])));
                    break;
                case "event":
                    events.add(new EventLogDTO(f[1], MonitorState.valueOf(f[2]), Long.valueOf(f[3]),
                            Integer.parseInt(f[4]), Integer.parseInt(f[5])));
                    break;
                case "device":
                    devices.add(new EndpointDevice(f[1], IpAddress.valueOf(f[2])));
                    break;
                case "":
                    break;
                default:
                    throw new IllegalArgumentException("Unknown record: " + line);
            }
        }
    }

    public Set<Agent> getAllAgents() {
        return agents;
    }

    public AgentStatistics getAgentStats(Agent agent, List<Id<SessionId, UUID>> ids) {
        long packets = 0;
        for (Id<SessionId, UUID> id : ids) {
            packets += packets(SessionId.valueOf(id.getValue().toString()));
        }
        return new AgentStatistics(agent.name(), ids.size(), packets);
    }

    public MonitorStatistics getSessionStats(Agent agent, Id<SessionId, UUID> uid) throws AgentOperationException {
        SessionId id = SessionId.valueOf(uid.getValue().toString());
        MonitorSession s = sessions.get(id);
        if (!agents.contains(agent) || s == null || !s.config().tapSink().sinkIp().equals(agent.ip())) {
            throw new AgentOperationException("Session " + id + " is not on agent " + agent.name());
        }
        return new MonitorStatistics(id, packets(id));
    }

    public Map<SessionId, MonitorSession> allTaps() {
        return sessions;
    }

    public MonitorStatistics getTapStats(SessionId id) throws MonitorOperationException {
        if (!sessions.containsKey(id)) {
            throw new MonitorOperationException("SESSION_NOT_FOUND", "No session " + id);
        }
        return new MonitorStatistics(id, packets(id));
    }

    public Map<SessionId, List<FiltersDTO>> getMonitorTraffic(List<DefaultMonitorConfig> configs) {
        Map<SessionId, List<FiltersDTO>> traffic = new HashMap<SessionId, List<FiltersDTO>>();
        for (DefaultMonitorConfig c : configs) {
            SessionId id = SessionId.valueOf(c.getId().getValue().toString());
            if (filters.containsKey(id)) {
                traffic.put(id, filters.get(id));
            }
        }
        return traffic;
    }

    public List<DefaultMonitorConfig> captureSessions() {
        List<DefaultMonitorConfig> configs = new ArrayList<DefaultMonitorConfig>();
        for (MonitorSession s : sessions.values()) {
            configs.add(s.config());
        }
        return configs;
    }

    public List<EndpointDevice> get() {
        return devices;
    }

    public List<EventLogDTO> getEventLogsByArea(EventLogArea area) {
        return new ArrayList<EventLogDTO>(events);
    }

    public List<EventLogDTO> getEventLogsByAreaAndBeforeTime(EventLogArea area, long time) {
        List<EventLogDTO> list = new ArrayList<EventLogDTO>();
        for (EventLogDTO e : events) {
            if (e.getTime() >= time) {
                list.add(e);
            }
        }
        return list;
    }

    /**
     * Sums the packets of the session's filters.
     */
    private long packets(SessionId id) {
        long count = 0;
        if (filters.containsKey(id)) {
            for (FiltersDTO f : filters.get(id)) {
                count += f.getPacketCount();
            }
        }
        return count;
    }
}
