package com.hp.mvisor.adm.stats.impl;

import com.hp.api.Id;
import com.hp.mvisor.adm.agent.AgentService;
import com.hp.mvisor.adm.monitor.MonitorService;
import com.hp.mvisor.adm.node.EndpointService;
import com.hp.mvisor.adm.service.EventService;
import com.hp.mvisor.adm.stats.StatsService;
import com.hp.mvisor.common.agent.AgentOperationException;
import com.hp.mvisor.common.config.MonitorOperationException;
import com.hp.mvisor.common.config.MonitorSession;
import com.hp.mvisor.common.config.MonitorState;
import com.hp.mvisor.common.stats.SessionStatsEvents;
import com.hp.mvisor.misc.MvisorLog;
import com.hp.mvisor.misc.agent.Agent;
import com.hp.mvisor.misc.agent.AgentStatistics;
import com.hp.mvisor.misc.agent.MonitorStatistics;
import com.hp.mvisor.misc.config.DefaultMonitorConfig;
import com.hp.mvisor.misc.config.FiltersDTO;
import com.hp.mvisor.misc.config.SessionId;
import com.hp.mvisor.misc.endpoint.EndpointDevice;
import com.hp.mvisor.misc.eventlog.EventLogArea;
import com.hp.mvisor.misc.eventlog.EventLogDTO;
import com.hp.mvisor.misc.stats.DashboardDTO;
import com.hp.mvisor.misc.stats.FailedCountDTO;
import com.hp.mvisor.misc.stats.SessionStatsEventsDTO;
import com.hp.mvisor.misc.stats.SessionStatsImpl;
import com.hp.mvisor.misc.stats.TargetServerDTO;
import com.hp.util.NamedThreadFactory;
import com.hp.util.ip.IpAddress;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.felix.scr.annotations.Activate;
import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Deactivate;
import org.apache.felix.scr.annotations.Reference;
import org.apache.felix.scr.annotations.ReferenceCardinality;
import org.apache.felix.scr.annotations.ReferencePolicy;
import org.apache.felix.scr.annotations.Service;
import org.slf4j.Logger;

/**
 * Component represents the Statistics Service manager
 *
 */
@Component
@Service
public class StatsManager implements StatsService {

    private static Logger log = MvisorLog.STATS.getLogger();

    /**
     * The AgentService.
     */
    @Reference(name = "AgentService",
            policy = ReferencePolicy.DYNAMIC,
            cardinality = ReferenceCardinality.MANDATORY_UNARY)
    private volatile AgentService agentSrvc;

    /**
     * The TapService service.
     */
    @Reference(name = "TapService",
            policy = ReferencePolicy.DYNAMIC,
            cardinality = ReferenceCardinality.MANDATORY_UNARY)
    private volatile MonitorService tapSrvc;

    /**
     * The Event service.
     */
    @Reference(name = "EventService",
            policy = ReferencePolicy.DYNAMIC,
            cardinality = ReferenceCardinality.MANDATORY_UNARY)
    private volatile EventService evs;

    /**
     * The EndPointService.
     */
    @Reference(name = "EndpointService",
            policy = ReferencePolicy.DYNAMIC,
            cardinality = ReferenceCardinality.MANDATORY_UNARY)
    private volatile EndpointService endpSrvc;

    /**
     * Constant which is used for agent managed information.
     */
    private static final String AGENT_FLAG = "Yes";

    /**
     * The executor.
     */
    private ScheduledExecutorService executor = null;

    /**
     * The dashboardData.
     */
    private volatile List<EventLogDTO> dashboardData;

    /**
     * The Runnable thread that updates dash board data
     */
    protected DashboardDataThread dataThread;

    /**
     * thread configuration constants
     */
    public static final long START_DELAY = 1;
    /**
     * With TIME_UNIT in minutes the dashboard refreshes every 3 minutes, the first time after 1
     * minute.
     */
    public static final long PERIOD = 3;
    public static final int CORE_POOL_SIZE = 1;
    public static final TimeUnit TIME_UNIT = TimeUnit.MINUTES;

