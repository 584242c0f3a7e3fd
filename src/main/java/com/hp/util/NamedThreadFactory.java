package com.hp.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factory naming its threads after a pool name and a running number.
 */
public final class NamedThreadFactory implements ThreadFactory {

    private final String name;

    private final AtomicInteger count = new AtomicInteger();

    private NamedThreadFactory(String name) {
        this.name = name;
    }

    public static NamedThreadFactory namedThreads(String name) {
        return new NamedThreadFactory(name);
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, name + "-" + count.incrementAndGet());
    }
}
