/*
 * Base for cache keys whose identity is a lazily computed value. equals and hashCode both delegate
 * to the memoised result of computeKey, which must be non-null.
 */
package com.soldabex.safe.sdk.internal;

public abstract class CacheKey<K> {
    private K value;

    private K getKey() {
        if (value == null) {
            // Computed once and then reused, so later changes to subclass fields do not alter the
            // key.
            value = computeKey();
            Preconditions.checkArgument(value != null);
        }

        return value;
    }

    @Override
    public boolean equals(Object o) {
        boolean result;

        if (this == o) {
            result = true;
        } else if (!(o instanceof CacheKey)) {
            result = false;
        } else {
            CacheKey v = (CacheKey) o;
            // Any two CacheKey instances with equal computed values are equal, even when they
            // belong to different subclasses.
            result = getKey().equals(v.getKey());
        }

        return result;
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    protected abstract K computeKey();
}