    /**
     * The Scheduled Thread pool Name
     */
    public static final String THREAD_FACTORY_NAME = "MvisorDashboardPollDaemon";

    public static final String TAP_PACKETS = "tap_packets";

    /**
     * The Number String.
     */
    public static final String NUMBER = "number";

    /**
     * The worker thread pool.
     */
    private ExecutorService workers;

    /**
     * Number of threads in the worker pool.
     */
    private int workerCount = 5;

    /**
     * Activates this component.
     */
    @Activate
    public void activate() throws Exception {
        log.info("StatsManager activate() called.");

        // Scheduling happens only while no executor exists; deactivate shuts it down but leaves
        // the field set.
        if (executor == null) {
            // The task must exist before getDashboardData, which calls dataThread.fetch. The first
            // fetch fills dashboardData before the first scheduled run, one minute later.
            dataThread = createDashboardDataThread();
            getDashboardData();
            executor = createExecutor();
            executor.scheduleAtFixedRate(dataThread, START_DELAY, PERIOD, TIME_UNIT);
        }

        workers = Executors.newFixedThreadPool(workerCount,
                                               NamedThreadFactory.namedThreads("nv-dashboard-getFlowStats"));

        log.info("StatsManager activate() ended.");
    }

    /**
     * Deactivates this component.
     */
    @Deactivate
    public void deactivate() {
        log.info("StatsManager deactivate() called.");
        if (executor != null)
            executor.shutdownNow();

        if(workers != null) {
            workers.shutdown();
        }

    }

    /**
     * Called by {@link org.apache.felix.scr.Component}.
     *
     * @param aes the mvEndPoint service implementation.
     */
    void bindEndpointService(EndpointService aes) {
        // Keeps the first bound service; another one offered while one is set is ignored. The
        // other bind methods follow the same rule.
        if (!isNull(endpSrvc())) {
            return;
        }
        endpSrvc = aes;
    }

    /**
     * Called by {@link org.apache.felix.scr.Component}.
     *
     * @param aes the mvEndPoint service implementation.
     */
    void unbindEndpointService(EndpointService aes) {
        // Clears only when the unbound instance is the one held, compared by identity, so
        // unbinding an ignored second service keeps the first.
        if (endpSrvc() == aes) {
            endpSrvc = null;
        }
    }

    /**
     * Called by {@link org.apache.felix.scr.Component}.
     *
     * @param es the mvEvent service implementation.
     */
    void bindEventService(EventService es) {
        if (!isNull(evSrvc())) {
            return;
        }
        evs = es;
    }

    /**
     * Called by {@link org.apache.felix.scr.Component}.
     *
     * @param es the mvEvent service implementation.
     */
    void unbindEventService(EventService es) {
        if (evSrvc() == es) {
            evs = null;
        }
    }

    /**
     * Called by {@link org.apache.felix.scr.Component}.
     *
     * @param as the agent service implementation.
     */
    void bindAgentService(AgentService as) {
        if (!isNull(agentSrvc())) {
            return;
        }
        agentSrvc = as;
    }

    /**
     * Called by {@link org.apache.felix.scr.Component}.
     *
     * @param as the agent service implementation.
     */
    void unbindAgentService(AgentService as) {
        if (agentSrvc() == as) {
            agentSrvc = null;
        }
    }

    /**
     * Called by {@link org.apache.felix.scr.Component}.
     *
     * @param ts the tap service implementation.
     */
    void bindTapService(MonitorService ts) {
        if (!isNull(tapSrvc())) {
            return;
        }
        tapSrvc = ts;
    }

    /**
     * Called by {@link org.apache.felix.scr.Component}.
     *
     * @param ts the tap service implementation.
     */
    void unbindTapService(MonitorService ts) {
        if (tapSrvc() == ts) {
            tapSrvc = null;
        }
    }

