/*
 * Holds the client settings for the library: a license file path, switches for offline mode and
 * periodic checks, a check interval and a grace period, on top of the shared settings kept by
 * BaseConfiguration. Values are set through the nested ClientConfigurationBuilder, whose build()
 * passes the builder to the protected constructor. That constructor first fills in the builder's
 * identity provider and retry flag and hands the builder to the base class, then copies the local
 * fields, replacing unset ones with defaults and rejecting a grace period outside 0 to 5.
 * Equality, hashing and toString cover only the five fields declared here.
 */
package com.zallavik;

import com.zallavik.identity.HardwareIdStrategy;
import com.zallavik.model.exceptions.validation.ConfigurationException;

import java.time.Duration;

/**
 * The main configuration used by the zallavik to integrate the library.
 */
public final class ZallaVikConfiguration extends BaseConfiguration {

    /**
     * May stay null, because unlike the other fields no default is put in place when the builder
     * never set a path.
     */
    private final String licenseFilePath;
    private final boolean offlineMode;
    private final boolean enablePeriodicCheck;
    private final Duration checkPeriod;
    private final Integer gracePeriodDays;

    protected ZallaVikConfiguration(final ClientConfigurationBuilder builder) {
        // The super call must come first, so checkIdentityProvider runs before any field here is
        // set; it changes the builder itself, so the base class sees the defaulted identity
        // provider and retry flag.
        super(checkIdentityProvider(builder));
        this.licenseFilePath = builder.licenseFilePath;
        // The builder keeps Boolean and Integer wrappers so that null means the setter was never
        // called; each null is replaced here by its default, so of the getters below only
        // getLicenseFilePath can return null.
        if (builder.offlineMode == null) {
            this.offlineMode = false;
        } else {
            this.offlineMode = builder.offlineMode;
        }
        if (builder.enablePeriodicCheck == null) {
            this.enablePeriodicCheck = false;
        } else {
            this.enablePeriodicCheck = builder.enablePeriodicCheck;
        }
        if (builder.checkPeriod == null) {
            this.checkPeriod = Duration.ofHours(1);
        } else{
            this.checkPeriod = builder.checkPeriod;
        }
        if (builder.gracePeriodDays == null) {
            this.gracePeriodDays = 0;
        } else {
            // Both bounds are inclusive: 0 and 5 pass, while -1 or 6 throw ConfigurationException
            // and no object is built.
            if (builder.gracePeriodDays < 0 || builder.gracePeriodDays > 5) {
                throw new ConfigurationException("Grace period must be in range [0, 5]");
            }
            this.gracePeriodDays = builder.gracePeriodDays;
        }
    }

    /**
     * Writes defaults back into the builder: a null identity provider becomes
     * HardwareIdStrategy.AUTO_HARDWARE_ID and a null retry flag becomes false. Because it writes
     * back, the same builder reports these values after build().
     */
    private static ConfigurationBuilder<?, ?> checkIdentityProvider(final ClientConfigurationBuilder builder) {
        final IdentityProvider identityProvider = builder.getIdentityProvider() == null ? HardwareIdStrategy.AUTO_HARDWARE_ID
            : builder.getIdentityProvider();

        builder.identityProvider(identityProvider);
        final boolean enableRetrying = builder.getEnableRetrying() == null ? false : builder.getEnableRetrying();
        return builder.enableRetrying(enableRetrying);
    }

    /**
     * Builder method of the builder.
     *
     * @return builder
     */
    public static ClientConfigurationBuilder builder() {
        return new ClientConfigurationBuilder();
    }


    public String getLicenseFilePath() {
        return this.licenseFilePath;
    }

    public boolean isOfflineMode() {
        return this.offlineMode;
    }

    public boolean isEnablePeriodicCheck() {
        return this.enablePeriodicCheck;
    }

    public Duration getCheckPeriod() {
        return this.checkPeriod;
    }

    public Integer getGracePeriodDays() {
        return this.gracePeriodDays;
    }

