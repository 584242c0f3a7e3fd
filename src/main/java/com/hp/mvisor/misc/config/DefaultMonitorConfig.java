/*
 * Immutable description of a monitor session: a typed UUID id, a name, a state, the sink holding
 * the capture agent's address, and an optional target server name. Equality is not overridden, so
 * two configs match only when they are the same object.
 */
package com.hp.mvisor.misc.config;

import com.hp.api.Id;
import com.hp.mvisor.common.config.MonitorState;

import java.util.UUID;

/**
 * The configuration of a monitor session.
 */
public class DefaultMonitorConfig {

    /**
     * A typed Id, not a SessionId; the test converts it to a SessionId through the UUID's text.
     */
    private final Id<SessionId, UUID> id;

    private final String name;

    private final MonitorState state;

    private final TapSink tapSink;

    private final String destination;

    public DefaultMonitorConfig(Id<SessionId, UUID> id, String name, MonitorState state, TapSink tapSink,
                                String destination) {
        this.id = id;
        this.name = name;
        this.state = state;
        this.tapSink = tapSink;
        this.destination = destination;
    }

    public Id<SessionId, UUID> getId() {
        return id;
    }

    public String name() {
        return name;
    }

    public MonitorState getState() {
        return state;
    }

    /**
     * Returns the target server's name, or null when there is none.
     */
    public String destination() {
        return destination;
    }

    public TapSink tapSink() {
        return tapSink;
    }
}