    /**
     * {@inheritDoc}
     */
    public Set<MonitorStatistics> getSessionStats() {
        Map<SessionId, MonitorSession> sessions = tapSrvc.allTaps();
        Iterator<SessionId> itr = null;
        Set<MonitorStatistics> statsSet = null;
        if (sessions != null) {
            itr = sessions.keySet().iterator();
            statsSet = new HashSet<MonitorStatistics>();
            while (itr.hasNext()) {
                SessionId ssId = itr.next();
                try {
                    MonitorStatistics ts = tapSrvc.getTapStats(ssId);
                    statsSet.add(ts);
                } catch (MonitorOperationException e) {
                    log.error("The get session stats failed {}", e.getMessage());
                    // The first failing session aborts the whole call. Stats already collected are
                    // dropped, and the error code is passed to the IllegalArgumentException.
                    throw new IllegalArgumentException(e.getErrorCode());
                }

            }
            return statsSet;
        }
        // Null when the monitor service reports no session map, and an empty set when it has no
        // sessions. Entries go in a HashSet, so equal statistics collapse into one.
        return statsSet;
    }

    /**
     * {@inheritDoc}
     */
    public MonitorStatistics getSessionStats(String sessionName) {
        SessionId id = getSessionId(sessionName);
        MonitorStatistics tapStats = null;
        // Null when no session has that name.
        if (id != null) {
            try {
                tapStats = tapSrvc.getTapStats(id);
            } catch (MonitorOperationException e) {
                log.error("The get session stats by session name failed {}", e.getMessage());
                throw new IllegalArgumentException(e.getErrorCode());
            }
        }
        return tapStats;
    }

    /**
     * {@inheritDoc} Check if the Agent is in managed state.
     */
    public Set<AgentStatistics> getAgentStats() {
        Set<AgentStatistics> stats = new HashSet<AgentStatistics>();
        Set<Agent> agents = agentSrvc.getAllAgents();
        for (Agent a : agents) {
            AgentStatistics as;
            try {
                // Only agents whose managed value is exactly "Yes" are queried. An agent that
                // fails is logged and skipped so the rest still report.
                if (a.managed().equals(AGENT_FLAG)) {
                    as = agentSrvc.getAgentStats(a, getSessionList(a.ip()));
                    if (as != null) {
                        log.info("The All AgentStatistics {}", as.toString());
                        stats.add(as);
                    }
                }
            } catch (AgentOperationException e) {
                log.error("The agent stats failed {}", e.getMessage());
            }
        }
        return stats;
    }

    /**
     * {@inheritDoc} Check if the Agent is in managed state.
     */
    public AgentStatistics getAgentStats(String agentName) {
        Agent a = getAgent(agentName);
        AgentStatistics as = null;
        if ((a != null) && (a.managed().equals(AGENT_FLAG))) {
            try {
                as = agentSrvc.getAgentStats(a, getSessionList(a.ip()));
                log.info("The AgentStatistics by Agent name {}", as);
            } catch (AgentOperationException e) {
                log.error("The get agent stats by agent name failed {}", e.getMessage());
            }
        }
        return as;
    }

    /**
     * {@inheritDoc} Check if the Agent is in managed state.
     */
    public MonitorStatistics getSessionStats(String agentName, String sessionName) {
        Set<Agent> agents = agentSrvc.getAllAgents();
        MonitorStatistics ts = null;
        SessionId id = getSessionId(sessionName);
        for (Agent a : agents) {
            // Returns at the first managed agent with the name, passing over an unmanaged one with
            // the same name. Null when no session has the given name, no agent matches, or the
            // query fails.
            if ((a.name().equals(agentName)) && (id != null) && (a.managed().equals(AGENT_FLAG))) {
                try {
                    ts = agentSrvc.getSessionStats(a, id.uid());
                } catch (AgentOperationException e) {
                    log.error("The get session stats by agent name and session name failed {}", e.getMessage());
                }
                return ts;
            }
        }
        return ts;
    }

    /**
     * Returns the mvEndPoint service implementation.
     */
    public EndpointService endpSrvc() {
        return endpSrvc;
    }

    /**
     * Returns the mvEvent service implementation.
     */
    public EventService evSrvc() {
        return evs;
    }