    /**
     * Compares only the five fields declared in this class, not the fields held by
     * BaseConfiguration, such as the identity provider, so two configurations that differ only
     * there are equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof ZallaVikConfiguration)) return false;
        final ZallaVikConfiguration other = (ZallaVikConfiguration) o;
        // The class is final, so every ZallaVikConfiguration passes this check and it only
        // matters for the pattern's symmetry.
        if (!other.canEqual(this)) return false;
        final Object this$licenseFilePath = this.getLicenseFilePath();
        final Object other$licenseFilePath = other.getLicenseFilePath();
        if (this$licenseFilePath == null ? other$licenseFilePath != null : !this$licenseFilePath.equals(other$licenseFilePath)) return false;
        if (this.isOfflineMode() != other.isOfflineMode()) return false;
        if (this.isEnablePeriodicCheck() != other.isEnablePeriodicCheck()) return false;
        final Object this$checkPeriod = this.getCheckPeriod();
        final Object other$checkPeriod = other.getCheckPeriod();
        if (this$checkPeriod == null ? other$checkPeriod != null : !this$checkPeriod.equals(other$checkPeriod)) return false;
        final Object this$gracePeriodDays = this.getGracePeriodDays();
        final Object other$gracePeriodDays = other.getGracePeriodDays();
        if (this$gracePeriodDays == null ? other$gracePeriodDays != null : !this$gracePeriodDays.equals(other$gracePeriodDays)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof ZallaVikConfiguration;
    }

    /**
     * Folds the same five fields as equals into one int. Each step multiplies by 59 and adds the
     * field's hash, 43 for a null license path, or 79 for true and 97 for false. Example: with a
     * null path, 1*59+43 = 102, then offlineMode true gives 102*59+79 = 6097.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $licenseFilePath = this.getLicenseFilePath();
        result = result * PRIME + ($licenseFilePath == null ? 43 : $licenseFilePath.hashCode());
        result = result * PRIME + (this.isOfflineMode() ? 79 : 97);
        result = result * PRIME + (this.isEnablePeriodicCheck() ? 79 : 97);
        final Object $checkPeriod = this.getCheckPeriod();
        result = result * PRIME + ($checkPeriod == null ? 43 : $checkPeriod.hashCode());
        final Object $gracePeriodDays = this.getGracePeriodDays();
        result = result * PRIME + ($gracePeriodDays == null ? 43 : $gracePeriodDays.hashCode());
        return result;
    }

    public String toString() {
        return "ZallaVikConfiguration(licenseFilePath=" + this.getLicenseFilePath() + ", offlineMode=" + this.isOfflineMode() + ", enablePeriodicCheck=" + this.isEnablePeriodicCheck() + ", checkPeriod=" + this.getCheckPeriod() + ", gracePeriodDays=" + this.getGracePeriodDays() + ")";
    }

    /**
     * The builder for <code>ZallaVikConfiguration</code>.
     * The <code>ZallaVikConfiguration</code> will be built via the <code>build()</code> method
     */
    public static class ClientConfigurationBuilder extends
        ConfigurationBuilder<ZallaVikConfiguration, ClientConfigurationBuilder> {

        /**
         * Null here means the setter was never called. Defaults and the grace-period range check
         * are applied only at build time, so the setters accept any value.
         */
        private String licenseFilePath;
        private Boolean offlineMode;
        private Boolean enablePeriodicCheck;
        private Duration checkPeriod;
        private Integer gracePeriodDays;

        /**
         * @param licenseFilePath specifies the path where the licence file will be saved (.lslic)
         * @return the builder
         */
        public ClientConfigurationBuilder licenseFilePath(final String licenseFilePath) {
            this.licenseFilePath = licenseFilePath;
            return self();
        }

        /**
         * @param offlineMode enable offline mode.
         * @return the builder
         */
        public ClientConfigurationBuilder offlineMode(final boolean offlineMode) {
            this.offlineMode = offlineMode;
            return self();
        }

        /**
         * @param enablePeriodicCheck determines if licence will be verified periodically.
         * @return the builder
         */
        public ClientConfigurationBuilder enablePeriodicCheck(final boolean enablePeriodicCheck) {
            this.enablePeriodicCheck = enablePeriodicCheck;
            return self();
        }

        /**
         * @param checkPeriod duration of periodic check.
         * @return the builder
         */
        public ClientConfigurationBuilder checkPeriod(final Duration checkPeriod) {
            this.checkPeriod = checkPeriod;
            return self();
        }

        /**
         * @param gracePeriodDays grace period for expired license.
         * @return the builder
         */
        public ClientConfigurationBuilder gracePeriodDays(final int gracePeriodDays) {
            this.gracePeriodDays = gracePeriodDays;
            return self();
        }

        @Override
        protected ClientConfigurationBuilder self() {
            return this;
        }

        /**
         * Each call creates a new configuration from the builder's current values, so one builder
         * can produce several objects. A grace period out of range fails here, not in its setter.
         */
        @Override
        public ZallaVikConfiguration build() {
            return new ZallaVikConfiguration(this);
        }

        /**
         * Unlike the outer toString, this includes the base builder's text through
         * super.toString() and the identity provider.
         */
        public String toString() {
            return "ZallaVikConfiguration.ZallaVikConfigurationBuilder(super=" + super.toString()
                + ", licenseFilePath=" + this.licenseFilePath + ", offlineMode=" + this.offlineMode + ", enablePeriodicCheck=" + this.enablePeriodicCheck
                + ", checkPeriod=" + checkPeriod + ", identityProvider=" + this.getIdentityProvider() + ")";
        }
    }
}
