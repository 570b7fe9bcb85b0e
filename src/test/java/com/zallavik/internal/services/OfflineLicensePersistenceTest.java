/*
 * Checks the offline exchange files: a request is written exactly as given and its path returned,
 * a response file holds Base64 text that is read back decoded, and a missing response throws
 * ZallaVikException.
 */
package com.zallavik.internal.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zallavik.model.exceptions.ZallaVikException;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OfflineLicensePersistenceTest {

    @TempDir
    Path dir;
    private final OfflineLicensePersistence persistence = new OfflineLicensePersistence();

    @Test
    void savesRequestAndReadsBase64Response() throws Exception {
        final String saved = persistence.saveOfflineLicenseRequest("request-data", dir.toString(), "activate.req");
        // The returned path is the directory joined with the file name.
        assertEquals(dir.resolve("activate.req").toString(), saved);
        assertEquals("request-data", Files.readString(dir.resolve("activate.req")));

        final String json = "{\"license_active\":true}";
        // The response file holds Base64 text, and loading it gives back the original JSON string.
        Files.write(dir.resolve("activate.lic"), Base64.getEncoder().encode(json.getBytes(StandardCharsets.UTF_8)));
        assertEquals(json, persistence.loadOfflineLicenceResponse(dir.toString(), "activate.lic"));
    }

    @Test
    void missingResponseThrows() {
        assertThrows(ZallaVikException.class, () -> persistence.loadOfflineLicenceResponse(dir.toString(), "missing.lic"));
    }
}
