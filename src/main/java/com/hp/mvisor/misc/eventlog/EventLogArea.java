package com.hp.mvisor.misc.eventlog;

/**
 * The areas of the event log.
 */
public enum EventLogArea {
    CAPTURING
}
