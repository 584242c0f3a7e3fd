/*
 * Immutable value pairing a session id with its packet count; equality, hashing and printing use
 * both, so a set of these holds one entry per distinct pair.
 */
package com.hp.mvisor.misc.agent;

import com.hp.mvisor.misc.config.SessionId;

import java.util.Objects;

/**
 * A session's packet count.
 */
public class MonitorStatistics {

    private final SessionId sessionId;

    private final long packetCount;

    public MonitorStatistics(SessionId sessionId, long packetCount) {
        this.sessionId = sessionId;
        this.packetCount = packetCount;
    }

    public SessionId getSessionId() {
        return sessionId;
    }

    public long getPacketCount() {
        return packetCount;
    }

    @Override
    public boolean equals(Object o) {
        // A null session id equals only another null id.
        return o instanceof MonitorStatistics && Objects.equals(sessionId, ((MonitorStatistics) o).sessionId)
                && packetCount == ((MonitorStatistics) o).packetCount;
    }

    @Override
    public int hashCode() {
        return Objects.hash(sessionId, packetCount);
    }

    @Override
    public String toString() {
        // The id prints as its UUID text, followed by text such as ": 5 packets".
        return sessionId + ": " + packetCount + " packets";
    }
}
