package com.zallavik;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zallavik.dto.CheckResponse;
import com.zallavik.internal.utils.CustomAdapter;
import com.zallavik.internal.utils.ZonedDateTimeAdapter;

import java.time.ZonedDateTime;

/**
 * The library's Gson, used for the licence file and the licence server's answers.
 */
public final class JsonSerialization {

    private JsonSerialization() {
    }

    /**
     * Snake_case field names, ISO-8601 dates, and check responses read through
     * {@link CustomAdapter}.
     */
    public static Gson createGson() {
        return new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(ZonedDateTime.class, new ZonedDateTimeAdapter())
            .registerTypeAdapter(CheckResponse.class, new CustomAdapter())
            .create();
    }
}
