/*
 * Unit tests for StatsManager. Mockito mocks stand in for its four services and for the scheduler,
 * so the scheduled refresh runs only when a test calls it. Each test adds sessions through
 * session(), which fills the map that allTaps returns, then stubs the services and checks what
 * StatsManager computes from them. Setup binds every service before activate, and each test ends
 * with deactivate; the anonymous subclass injects the mock executor through createExecutor.
 */
package com.hp.mvisor.adm.stats.impl;

import static com.hp.mvisor.common.config.MonitorState.*;
import static com.hp.mvisor.misc.eventlog.EventLogArea.CAPTURING;
import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import com.hp.api.Id;
import com.hp.mvisor.adm.agent.AgentService;
import com.hp.mvisor.adm.monitor.MonitorService;
import com.hp.mvisor.adm.node.EndpointService;
import com.hp.mvisor.adm.service.EventService;
import com.hp.mvisor.common.agent.AgentOperationException;
import com.hp.mvisor.common.config.MonitorOperationException;
import com.hp.mvisor.common.config.MonitorSession;
import com.hp.mvisor.common.config.MonitorState;
import com.hp.mvisor.common.stats.SessionStatsEvents;
import com.hp.mvisor.misc.agent.Agent;
import com.hp.mvisor.misc.agent.AgentStatistics;
import com.hp.mvisor.misc.agent.MonitorStatistics;
import com.hp.mvisor.misc.config.DefaultMonitorConfig;
import com.hp.mvisor.misc.config.FiltersDTO;
import com.hp.mvisor.misc.config.SessionId;
import com.hp.mvisor.misc.config.TapSink;
import com.hp.mvisor.misc.endpoint.EndpointDevice;
import com.hp.mvisor.misc.eventlog.EventLogDTO;
import com.hp.mvisor.misc.stats.DashboardDTO;
import com.hp.mvisor.misc.stats.FailedCountDTO;
import com.hp.mvisor.misc.stats.SessionStatsImpl;
import com.hp.mvisor.misc.stats.TargetServerDTO;
import com.hp.util.ip.IpAddress;

import java.util.*;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

public class StatsManagerTest {

    private final AgentService agents = mock(AgentService.class);
    private final MonitorService taps = mock(MonitorService.class);
    private final EventService events = mock(EventService.class);
    private final EndpointService endpoints = mock(EndpointService.class);
    private final ScheduledExecutorService executor = mock(ScheduledExecutorService.class);
    /**
     * A LinkedHashMap keeps insertion order, so sessions come back in the order the tests add
     * them.
     */
    private final Map<SessionId, MonitorSession> sessions = new LinkedHashMap<>();
    /**
     * Overrides createExecutor so that scheduling lands on the mock and no real thread starts.
     */
    private final StatsManager sm = new StatsManager() {
        @Override
        protected ScheduledExecutorService createExecutor() {
            return executor;
        }
    };

    @Before
    public void start() throws Exception {
        // Stubbed before binding and activation so any call made during setup already sees the
        // shared map; sessions added later still show, because the same map object is returned.
        when(taps.allTaps()).thenReturn(sessions);
        sm.bindAgentService(agents);
        sm.bindTapService(taps);
        sm.bindEventService(events);
        sm.bindEndpointService(endpoints);
        // Activation schedules the periodic refresh on the mock executor, as the first test
        // verifies.
        sm.activate();
    }

    @After
    public void stop() {
        sm.deactivate();
    }

    /**
     * Each call uses a fresh random UUID, so sessions with equal names stay distinct keys.
     */
    private DefaultMonitorConfig session(String name, MonitorState state, String sink, String destination) {
        DefaultMonitorConfig c = new DefaultMonitorConfig(Id.<SessionId, UUID>valueOf(UUID.randomUUID()), name, state,
                new TapSink(IpAddress.valueOf(sink)), destination);
        sessions.put(id(c), new MonitorSession(c));
        return c;
    }

    private static SessionId id(DefaultMonitorConfig c) {
        // Converts the typed id to a SessionId through the UUID's text; this is the key used in
        // both the sessions map and the traffic map.
        return SessionId.valueOf(c.getId().getValue().toString());
    }

    /** An event whose failed device count is its time, telling which event was kept. */
    private static EventLogDTO event(String name, MonitorState state, long time) {
        return new EventLogDTO(name, state, time, (int) time, 0);
    }

