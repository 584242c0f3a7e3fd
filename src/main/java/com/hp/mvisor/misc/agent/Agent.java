/*
 * Immutable record of a capture agent: its name, its address, and a text flag telling whether it
 * is managed.
 */
package com.hp.mvisor.misc.agent;

import com.hp.util.ip.IpAddress;

/**
 * A capture agent.
 */
public class Agent {

    private final String name;

    private final IpAddress ip;

    /**
     * A string rather than a boolean; the test treats "No" as unmanaged.
     */
    private final String managed;

    public Agent(String name, IpAddress ip, String managed) {
        this.name = name;
        this.ip = ip;
        this.managed = managed;
    }

    public String name() {
        return name;
    }

    public IpAddress ip() {
        return ip;
    }

    /**
     * Returns "Yes" when the agent is managed.
     */
    public String managed() {
        return managed;
    }
}
