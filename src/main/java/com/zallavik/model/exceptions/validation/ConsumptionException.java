package com.zallavik.model.exceptions.validation;

import com.zallavik.model.exceptions.ZallaVikException;

/**
 * The licence's, or one feature's, consumption limit was exceeded.
 */
public class ConsumptionException extends ZallaVikException {

    public ConsumptionException() {
        super("Consumption limit of the license exceeded.");
    }

    public ConsumptionException(final String featureCode) {
        super("Consumption limit of feature " + featureCode + " exceeded.");
    }
}