    private static List<Integer> counts(SessionStatsEvents e) {
        // The order matches the SessionStatsEventsDTO constructor: active, inactive, partial,
        // failed, created, scheduled.
        return Arrays.asList(e.getActive(), e.getInactive(), e.getPartial(), e.getFailed(), e.getCreated(),
                             e.getScheduled());
    }

    @Test
    public void activateFetchesAndSchedulesTheRefreshUntilDeactivate() {
        ArgumentCaptor<Runnable> task = ArgumentCaptor.forClass(Runnable.class);
        // Expects the first run after one minute and then one every three minutes.
        verify(executor).scheduleAtFixedRate(task.capture(), eq(1L), eq(3L), eq(TimeUnit.MINUTES));
        task.getValue().run();
        // Two calls: one made during setup, before the task ran, and one made by the task itself.
        verify(events, times(2)).getEventLogsByAreaAndBeforeTime(eq(CAPTURING), anyLong());
        sm.deactivate();
        verify(executor).shutdownNow();
    }

    @Test
    public void dashboardDataIsTheCaptureEventsSince120HoursAgoInAnyTimeZone() {
        TimeZone zone = TimeZone.getDefault();
        // A zone other than UTC shows that the cutoff is a plain millisecond offset, unaffected by
        // the default zone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            List<EventLogDTO> data = Arrays.asList(event("web", ACTIVE, 1));
            when(events.getEventLogsByAreaAndBeforeTime(eq(CAPTURING), anyLong())).thenReturn(data);
            // 120 hours is 432,000,000 ms before now.
            long since = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(120);
            assertSame(data, sm.getDashboardData());
            ArgumentCaptor<Long> time = ArgumentCaptor.forClass(Long.class);
            // The captor keeps the last of the two calls, the one getDashboardData made.
            verify(events, times(2)).getEventLogsByAreaAndBeforeTime(eq(CAPTURING), time.capture());
            // Allows a minute of drift between the test's clock reading and the one StatsManager
            // takes.
            assertEquals(since, time.getValue(), 60000.0);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void sessionStatsOfAllAndByName() throws Exception {
        DefaultMonitorConfig web = session("web", ACTIVE, "127.0.0.2", null);
        DefaultMonitorConfig db = session("db", ACTIVE, "127.0.0.2", null);
        MonitorStatistics webStats = new MonitorStatistics(id(web), 5);
        MonitorStatistics dbStats = new MonitorStatistics(id(db), 7);
        when(taps.getTapStats(id(web))).thenReturn(webStats);
        when(taps.getTapStats(id(db))).thenReturn(dbStats);
        // Compared as a set, so the order of the two statistics does not matter.
        assertEquals(new HashSet<>(Arrays.asList(webStats, dbStats)), sm.getSessionStats());
        // Lookup is by session name; an unknown name gives null rather than an exception.
        assertSame(dbStats, sm.getSessionStats("db"));
        assertNull(sm.getSessionStats("none"));
    }

    @Test
    public void aFailingSessionFailsTheCallWithItsErrorCode() throws Exception {
        session("web", ACTIVE, "127.0.0.2", null);
        // any() matches every SessionId, so every session fails.
        when(taps.getTapStats(any())).thenThrow(new MonitorOperationException("E42", "down"));
        try {
            sm.getSessionStats();
            fail();
        } catch (IllegalArgumentException e) {
            // The exception is unchecked and carries only the error code as its message, not the
            // text "down".
            assertEquals("E42", e.getMessage());
        }
    }

    @Test
    public void agentStatsSkipUnmanagedAndFailingAgents() throws Exception {
        DefaultMonitorConfig web = session("web", ACTIVE, "127.0.0.2", null);
        session("db", ACTIVE, "127.0.0.3", null);
        Agent a = new Agent("a", IpAddress.valueOf("127.0.0.2"), "Yes");
        Agent off = new Agent("off", IpAddress.valueOf("127.0.0.2"), "No");
        Agent bad = new Agent("bad", IpAddress.valueOf("127.0.0.3"), "Yes");
        Agent none = new Agent("none", IpAddress.valueOf("127.0.0.4"), "Yes");
        // Insertion order puts the unmanaged agent first, so skipping it must not stop the others.
        when(agents.getAllAgents()).thenReturn(new LinkedHashSet<>(Arrays.asList(off, a, bad, none)));
        AgentStatistics stats = new AgentStatistics("a", 1, 5);
        // Agent a is asked about exactly the one session whose sink matches its address, passed in
        // a list.
        when(agents.getAgentStats(a, Arrays.asList(web.getId()))).thenReturn(stats);
        // bad's failure must drop only bad from the result.
        when(agents.getAgentStats(eq(bad), anyList())).thenThrow(new AgentOperationException("down"));
        MonitorStatistics webStats = new MonitorStatistics(id(web), 5);
        when(agents.getSessionStats(a, web.getId())).thenReturn(webStats);
        // none matches no session, so it adds nothing to the set whether or not it is asked.
        assertEquals(Collections.singleton(stats), sm.getAgentStats());
        verify(agents, never()).getAgentStats(eq(off), anyList());
        assertSame(stats, sm.getAgentStats("a"));
        assertNull(sm.getAgentStats("off"));
        // Resolves the agent and the session by name, then asks the agent service with the
        // session's typed id.
        assertSame(webStats, sm.getSessionStats("a", "web"));
        assertNull(sm.getAgentStats("none"));
        // With allTaps returning null, a is expected to be asked with an empty session list
        // instead of the call failing.
        when(taps.allTaps()).thenReturn(null);
        when(agents.getAgentStats(a, Collections.emptyList())).thenReturn(stats);
        assertEquals(Collections.singleton(stats), sm.getAgentStats());
    }

    @Test
    public void theFirstBoundServiceIsKeptUntilItIsUnbound() {
        EventService other = mock(EventService.class);
        // A second bind while a service is held is ignored, and unbinding a service that is not
        // held changes nothing.
        sm.bindEventService(other);
        sm.unbindEventService(other);
        assertSame(events, sm.evSrvc());
        sm.unbindEventService(events);
        // Unbinding the held service clears it.
        assertNull(sm.evSrvc());
    }

    @Test
    public void processsEventsReturnsTheCaptureEvents() {
        List<EventLogDTO> list = Arrays.asList(event("web", ACTIVE, 1));
        when(events.getEventLogsByArea(CAPTURING)).thenReturn(list);
        // The list is passed through as the same instance.
        assertSame(list, sm.processsEvents());
    }

    @Test
    public void sessionStatsByTimeCountOneSessionAnEvent() {
        // Event times 7, 8 and 9 come back as the stats' times, in the same order.
        when(events.getEventLogsByAreaAndBeforeTime(CAPTURING, 5L)).thenReturn(Arrays.asList(
                event("a", ACTIVE, 7), event("b", INACTIVE, 8), event("c", FAILED, 9)));
        List<SessionStatsImpl> stats = sm.getSessionStatsByTime(5);
        assertEquals(3, stats.size());
        assertEquals(Long.valueOf(8), stats.get(1).getTime());
        // Each SessionStatsImpl holds one tally with a 1 in its event's state column: ACTIVE is
        // the first column, INACTIVE the second.
        assertEquals(Arrays.asList(1, 0, 0, 0, 0, 0), counts(stats.get(0).getEvents().get(0)));
        assertEquals(Arrays.asList(0, 1, 0, 0, 0, 0), counts(stats.get(1).getEvents().get(0)));
        // The test expects a FAILED event to yield all zeros, not a 1 in the failed column.
        assertEquals(Arrays.asList(0, 0, 0, 0, 0, 0), counts(stats.get(2).getEvents().get(0)));
    }

    @Test
    public void allSessionsCountEachStateAndTheRestAsScheduled() {
        List<DefaultMonitorConfig> list = new ArrayList<>();
        // Ten states: three ACTIVE, one INACTIVE, one PARTIAL, two FAILED, one CREATED, and one
        // SCHEDULED plus one SUCCEEDED, which together make two scheduled.
        for (MonitorState s : Arrays.asList(ACTIVE, ACTIVE, ACTIVE, INACTIVE, PARTIAL, FAILED, FAILED, CREATED,
                                            SCHEDULED, SUCCEEDED)) {
            list.add(session("s", s, "127.0.0.2", null));
        }
        // The expected tally 3, 1, 1, 2, 1, 2 follows the counts() order; SUCCEEDED lands in the
        // last column, scheduled.
        assertEquals(Arrays.asList(3, 1, 1, 2, 1, 2), counts(sm.getAllSessions(list).get(0)));
        // An empty input yields an empty list, not a tally of zeros.
        assertTrue(sm.getAllSessions(new ArrayList<DefaultMonitorConfig>()).isEmpty());
    }

    @Test
    public void failedSessionsKeepTheNewestOpenEventOfUpToFiveNames() {
        // A modifiable ArrayList, so StatsManager may sort or remove from it in place.
        when(events.getEventLogsByArea(CAPTURING)).thenReturn(new ArrayList<>(Arrays.asList(
                event("A", FAILED, 9), event("G", FAILED, 1), event("B", FAILED, 7), event("C", SUCCEEDED, 5),
                event("B", PARTIAL, 8), event("A", INACTIVE, 10), event("D", ACTIVE, 4), event("C", FAILED, 6),
                event("F", FAILED, 2), event("E", FAILED, 3))));
        List<String> kept = new ArrayList<>();
        for (FailedCountDTO f : sm.getFailedSessions()) {
            kept.add(f.getName() + f.getFailedDevCount());
        }
        // The newest event per name is A10 INACTIVE, B8, C6, D4, E3, F2 and G1. A drops out
        // because its newest event is INACTIVE. The rest, newest first, are cut to five, which
        // loses G1. B's older FAILED 7 and C's SUCCEEDED 5 are superseded.
        assertEquals(Arrays.asList("B8", "C6", "D4", "E3", "F2"), kept);
    }

    @Test
    public void targetServersGroupSessionsByDestinationAndCountActiveFiltersPerAddress() {
        DefaultMonitorConfig web = session("web", ACTIVE, "127.0.0.2", "srv1");
        DefaultMonitorConfig db = session("db", ACTIVE, "127.0.0.2", "srv1");
        List<DefaultMonitorConfig> list = Arrays.asList(web, db, session("mail", ACTIVE, "127.0.0.2", "srv2"),
                                                        session("loose", ACTIVE, "127.0.0.2", null));
        IpAddress dst = IpAddress.valueOf("127.0.0.9");
        Map<SessionId, List<FiltersDTO>> traffic = new HashMap<>();
        // Per-session totals sum every filter, so web gets 10+5+100+1000 = 1115. Per-address
        // totals take only ACTIVE filters of priority 30500: 10+5 from web plus 20 from db makes
        // 35, and the INACTIVE filter and the priority 1 filter are left out.
        traffic.put(id(web), Arrays.asList(new FiltersDTO(dst, "ACTIVE", 30500, 10),
                new FiltersDTO(dst, "ACTIVE", 30500, 5), new FiltersDTO(dst, "INACTIVE", 30500, 100),
                new FiltersDTO(dst, "ACTIVE", 1, 1000)));
        traffic.put(id(db), Arrays.asList(new FiltersDTO(dst, "ACTIVE", 30500, 20)));
        when(taps.getMonitorTraffic(list)).thenReturn(traffic);
        Map<String, TargetServerDTO> servers = new HashMap<>();
        for (TargetServerDTO t : sm.getTargetServerDetails(list)) {
            servers.put(t.getName(), t);
        }
        assertEquals(new HashSet<>(Arrays.asList("srv1", "srv2")), servers.keySet());
        // Sessions keep the order of the input list, because TargetServerDTO's linked map holds
        // insertion order.
        assertEquals("{web=1115, db=20}", servers.get("srv1").getSessions().toString());
        assertEquals("{127.0.0.9=35}", servers.get("srv1").getServerStats().toString());
        // A session with no traffic entry is listed with 0 packets.
        assertEquals("{mail=0}", servers.get("srv2").getSessions().toString());
    }

    @Test
    public void dashboardJoinsDevicesFailedSessionsCountsAndServers() {
        DefaultMonitorConfig web = session("web", FAILED, "127.0.0.2", "srv");
        List<EndpointDevice> devices = Arrays.asList(new EndpointDevice("d", IpAddress.valueOf("127.0.0.4")));
        when(endpoints.get()).thenReturn(devices);
        when(taps.captureSessions()).thenReturn(Arrays.asList(web));
        // An empty traffic map, so srv is expected with web at 0 packets and no address counts.
        when(taps.getMonitorTraffic(anyList())).thenReturn(new HashMap<SessionId, List<FiltersDTO>>());
        // Its one FAILED event for web becomes the first failed-session entry.
        when(events.getEventLogsByArea(CAPTURING)).thenReturn(new ArrayList<>(Arrays.asList(event("web", FAILED, 1))));
        DashboardDTO d = sm.getDashboard();
        // The device list is expected as the same instance the endpoint service returns.
        assertSame(devices, d.getEndpointDeviceList());
        assertEquals("web", d.getFailedCount().get(0).getName());
        assertEquals(1, d.getSessionStatsImpl().get(0).getFailed());
        assertEquals("srv", d.getTargetServerData().get(0).getName());
    }
}
