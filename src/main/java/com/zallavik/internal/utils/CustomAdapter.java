/*
 * Gson deserializer that reads one JSON object three ways. It parses a CheckResponse with its own
 * snake_case Gson. It also reads a LicenseData and an InstallationFile through the calling
 * context, then attaches both to the response.
 */
package com.zallavik.internal.utils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.zallavik.LicenseData;
import com.zallavik.dto.CheckResponse;
import com.zallavik.model.InstallationFile;

import java.lang.reflect.Type;
import java.time.ZonedDateTime;

public class CustomAdapter implements JsonDeserializer<CheckResponse> {

    /**
     * This Gson does not register this adapter, so parsing CheckResponse with it does not call
     * deserialize again.
     */
    private Gson gson;

    public CustomAdapter() {
        this.gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(ZonedDateTime.class, new ZonedDateTimeAdapter())
                .create();
    }

    @Override
    public CheckResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The element is turned back into text and reparsed with the snake_case naming and the
        // ZonedDateTime adapter.
        CheckResponse checkResponse = gson.fromJson(json.toString(), CheckResponse.class);
        // These use the outer Gson's naming and adapters, not the private one, applied to the same
        // top-level object.
        LicenseData licenseData =  context.deserialize(json, LicenseData.class);
        InstallationFile file = context.deserialize(json, InstallationFile.class);

        checkResponse.setData(licenseData);
        checkResponse.setFile(file);
        return checkResponse;
    }
}
