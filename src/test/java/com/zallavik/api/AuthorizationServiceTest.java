/*
 * Checks AuthorizationService's HMAC request signing and its refusal to verify a licence it can't
 * check. The service gets a supplier that always returns a fixed date. This makes the signature
 * string, the signature and the generated headers reproducible, so they can be compared with
 * precomputed constants.
 */
package com.zallavik.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zallavik.LicenseData;
import com.zallavik.ZallaVikConfiguration;
import com.zallavik.model.LicenseIdentity;
import com.zallavik.model.exceptions.ZallaVikException;

import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

class AuthorizationServiceTest {

    private static final String DATE = "Wed, 16 Dec 2026 12:00:00 GMT";
    /** HMAC-SHA256 of "zallaVik\ndate: Wed, 16 Dec 2026 12:00:00 GMT" with key "shared-secret". */
    private static final String SIGNATURE = "uZJuK2oXScVx/BsUysCugQS2uEuMPcss1i+S3dlhPbM=";

    /**
     * The second constructor argument supplies the date header value; fixing it is what keeps
     * SIGNATURE constant.
     */
    private final AuthorizationService service = new AuthorizationService(ZallaVikConfiguration.builder()
        .apiKey("api-key")
        .sharedKey("shared-secret")
        .serviceURL("http://127.0.0.1:8081")
        .build(), () -> DATE);

    @Test
    void signsTheDateWithTheSharedKey() {
        // With an empty header map, the signature string is just the zallaVik prefix and the date
        // line, joined by a newline.
        assertEquals("zallaVik\ndate: " + DATE, service.createSignatureString(new TreeMap<>()));
        assertEquals(SIGNATURE, service.createSignature(new TreeMap<>()));
    }

    @Test
    void generatesAuthorizationHeaders() {
        final Map<String, String> headers = service.generateHeaders();

        assertEquals(DATE, headers.get("date"));
        // The Authorization header lists, each value quoted and in this order, the algorithm, the
        // signed header names, the signature and the API key.
        assertEquals("algorithm=\"hmac-sha256\",headers=\"date\",signature=\"" + SIGNATURE + "\",apikey=\"api-key\"",
            headers.get("Authorization"));
        assertEquals("application/json", headers.get("Content-Type"));
    }

    @Test
    void refusesLicenseWithoutVendorKey() {
        // The data has a signature but no vendor key set, and verify refuses it with the generic
        // message.
        final LicenseData data = new LicenseData();
        data.setLicenseSignature("c2lnbmF0dXJl");

        final ZallaVikException error = assertThrows(ZallaVikException.class,
            () -> service.verify(new LicenseIdentity("KEY"), "HW", data));
        assertEquals("Could not verify license", error.getMessage());
    }
}
