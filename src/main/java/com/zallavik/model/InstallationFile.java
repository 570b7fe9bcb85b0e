package com.zallavik.model;

import lombok.Data;

/**
 * Installation file of a product version.
 */
@Data
public class InstallationFile {

    private String url;
    private String version;
    private String md5Checksum;
}