    /**
     * Gets the agent service reference.
     *
     * @return the agent service to be used with this component.
     */
    public AgentService agentSrvc() {
        return agentSrvc;
    }

    /**
     * Gets the tap service reference.
     *
     * @return the tap service to be used with this component.
     */
    public MonitorService tapSrvc() {
        return tapSrvc;
    }

    /**
     * Checks if given object is nil.
     *
     * @param obj the object to be check, can be null.
     * @return true if obj is null or false otherwise.
     */
    static boolean isNull(Object obj) {
        return obj == null;
    }

    /**
     * Gets the session id from given name
     *
     * @param name
     * session name
     * @return session id
     */
    private SessionId getSessionId(String name) {
        Map<SessionId, MonitorSession> sessions = tapSrvc.allTaps();
        if (sessions != null) {
            for (Map.Entry<SessionId, MonitorSession> entry : sessions.entrySet()) {
                // Returns the first session with the name in the map's iteration order; if names
                // repeat, which one wins depends on that order.
                if (entry.getValue().config().name().equals(name)) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    /**
     * Gets the Agent from given name
     *
     * @param name
     * Agent name
     * @return the agent, or null if none has that name
     */
    private Agent getAgent(String name) {
        Set<Agent> agents = agentSrvc.getAllAgents();
        for (Agent a : agents) {
            if (a.name().equals(name)) {
                return a;
            }
        }
        return null;
    }

    /**
     * Gets the ids of the sessions whose sink is the given agent address.
     */
    private List<Id<SessionId, UUID>> getSessionList(IpAddress agentIp) {
        List<Id<SessionId, UUID>> list = new ArrayList<Id<SessionId, UUID>>();
        Map<SessionId, MonitorSession> sessions = tapSrvc.allTaps();
        if (sessions == null) {
            return list;
        }

        for (Map.Entry<SessionId, MonitorSession> entry : sessions.entrySet()) {
            // Matches sessions by sink address, so an agent gets the ids of every session sending
            // to its IP.
            if (entry.getValue().config().tapSink().sinkIp().equals(agentIp)) {
                list.add(entry.getKey().uid());
            }
        }
        return list;
    }

    /**
     * Fetches a list of capture event logs
     *
     * @return
     * returns the log details with captured data.
     */
    public List<EventLogDTO> processsEvents() {
        return evs.getEventLogsByArea(EventLogArea.CAPTURING);
    }

    /**
     * Builds session statistics from the capture event logs selected by the
     * given time
     *
     * @return
     * one statistics entry per event log.
     */
    public List<SessionStatsImpl> getSessionStatsByTime(long time) {
        List<SessionStatsEvents> ev = null;
        List<SessionStatsImpl> sessionStats = new ArrayList<SessionStatsImpl>();
        List<EventLogDTO> eventLogs = evs.getEventLogsByAreaAndBeforeTime(EventLogArea.CAPTURING, time);
        log.info("Total number of events {}", eventLogs.size());
        for (EventLogDTO evl : eventLogs) {
            ev = new ArrayList<SessionStatsEvents>();
            int active, inactive, pktcount, failed;
            active = 0;
            inactive = 0;
            pktcount = 0;
            failed = 0;
            // Each event yields its own entry counting one session at most: 1 active, 1 inactive,
            // or all zero for any other state. Packet and failed counts stay zero.
            if (evl.getState() == MonitorState.ACTIVE) {
                active++;
            } else if (evl.getState() == MonitorState.INACTIVE) {
                inactive++;
            }
            SessionStatsEventsDTO dt = new SessionStatsEventsDTO(active, inactive, pktcount, failed, 0, 0);
            ev.add(dt);
            SessionStatsImpl stats = new SessionStatsImpl(evl.getTime(), ev);
            sessionStats.add(stats);
        }

        log.info("Size of session event {}", sessionStats.size());
        return sessionStats;
    }

    /**
     * Factory method building the executor.
     *
     * @return ScheduledExecutorService
     */
    protected ScheduledExecutorService createExecutor() {
        return Executors.newScheduledThreadPool(CORE_POOL_SIZE, NamedThreadFactory.namedThreads(THREAD_FACTORY_NAME));
    }

    /**
     * Factory method building the dashboard periodic data task.
     *
     * @return DashboardDataThread
     */
    protected DashboardDataThread createDashboardDataThread() {
        return new DashboardDataThread();
    }

    /**
     * Gets current API dashboard data.
     *
     * @return DashboardData
     */
    public List<EventLogDTO> getDashboardData() {
        log.debug("Inside the get dashboard data");
        return dashboardData = dataThread.fetch(getTimeInterval().getTime());
    }

    /**
     * Sets the API dashboard data.
     *
     * @param data instance of dashboard data
     */
    protected void setDashboardData(List<EventLogDTO> data) {
        dashboardData = data;
    }

    /**
     * Gets the time 120 hours before now, truncated to minutes.
     *
     * @return
     * the start time, or null if it could not be parsed.
     */
    private Date getTimeInterval() {
        // getting the current time from calendar
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("GMT"));
        // 120 hours back is five days. Going through a string of year to minute drops seconds and
        // milliseconds, so the result is truncated to the minute.
        cal.add(Calendar.HOUR_OF_DAY, -120);
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The fields are read in GMT, so they are parsed in GMT too.
        dateFormat.setTimeZone(cal.getTimeZone());
        Date startDate = null;
        try {
            startDate = dateFormat.parse(getTime(cal));
        } catch (ParseException e) {
            log.error("Parse exception in dashboard time parsing ");
            log.debug("parse exception {} ", e);
        }
        // Null when parsing fails, and callers then throw a NullPointerException on getTime().
        return startDate;

    }

    /**
     * returns the time of the given calendar in yyyy-MM-dd HH:mm form
     *
     * @return
     * returns the time stamp in yyyy-MM-dd HH:mm form.
     */
    public static String getTime(Calendar cal) {
        // Fields are not zero padded and MONTH is zero based, so a MONTH of 2, a HOUR_OF_DAY of 7
        // and a MINUTE of 4 give "-3-" and "7:4". SimpleDateFormat still parses these, because for
        // parsing it ignores the count of pattern letters unless adjacent numeric fields need it.
        return "" + cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DATE) + " " + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE);
    }

