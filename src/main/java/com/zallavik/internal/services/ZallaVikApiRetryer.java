package com.zallavik.internal.services;

import feign.Retryer;

/**
 * Retries failed licence server calls as Feign's default retryer does. NEVER_RETRY, inherited
 * from {@link Retryer}, never retries.
 */
public class ZallaVikApiRetryer extends Retryer.Default {

    public ZallaVikApiRetryer(final long period, final long maxPeriod, final int maxAttempts) {
        super(period, maxPeriod, maxAttempts);
    }
}
