package com.zallavik.model;

import lombok.Data;

/**
 * A released version of the product.
 */
@Data
public class Version {

    private String version;
    private String releaseDate;
}
