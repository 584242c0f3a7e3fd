package com.hp.mvisor.common.config;

/**
 * Thrown when a monitor operation fails, with its error code.
 */
public class MonitorOperationException extends Exception {

    private final String errorCode;

    public MonitorOperationException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
