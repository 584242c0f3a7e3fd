package com.hp.mvisor.common.agent;

/**
 * Thrown when an agent operation fails.
 */
public class AgentOperationException extends Exception {

    public AgentOperationException(String message) {
        super(message);
    }
}
