/*
 * Name and short code of a product, read from snake_case JSON.
 */
package com.zallavik.model;

import lombok.Data;

/**
 * The licensed product.
 */
@Data
public class Product {

    private String productName;
    private String shortCode;
}
