/*
 * Holds a monitor session's configuration, set once at construction and read back through
 * config().
 */
package com.hp.mvisor.common.config;

import com.hp.mvisor.misc.config.DefaultMonitorConfig;

/**
 * A tap session.
 */
public class MonitorSession {

    private final DefaultMonitorConfig config;

    public MonitorSession(DefaultMonitorConfig config) {
        this.config = config;
    }

    public DefaultMonitorConfig config() {
        return config;
    }
}
