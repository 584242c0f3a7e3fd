package com.hp.mvisor.misc.config;

import com.hp.util.ip.IpAddress;

/**
 * A traffic filter of a session and its packet count.
 */
public class FiltersDTO {

    private final IpAddress dstIp;

    private final String status;

    private final int priority;

    private final long packetCount;

    public FiltersDTO(IpAddress dstIp, String status, int priority, long packetCount) {
        this.dstIp = dstIp;
        this.status = status;
        this.priority = priority;
        this.packetCount = packetCount;
    }

    public IpAddress getDstIp() {
        return dstIp;
    }

    /**
     * Returns the name of a MonitorState.
     */
    public String getStatus() {
        return status;
    }

    public int getPriority() {
        return priority;
    }

    public long getPacketCount() {
        return packetCount;
    }
}
