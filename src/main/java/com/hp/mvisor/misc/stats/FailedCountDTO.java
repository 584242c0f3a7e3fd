/*
 * Immutable name with counts of failed and succeeded devices, printed as, for example, "web: 1
 * failed, 0 succeeded"; the test reads the failed count to tell which event of a name was kept.
 */
package com.hp.mvisor.misc.stats;

/**
 * A session's failed and succeeded device counts.
 */
public class FailedCountDTO {

    private final String name;

    private final int failedDevCount;

    private final int successDevCount;

    public FailedCountDTO(String name, int failedDevCount, int successDevCount) {
        this.name = name;
        this.failedDevCount = failedDevCount;
        this.successDevCount = successDevCount;
    }

    public String getName() {
        return name;
    }

    public int getFailedDevCount() {
        return failedDevCount;
    }

    public int getSuccessDevCount() {
        return successDevCount;
    }

    @Override
    public String toString() {
        return name + ": " + failedDevCount + " failed, " + successDevCount + " succeeded";
    }
}
