/*
 * Device variables held as a string map, built through Lombok's singular builder.
 */
package com.zallavik.model;

import java.util.Map;

import lombok.Builder;
import lombok.Data;
import lombok.Singular;

@Data
@Builder
public class DeviceVariables {
    @Singular
    private Map<String, String> variables;
}