    /**
     * Periodic task that refreshes the dashboard data.
     */
    class DashboardDataThread implements Runnable {

        /**
         * Synchronized so the scheduled refresh and a direct getDashboardData call do not fetch at
         * the same time.
         */
        protected synchronized List<EventLogDTO> fetch(Long currentTime) {
            return evs.getEventLogsByAreaAndBeforeTime(EventLogArea.CAPTURING, currentTime);
        }

        @Override
        public void run() {
            // Everything is caught because an exception escaping a scheduleAtFixedRate task
            // cancels all later runs. This includes the NullPointerException from a null
            // getTimeInterval result.
            try {
                log.trace("The statistics of the data is " + getTimeInterval().getTime());
                setDashboardData(fetch(getTimeInterval().getTime()));
            } catch (Exception ex) {
                log.warn("Exception: Dashboard thread run. {}" + ex.getMessage());
            }
        }

    }

    /**
     * Gets the EndPointDevices details
     */
    public List<EndpointDevice> getEndPointDevice() {
        return endpSrvc.get();
    }

    /**
     * Gets the Session statistics
     *
     * @param totalSessions
     * all sessions in system
     */
    public List<SessionStatsEventsDTO> getAllSessions(List<DefaultMonitorConfig> totalSessions) {
        List<SessionStatsEventsDTO> list = new ArrayList<SessionStatsEventsDTO>();
        // Null or empty input gives an empty list rather than one entry of zero counts; otherwise
        // the list always holds exactly one entry.
        if (totalSessions == null || totalSessions.size() == 0) {
            return list;
        }

        int active = 0;
        int inactive = 0;
        int failed = 0;
        int partial = 0;
        int created = 0;
        int scheduled = 0;

        for (DefaultMonitorConfig def : totalSessions) {

            if (def.getState() == MonitorState.ACTIVE) {
                active++;
            } else if (def.getState() == MonitorState.INACTIVE) {
                inactive++;
            } else if (def.getState() == MonitorState.CREATED) {
                created++;
            } else if (def.getState() == MonitorState.FAILED) {
                failed++;
            } else if (def.getState() == MonitorState.PARTIAL) {
                partial++;
            } else {
                // Every state not matched above, including SCHEDULED and any other, is counted as
                // scheduled.
                scheduled++;
            }
        }

        // Argument order is active, inactive, partial, failed, created, scheduled.
        SessionStatsEventsDTO eve = new SessionStatsEventsDTO(active, inactive, partial, failed, created, scheduled);
        list.add(eve);
        return list;
    }

