/*
 * Immutable session id built from UUID text; equality, hashing and printing go by the UUID, and
 * uid() converts it to the typed Id form that configs hold.
 */
package com.hp.mvisor.misc.config;

import com.hp.api.Id;

import java.util.UUID;

/**
 * The id of a monitor session.
 */
public final class SessionId {

    private final UUID uuid;

    private SessionId(UUID uuid) {
        this.uuid = uuid;
    }

    /**
     * Parses a UUID string.
     */
    public static SessionId valueOf(String uuid) {
        // Malformed text makes UUID.fromString throw IllegalArgumentException.
        return new SessionId(UUID.fromString(uuid));
    }

    public Id<SessionId, UUID> uid() {
        return Id.valueOf(uuid);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SessionId && uuid.equals(((SessionId) o).uuid);
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }

    @Override
    public String toString() {
        return uuid.toString();
    }
}
