/*
 * Stores a single License as JSON, encrypted with the configured shared key, at one file path
 * fixed when the repository is built. Saving serializes, encrypts and writes after creating parent
 * directories. Loading reads the file, decrypts it and parses it back with the same Gson. Deleting
 * removes the file.
 */
package com.zallavik.internal.services;

import com.google.gson.Gson;
import com.zallavik.JsonSerialization;
import com.zallavik.License;
import com.zallavik.ZallaVikConfiguration;
import com.zallavik.internal.utils.AESEncrypt;
import com.zallavik.model.exceptions.infrastructure.InfrastructureException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * AES encrypted JSON license file 'repository'.
 */
public class EncryptedFileLicenseRepository implements LicenseRepository {

    public static final String LICENSE_KEY = "license.key";
    private static String DEFAULT_DIR = "ZallaVik";
    private final String licensePath;
    private final ZallaVikConfiguration configuration;
    private final Gson customGson;

    public EncryptedFileLicenseRepository(ZallaVikConfiguration configuration) {
        // Resolved once here, so a later change to the configuration does not move the file.
        this.licensePath = getLicenseFilePath(configuration.getLicenseFilePath(), configuration.getProductCode());
        this.customGson = JsonSerialization.createGson();
        this.configuration = configuration;
    }

    @Override
    public void save(License license) {
        try {
            byte[] toWrite = AESEncrypt.encrypt(customGson.toJson(license), configuration.getSharedKey());
            // Files.write creates the file or truncates an existing one, so each save replaces the
            // previous license.
            Files.write(createDirsForLicense(), toWrite);
        } catch (IOException e) {
            throw new InfrastructureException("Error writing to license file.");
        }
    }

    @Override
    public void delete() {
        // If there is no file, nothing happens and no error is raised.
        Paths.get(licensePath).toFile().delete();
    }

    private Path createDirsForLicense() {
        Path path = Paths.get(licensePath);
        path.toFile().getParentFile().mkdirs();
        return path;
    }

    @Override
    public License load() {
        try {
            // A missing file raises an IOException, which the catch below turns into null.
            byte[] encrypted = Files.readAllBytes(createDirsForLicense());
            // The stored bytes go back to a String with the platform default charset before
            // decryption.
            byte[] decrypt = AESEncrypt.decrypt(new String(encrypted), configuration.getSharedKey());
            String license = new String(decrypt);
            return customGson.fromJson(license, License.class);
        } catch (IOException e) {
            // Only an IOException is mapped to null, so callers treat null as "no readable license
            // file".
            return null;
        }
    }

    /**
     * With no configured path, for example product code "abc", the file is <working
     * dir>/ZallaVik/abc/license.key. A configured path is used exactly as given.
     */
    private String getLicenseFilePath(String licenseFilePath, String productCode) {
        if (licenseFilePath == null || "".equals(licenseFilePath)) {
            return Paths.get(DEFAULT_DIR, productCode, LICENSE_KEY).toAbsolutePath().toString();
        }
        return licenseFilePath;
    }
}
