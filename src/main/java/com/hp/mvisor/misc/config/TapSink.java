package com.hp.mvisor.misc.config;

import com.hp.util.ip.IpAddress;

/**
 * Where a session sends its traffic.
 */
public class TapSink {

    private final IpAddress sinkIp;

    public TapSink(IpAddress sinkIp) {
        this.sinkIp = sinkIp;
    }

    /**
     * Returns the address of the capture agent.
     */
    public IpAddress sinkIp() {
        return sinkIp;
    }
}
