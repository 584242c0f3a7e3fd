/*
 * Pairs a time with a list of state tallies; the test expects one of these per event, carrying the
 * event's time and a single tally that counts that event's state.
 */
package com.hp.mvisor.misc.stats;

import com.hp.mvisor.common.stats.SessionStatsEvents;

import java.util.List;

/**
 * Session counts at a time.
 */
public class SessionStatsImpl {

    private final Long time;

    private final List<SessionStatsEvents> events;

    public SessionStatsImpl(Long time, List<SessionStatsEvents> events) {
        this.time = time;
        this.events = events;
    }

    public Long getTime() {
        return time;
    }

    public List<SessionStatsEvents> getEvents() {
        return events;
    }

    @Override
    public String toString() {
        return time + ": " + events;
    }
}
