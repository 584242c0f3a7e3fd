/*
 * Each constant supplies an SLF4J logger named "mvisor." plus its own name, for example
 * mvisor.STATS.
 */
package com.hp.mvisor.misc;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The log areas.
 */
public enum MvisorLog {
    STATS;

    public Logger getLogger() {
        return LoggerFactory.getLogger("mvisor." + name());
    }
}
