package com.zallavik.internal.services;

import com.zallavik.License;

/**
 * Local store of the licence.
 */
public interface LicenseRepository {

    void save(License license);

    /**
     * @return the stored licence, or null when none is stored
     */
    License load();

    void delete();
}
