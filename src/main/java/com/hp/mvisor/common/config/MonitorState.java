package com.hp.mvisor.common.config;

/**
 * The states of a monitor session.
 */
public enum MonitorState {
    ACTIVE, INACTIVE, CREATED, SCHEDULED, PARTIAL, FAILED, SUCCEEDED
}