    /**
     * Gets up to five of the latest failed, active or partial sessions from
     * the capture events
     */
    public List<FailedCountDTO> getFailedSessions() {
        List<EventLogDTO> eDto = evs.getEventLogsByArea(EventLogArea.CAPTURING);
        // Sorts the list returned by the event service in place.
        List<EventLogDTO> sortedEDto = sortList(eDto);
        // LinkedHashMap keeps the newest-first order, so the five entries taken below are the most
        // recent names.
        Map<String, EventLogDTO> map = new LinkedHashMap<String, EventLogDTO>();
        Set<String> deleteEntrySet = new HashSet<String>();
        // Events arrive newest first, so for each name the first FAILED, ACTIVE or PARTIAL event
        // kept is its latest one, and a newer SUCCEEDED, INACTIVE or SCHEDULED event for that name
        // blocks all its older ones. For example, newest-first A INACTIVE, A FAILED, B PARTIAL, B
        // FAILED reports only B, with its PARTIAL event.
        for (EventLogDTO dt : sortedEDto) {
            if ((dt.getState() == null) || (dt.getName() == null))
            {
                continue;
            }
            // A closing state only blocks events seen after it; a name already put into the map
            // stays there.
            if (dt.getState().equals(MonitorState.SUCCEEDED) || dt.getState().equals(MonitorState.INACTIVE)
                                                  || dt.getState().equals(MonitorState.SCHEDULED)) {
                deleteEntrySet.add(dt.getName());
            }
            if (!((dt.getState() == MonitorState.FAILED) || (dt.getState() == MonitorState.ACTIVE)
                                       || (dt.getState() == MonitorState.PARTIAL))) {
                continue;
            }
            if (!(deleteEntrySet.contains(dt.getName()))) {
                if (!map.containsKey(dt.getName())) {
                    map.put(dt.getName(), dt);
                }
            }
        }

        List<FailedCountDTO> fCount = new ArrayList<FailedCountDTO>(5);
        for (Map.Entry<String, EventLogDTO> entry : map.entrySet()) {
            FailedCountDTO dt = new FailedCountDTO(entry.getValue().getName(), entry.getValue().getFailedDevCount(), entry.getValue().getScuuessDevcount());
            // Only the first five names are kept; the loop still runs over the rest without adding
            // them.
            if (fCount.size() != 5) {
                fCount.add(dt);
            }
        }
        return fCount;
    }

    /**
     * Sorts the list of events in descending order
     */
    private List<EventLogDTO> sortList(List<EventLogDTO> eDto) {
        Comparator<EventLogDTO> cmp = new Comparator<EventLogDTO>() {
            @Override
            public int compare(EventLogDTO ev1, EventLogDTO ev2) {
                return ev1.getTime().compareTo(ev2.getTime());
            }
        };
        // An ascending sort followed by a reverse gives newest first, and events with equal times
        // come out in the reverse of their original order. The caller's list is reordered and
        // returned as is.
        Collections.sort(eDto, cmp);
        Collections.reverse(eDto);
        return eDto;
    }

