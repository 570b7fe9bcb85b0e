package com.zallavik.model;

import com.google.gson.annotations.SerializedName;

/**
 * Kind of licence, as the licence server names it.
 */
public enum LicenseType {
    @SerializedName("perpetual")
    PERPETUAL,
    @SerializedName("time-limited")
    TIME_LIMITED,
    @SerializedName("subscription")
    SUBSCRIPTION,
    @SerializedName("consumption")
    CONSUMPTION
}
