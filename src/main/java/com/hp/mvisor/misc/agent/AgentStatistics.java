/*
 * Immutable value holding an agent's name, session count and packet count, with equality, hashing
 * and printing over all three fields, so instances can be kept in sets and compared in test
 * assertions.
 */
package com.hp.mvisor.misc.agent;

import java.util.Objects;

/**
 * An agent's session and packet counts.
 */
public class AgentStatistics {

    private final String name;

    private final int sessionCount;

    private final long packetCount;

    public AgentStatistics(String name, int sessionCount, long packetCount) {
        this.name = name;
        this.sessionCount = sessionCount;
        this.packetCount = packetCount;
    }

    public String getName() {
        return name;
    }

    public int getSessionCount() {
        return sessionCount;
    }

    public long getPacketCount() {
        return packetCount;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AgentStatistics)) {
            return false;
        }
        AgentStatistics s = (AgentStatistics) o;
        // The name may be null on both sides; the counts compare by value.
        return Objects.equals(name, s.name) && sessionCount == s.sessionCount && packetCount == s.packetCount;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, sessionCount, packetCount);
    }

    @Override
    public String toString() {
        // Example: name a, 1 session and 5 packets print as "a: 1 sessions, 5 packets".
        return name + ": " + sessionCount + " sessions, " + packetCount + " packets";
    }
}