    /**
     * This will get target server details from the Session statistics
     * information.
     *
     * @param sessions
     * all sessions from the system
     *
     * @return list of server details
     */
    public List<TargetServerDTO> getTargetServerDetails(List<DefaultMonitorConfig> sessions) {
        // Traffic is looked up for all sessions in one call, before the empty check. Keys are
        // SessionId values, so each config's id is converted through its string form below.
        Map<SessionId, List<FiltersDTO>> sessionMap = tapSrvc.getMonitorTraffic(sessions);
        if (sessions == null || sessions.size() == 0 || sessionMap == null) {
            return new ArrayList<TargetServerDTO>();
        }

        Map<String, TargetServerDTO> map = new HashMap<String, TargetServerDTO>();
        for (DefaultMonitorConfig config : sessions) {
            // Sessions without a destination are left out. The rest are grouped by destination
            // into one entry per server, and each session's packet count and per-IP counts are
            // added to that server.
            if (config.destination() == null) {
                continue;
            }
            if (map.containsKey(config.destination())) {
                TargetServerDTO dto = map.get(config.destination());
                dto.setSession(config.name(), fetchSessionPacketCount(sessionMap.get(SessionId.valueOf(config.getId().getValue().toString()))));
                dto.setserverStats(fetchIpPacketCount(sessionMap.get(SessionId.valueOf(config.getId().getValue().toString()))));
                map.put(config.destination(), dto);
            } else {
                TargetServerDTO dto = new TargetServerDTO();
                dto.setName(config.destination());
                dto.setSession(config.name(), fetchSessionPacketCount(sessionMap.get(SessionId.valueOf(config.getId().getValue().toString()))));
                dto.setserverStats(fetchIpPacketCount(sessionMap.get(SessionId.valueOf(config.getId().getValue().toString()))));
                map.put(config.destination(), dto);
            }
        }
        // HashMap order, so the servers come out in no fixed order.
        return new ArrayList<TargetServerDTO>(map.values());
    }

    /**
     * Gets the number of packets
     */
    private Long fetchSessionPacketCount(List<FiltersDTO> filterList) {
        if (filterList == null) {
            // No traffic for the session counts as zero packets.
            return 0L;
        }
        Long count = 0L;
        for (FiltersDTO f : filterList) {
            count = count + f.getPacketCount();
        }
        return count;
    }

    /**
     * Gets the session specific details for the target server
     */
    private Map<IpAddress, Long> fetchIpPacketCount(List<FiltersDTO> filterList) {
        Map<IpAddress, Long> map = new HashMap<IpAddress, Long>();
        if (filterList == null) {
            // Returns null rather than an empty map when no traffic is known for the session.
            return null;
        }
        for (FiltersDTO f : filterList) {
            // Only ACTIVE filters with priority 30500 count here, while fetchSessionPacketCount
            // sums every filter. Counts add up per destination IP, so two such filters to one
            // address with 10 and 5 packets give 15.
            if (f.getStatus().equals(MonitorState.ACTIVE.name()) && f.getPriority() == 30500) {
                IpAddress dstIp = f.getDstIp();
                Long count = map.containsKey(dstIp) ? map.get(dstIp) : Long.valueOf(0L);
                map.put(dstIp, count + f.getPacketCount());
            }
        }
        return map;
    }

    /**
     * Builds the complete dashboard data.
     */

    public DashboardDTO getDashboard() {
        DashboardDTO dt = new DashboardDTO();
        List<EndpointDevice> eDeviceList = getEndPointDevice();
        // The same session list feeds both the state counts and the target server details, so both
        // describe the same sessions.
        List<DefaultMonitorConfig> totalSessions = tapSrvc.captureSessions();
        List<SessionStatsEventsDTO> dlistSessions = getAllSessions(totalSessions);
        List<FailedCountDTO> failedSessions = getFailedSessions();
        List<TargetServerDTO> targetServerData = getTargetServerDetails(totalSessions);
        // A null device list is replaced by an empty one.
        if (eDeviceList == null) {
            eDeviceList = new ArrayList<EndpointDevice>();
        }
        dt.setEndpointDeviceList(eDeviceList);
        dt.setFailedCount(failedSessions);
        dt.setSessionStatsImpl(dlistSessions);
        dt.setTargetServerData(targetServerData);
        return dt;
    }

}
