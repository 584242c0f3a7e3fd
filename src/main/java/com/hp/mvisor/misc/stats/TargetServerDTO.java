package com.hp.mvisor.misc.stats;

import com.hp.util.ip.IpAddress;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A target server with the packet counts of its sessions and of its addresses.
 */
public class TargetServerDTO {

    private String name;

    private final Map<String, Long> sessions = new LinkedHashMap<String, Long>();

    private final Map<IpAddress, Long> serverStats = new HashMap<IpAddress, Long>();

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Adds a session and its packet count.
     */
    public void setSession(String sessionName, Long packets) {
        sessions.put(sessionName, packets);
    }

    /**
     * Adds each address's packet count to the server's; null adds nothing.
     */
    public void setserverStats(Map<IpAddress, Long> stats) {
        if (stats != null) {
            for (Map.Entry<IpAddress, Long> e : stats.entrySet()) {
                serverStats.merge(e.getKey(), e.getValue(), Long::sum);
            }
        }
    }

    public String getName() {
        return name;
    }

    public Map<String, Long> getSessions() {
        return sessions;
    }

    public Map<IpAddress, Long> getServerStats() {
        return serverStats;
    }

    @Override
    public String toString() {
        return name + ": sessions " + sessions + ", addresses " + serverStats;
    }
}
