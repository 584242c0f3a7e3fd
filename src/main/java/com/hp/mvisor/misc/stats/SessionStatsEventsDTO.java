/*
 * Immutable tally of sessions in six of the states, implementing SessionStatsEvents so it can sit
 * in SessionStatsImpl lists. SUCCEEDED has no field of its own; the test expects such sessions in
 * the scheduled count.
 */
package com.hp.mvisor.misc.stats;

import com.hp.mvisor.common.stats.SessionStatsEvents;

/**
 * The session counts of each state.
 */
public class SessionStatsEventsDTO implements SessionStatsEvents {

    private final int active;

    private final int inactive;

    private final int partial;

    private final int failed;

    private final int created;

    private final int scheduled;

    /**
     * Parameters follow the interface's getter order, not MonitorState's order; all are ints, so
     * swapped arguments still compile.
     */
    public SessionStatsEventsDTO(int active, int inactive, int partial, int failed, int created, int scheduled) {
        this.active = active;
        this.inactive = inactive;
        this.partial = partial;
        this.failed = failed;
        this.created = created;
        this.scheduled = scheduled;
    }

    public int getActive() {
        return active;
    }

    public int getInactive() {
        return inactive;
    }

    public int getPartial() {
        return partial;
    }

    public int getFailed() {
        return failed;
    }

    public int getCreated() {
        return created;
    }

    public int getScheduled() {
        return scheduled;
    }

    @Override
    public String toString() {
        // Example: counts 3, 1, 1, 2, 1, 2 print as "active 3, inactive 1, partial 1, failed 2,
        // created 1, scheduled 2".
        return "active " + active + ", inactive " + inactive + ", partial " + partial + ", failed " + failed
                + ", created " + created + ", scheduled " + scheduled;
    }
}
