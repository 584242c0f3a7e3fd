/*
 * Immutable event of a session: its name, its state, its time, and the counts of devices that
 * failed and succeeded. The time is a boxed Long, so it can be null, and toString then prints
 * "null".
 */
package com.hp.mvisor.misc.eventlog;

import com.hp.mvisor.common.config.MonitorState;

/**
 * An event of a session, with its device counts.
 */
public class EventLogDTO {

    private final String name;

    private final MonitorState state;

    /**
     * Boxed, so a caller that unboxes a null time gets a NullPointerException.
     */
    private final Long time;

    private final int failedDevCount;

    private final int successDevCount;

    public EventLogDTO(String name, MonitorState state, Long time, int failedDevCount, int successDevCount) {
        this.name = name;
        this.state = state;
        this.time = time;
        this.failedDevCount = failedDevCount;
        this.successDevCount = successDevCount;
    }

    public String getName() {
        return name;
    }

    public MonitorState getState() {
        return state;
    }

    /**
     * Returns the time in epoch milliseconds.
     */
    public Long getTime() {
        return time;
    }

    public int getFailedDevCount() {
        return failedDevCount;
    }

    public int getScuuessDevcount() {
        return successDevCount;
    }

    @Override
    public String toString() {
        // Example: web, ACTIVE, time 1 and counts 1 and 0 print as "web ACTIVE at 1: 1 failed, 0
        // succeeded".
        return name + " " + state + " at " + time + ": " + failedDevCount + " failed, " + successDevCount + " succeeded";
    }
}
