package com.hp.mvisor.common.stats;

/**
 * The session counts of each state.
 */
public interface SessionStatsEvents {

    int getActive();

    int getInactive();

    int getPartial();

    int getFailed();

    int getCreated();

    int getScheduled();
}
