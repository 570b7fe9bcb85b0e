/*
 * Round-trips a License through EncryptedFileLicenseRepository. A missing file loads as null, and
 * save writes a file that shows neither the licence key nor JSON. Load rebuilds the licence, a
 * repository with a different shared key can't read the file, and delete removes it.
 */
package com.zallavik.internal.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zallavik.License;
import com.zallavik.LicenseData;
import com.zallavik.ZallaVikConfiguration;
import com.zallavik.model.LicenseIdentity;
import com.zallavik.model.LicenseType;
import com.zallavik.model.exceptions.ZallaVikException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZonedDateTime;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EncryptedFileLicenseRepositoryTest {

    @TempDir
    Path dir;

    /**
     * The file sits in a subdirectory that doesn't exist yet, so save has to create it.
     */
    private EncryptedFileLicenseRepository repository(final String sharedKey) {
        return new EncryptedFileLicenseRepository(ZallaVikConfiguration.builder()
            .sharedKey(sharedKey)
            .licenseFilePath(dir.resolve("licenses/license.key").toString())
            .build());
    }

    @Test
    void savesEncryptedLoadsBackAndDeletes() throws Exception {
        final EncryptedFileLicenseRepository repository = repository("shared-secret");
        // There is no file yet, so load returns null instead of throwing.
        assertNull(repository.load());

        final LicenseData data = new LicenseData();
        data.setLicenseType(LicenseType.CONSUMPTION);
        data.setTotalConsumptions(7);
        data.setValidityPeriod(ZonedDateTime.parse("2030-01-01T00:00:00Z"));
        repository.save(License.builder().data(data).identity(new LicenseIdentity("KEY")).hardwareId("HW")
            .localConsumptions(3).build());

        final String onDisk = Files.readString(dir.resolve("licenses/license.key"));
        // Neither the licence key nor a JSON brace appears in the file on disk.
        assertFalse(onDisk.contains("KEY") || onDisk.contains("{"));

        final License loaded = repository.load();
        // The saved total of 7 plus the 3 local consumptions loads as 10, while the local count
        // stays 3.
        assertEquals(10, loaded.getTotalConsumptions());
        assertEquals(3, loaded.getLocalConsumptions());
        assertEquals("KEY", loaded.getIdentity().getIdentity());
        assertEquals(data.getValidityPeriod(), loaded.getData().getValidityPeriod());

        // A repository with a different shared key, reading the same file, fails with
        // ZallaVikException.
        assertThrows(ZallaVikException.class, () -> repository("other-secret").load());

        repository.delete();
        assertFalse(Files.exists(dir.resolve("licenses/license.key")));
        // After delete, load returns null again.
        assertNull(repository.load());
    }
}
