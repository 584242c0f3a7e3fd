/*
 * Wraps a value as an identifier; equality and hashing go by the wrapped value only, which may be
 * null.
 */
package com.hp.api;

import java.util.Objects;

/**
 * A typed identifier wrapping a value.
 */
public final class Id<T, I> {

    private final I value;

    private Id(I value) {
        this.value = value;
    }

    public static <T, I> Id<T, I> valueOf(I value) {
        return new Id<T, I>(value);
    }

    public I getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        // Type arguments are erased at run time, so only the wrapped values are compared.
        return o instanceof Id && Objects.equals(value, ((Id<?, ?>) o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }
}
