/*
 * Gson adapter that stores ZonedDateTime values as ISO-8601 text with offset and zone, and reads
 * them back.
 */
package com.zallavik.internal.utils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Reads and writes ZonedDateTime as ISO-8601 text; null stays null.
 */
public class ZonedDateTimeAdapter extends TypeAdapter<ZonedDateTime> {

    @Override
    public void write(final JsonWriter out, final ZonedDateTime value) throws IOException {
        if (value == null) {
            // A null date is written as JSON null, which read turns back into null.
            out.nullValue();
        } else {
            out.value(DateTimeFormatter.ISO_ZONED_DATE_TIME.format(value));
        }
    }

    @Override
    public ZonedDateTime read(final JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            // The null token must be consumed, or the reader would be left on it and the next
            // value read would fail.
            in.nextNull();
            return null;
        }
        // Text without an offset, or otherwise malformed, throws DateTimeParseException out of
        // Gson.
        return ZonedDateTime.parse(in.nextString(), DateTimeFormatter.ISO_ZONED_DATE_TIME);
    }
}
