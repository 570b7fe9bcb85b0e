/*
 * Turns a request object into the query parameter map that Feign sends, by reading its fields
 * through reflection.
 */
package com.zallavik.internal.utils;

import com.google.gson.FieldNamingPolicy;
import com.zallavik.model.exceptions.ZallaVikException;

import feign.QueryMapEncoder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Encodes a request object's non-null fields, its superclasses' included, as query parameters
 * under snake_case names.
 */
public class SnakeCaseEncoder implements QueryMapEncoder {

    @Override
    public Map<String, Object> encode(final Object object) {
        final Map<String, Object> query = new HashMap<>();
        // Walks from the concrete class up to Object: a ConsumptionRequest yields consumptions,
        // then license_key, hardware_id and product from LicenseRequest.
        for (Class<?> type = object.getClass(); type != Object.class; type = type.getSuperclass()) {
            for (final Field field : type.getDeclaredFields()) {
                // Static constants and compiler-added fields are not request data, so they are
                // skipped.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    final Object value = field.get(object);
                    // Only null fields are left out; a primitive int of 0 is boxed to a non-null
                    // value and still sent.
                    if (value != null) {
                        // licenseKey becomes license_key; a superclass field with the same name,
                        // read later, overwrites the subclass's entry.
                        query.put(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES.translateName(field), value);
                    }
                } catch (IllegalAccessException e) {
                    throw new ZallaVikException("Cannot encode query parameter " + field.getName(), e);
                }
            }
        }
        return query;
    }
}
