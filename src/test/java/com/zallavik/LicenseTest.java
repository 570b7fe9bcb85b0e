/*
 * Unit tests of License's consumption counting, feature consumption, expiry rules and conversion
 * of a server check response, with no server involved. Each test gets a fresh
 * EncryptedFileLicenseRepository that writes into a JUnit temporary directory. The license helper
 * builds a License over that repository, so every counter change can be checked both in memory and
 * after the saved file is reloaded.
 */
package com.zallavik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zallavik.dto.CheckResponse;
import com.zallavik.internal.services.EncryptedFileLicenseRepository;
import com.zallavik.model.LicenseFeature;
import com.zallavik.model.LicenseIdentity;
import com.zallavik.model.LicenseType;
import com.zallavik.model.exceptions.ZallaVikException;
import com.zallavik.model.exceptions.validation.ConsumptionException;

import java.nio.file.Path;
import java.time.ZonedDateTime;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LicenseTest {

    @TempDir
    Path dir;
    private EncryptedFileLicenseRepository repository;

    @BeforeEach
    void createRepository() {
        // The repository needs the same shared key to load what increaseConsumption saved; a
        // repository with a different key can't read the file.
        repository = new EncryptedFileLicenseRepository(ZallaVikConfiguration.builder()
            .sharedKey("shared-secret")
            .licenseFilePath(dir.resolve("license.key").toString())
            .build());
    }

    /**
     * Builds a licence that allows 5 consumptions and has used 2, so three more fit: 2 + 1 + 2
     * reaches the limit of 5 exactly, and the next single increment goes over. Only the type and
     * the features vary between tests.
     */
    private License license(final LicenseType type, final LicenseFeature... features) {
        final LicenseData data = new LicenseData();
        data.setLicenseType(type);
        data.setMaxConsumptions(5);
        data.setTotalConsumptions(2);
        data.setProductFeatures(List.of(features));
        return License.builder().data(data).identity(new LicenseIdentity("KEY")).hardwareId("HW")
            .repository(repository).build();
    }

    @Test
    void consumptionAddsUpIsSavedAndThrowsOverTheLimit() {
        final License license = license(LicenseType.CONSUMPTION);

        // One increment plus two more takes the total from 2 to 5, equal to the maximum, and that
        // is still accepted.
        license.increaseConsumption();
        license.increaseConsumption(2);
        assertEquals(5, license.getTotalConsumptions());
        // Reading back through the repository shows that each increase is saved at once, not just
        // held in memory.
        assertEquals(5, repository.load().getTotalConsumptions());

        // The sixth consumption exceeds the maximum of 5 and throws, yet the following assertions
        // show the count is still raised to 6 and saved, so the limit check comes after the
        // increment.
        assertThrows(ConsumptionException.class, license::increaseConsumption);
        assertEquals(6, license.getTotalConsumptions());
        assertEquals(6, repository.load().getTotalConsumptions());
    }

    @Test
    void nonConsumptionLicenseIsRefused() {
        // A PERPETUAL licence refuses both increaseConsumption and syncConsumptions, and unlike
        // the over-limit case the refusal leaves the total at 2.
        final License license = license(LicenseType.PERPETUAL);

        final ZallaVikException error = assertThrows(ZallaVikException.class, license::increaseConsumption);
        assertEquals("Invalid operation, requires a CONSUMPTION type of license.", error.getMessage());
        assertThrows(ZallaVikException.class, license::syncConsumptions);
        assertEquals(2, license.getTotalConsumptions());
    }

    @Test
    void featureConsumptionIsCheckedAgainstItsFeature() {
        // With this feature, one export consumption succeeds and the second throws
        // ConsumptionException.
        final License license = license(LicenseType.CONSUMPTION, new LicenseFeature("export", "consumption", 2, 1));

        license.increaseFeatureConsumption("export");
        // Feature consumptions are saved per feature code in the licence's local map.
        assertEquals(1, repository.load().getLocalFeatureConsumptions().get("export"));
        assertThrows(ConsumptionException.class, () -> license.increaseFeatureConsumption("export"));
        // An unknown feature code is refused with a plain ZallaVikException rather than
        // ConsumptionException, so a caller can tell a missing feature from an exhausted one.
        final ZallaVikException unknown = assertThrows(ZallaVikException.class, () -> license.increaseFeatureConsumption("print"));
        assertFalse(unknown instanceof ConsumptionException);

        // A feature whose type is not consumption can't be consumed, even on a CONSUMPTION
        // licence.
        final License withoutConsumptionFeature = license(LicenseType.CONSUMPTION, new LicenseFeature("export", "activation", 2, 1));
        assertThrows(ZallaVikException.class, () -> withoutConsumptionFeature.increaseFeatureConsumption("export"));
    }

    @Test
    void expiryFollowsRemoteFlagsThenValidityPeriod() {
        // With no validity period and no remote flags set, the licence is not expired; a validity
        // period one minute in the past makes it expired.
        final License license = license(LicenseType.CONSUMPTION);
        assertFalse(license.isExpired());
        license.getData().setValidityPeriod(ZonedDateTime.now().minusMinutes(1));
        assertTrue(license.isExpired());

        // With a future validity period, all three remote flags must be favourable: disabling the
        // licence, or marking it remotely expired, is each enough to make it expired.
        license.getData().setValidityPeriod(ZonedDateTime.now().plusDays(3));
        license.setRemoteExpired(false);
        license.setActive(true);
        license.setEnabled(true);
        assertFalse(license.isExpired());
        license.setEnabled(false);
        assertTrue(license.isExpired());
        license.setEnabled(true);
        license.setRemoteExpired(true);
        assertTrue(license.isExpired());
    }

    @Test
    void checkResponseJsonBecomesLicense() {
        // The server JSON uses snake_case keys and a lowercase license_type; the configured Gson
        // maps these onto CheckResponse fields and the CONSUMPTION constant.
        final String json = "{\"license_type\":\"consumption\",\"max_consumptions\":10,\"total_consumptions\":2,"
            + "\"validity_period\":\"2030-01-01T00:00:00Z\",\"license_active\":true,\"license_enabled\":true,"
            + "\"product_features\":[{\"code\":\"export\",\"feature_type\":\"consumption\",\"max_consumption\":4}],"
            + "\"product_details\":{\"product_name\":\"Example\"},\"url\":\"https://files.example/app.zip\"}";
        final CheckResponse response = JsonSerialization.createGson().fromJson(json, CheckResponse.class);

        // createFromCheck takes its licence data from the response but keeps the hardware id of
        // the PERPETUAL licence passed in, as the assertions below show.
        final License license = License.createFromCheck(license(LicenseType.PERPETUAL), response);

        assertEquals(LicenseType.CONSUMPTION, license.getData().getLicenseType());
        assertEquals(10, license.getMaxConsumptions());
        assertEquals(2, license.getTotalConsumptions());
        // The times are compared as instants, so the check doesn't depend on the zone the parsed
        // time carries.
        assertEquals(ZonedDateTime.parse("2030-01-01T00:00:00Z").toInstant(), license.getData().getValidityPeriod().toInstant());
        assertEquals(4, license.getData().getProductFeatures().get(0).getMaxConsumption());
        assertEquals("Example", license.getProduct().getProductName());
        // The download URL is read from the response, not from the licence.
        assertEquals("https://files.example/app.zip", response.getFile().getUrl());
        assertEquals("HW", license.getHardwareId());
        // A future validity period together with the active and enabled flags gives a licence that
        // is not expired.
        assertFalse(license.isExpired());
    }
}
