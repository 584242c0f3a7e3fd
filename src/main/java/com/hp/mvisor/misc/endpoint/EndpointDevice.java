/*
 * Pairs an endpoint device's name with its IP address, both fixed at construction.
 */
package com.hp.mvisor.misc.endpoint;

import com.hp.util.ip.IpAddress;

/**
 * An endpoint device.
 */
public class EndpointDevice {

    private final String name;

    private final IpAddress ip;

    public EndpointDevice(String name, IpAddress ip) {
        this.name = name;
        this.ip = ip;
    }

    public String getName() {
        return name;
    }

    public IpAddress getIp() {
        return ip;
    }

    @Override
    public String toString() {
        // A null name or address prints as the word null.
        return name + " " + ip;
    }
}
