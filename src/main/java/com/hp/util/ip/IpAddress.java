/*
 * Immutable wrapper around an InetAddress, printed as its numeric text. Parsing goes through
 * InetAddress.getByName, and equal addresses compare and hash equal whatever text they were parsed
 * from, for example "::1" and "0:0:0:0:0:0:0:1".
 */
package com.hp.util.ip;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * An IPv4 or IPv6 address.
 */
public final class IpAddress {

    private final InetAddress address;

    private IpAddress(InetAddress address) {
        this.address = address;
    }

    /**
     * Parses an IPv4 or IPv6 literal.
     */
    public static IpAddress valueOf(String literal) {
        try {
            return new IpAddress(InetAddress.getByName(literal));
        } catch (UnknownHostException e) {
            // The checked lookup failure is rethrown unchecked, with the input as the message.
            throw new IllegalArgumentException(literal, e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IpAddress && address.equals(((IpAddress) o).address);
    }

    @Override
    public int hashCode() {
        return address.hashCode();
    }

    @Override
    public String toString() {
        return address.getHostAddress();
    }
}
