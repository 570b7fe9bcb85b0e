package com.zallavik.api;

import com.zallavik.BaseConfiguration;
import com.zallavik.LicenseData;
import com.zallavik.internal.services.DateProvider;
import com.zallavik.internal.services.NowDateProvider;
import com.zallavik.model.LicenseIdentity;
import com.zallavik.model.exceptions.ZallaVikException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.util.io.pem.PemReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The authorization service used for verifying the validity of access and licences.
 */
public class AuthorizationService {

    private static final Logger log = LoggerFactory.getLogger(AuthorizationService.class);

    private static final String HMAC_SHA256_ALGORITHM = "HmacSHA256";

    private DateProvider dateProvider;
    private Mac mac;
    private BaseConfiguration configuration;

    /**
     * appendInstant(3) always prints exactly three fraction digits, so a whole-second instant ends
     * in ".000" instead of dropping the fraction. The signed text then matches the server's text
     * byte for byte.
     */
    public static final DateTimeFormatter DONT_TRUNCATE_ZERO_MILIS = new DateTimeFormatterBuilder()
        .appendInstant(3).toFormatter();

    public AuthorizationService(final BaseConfiguration configuration, final DateProvider provider) {
        this.configuration = configuration;
        this.dateProvider = provider;
    }

    public AuthorizationService(final BaseConfiguration configuration) {
        this(configuration, new NowDateProvider());
    }

    /**
     * Generate an authorization header
     */
    public Map<String, String> generateHeaders() {
        // A TreeMap iterates in key order, which fixes the order of the lines in the signed
        // string.
        return addSignatureToHeaders(new TreeMap<>());
    }

    /**
     * Add an authorization header to the original one.
     */
    public Map<String, String> addSignatureToHeaders(Map<String, String> headers) {
        // The signature is built before Authorization and Content-Type are added, so those two
        // headers are never part of the signed text. Signing also puts the "date" entry into the
        // map, and that entry is sent with the request.
        final String signature = createSignature(headers);
        log.debug("Signature: " + signature);

        final String auth = "algorithm=\"hmac-sha256\",headers=\"date\",signature=\"" + signature
            + "\",apikey=\"" + configuration.getApiKey() + "\"";
        headers.put("Authorization", auth);
        headers.put("Content-Type", "application/json");
        return headers;
    }

    /**
     * This has a side effect: it inserts or overwrites the "date" entry in params.
     */
    public String createSignature(final Map<String, String> params) {
        final String toSign = createSignatureString(params);
        return hmac(toSign);
    }

    /**
     * Method that creates a signature that is used for verification of a offline license
     * @param date date that will be used to generate signature
     * @param licenseKey key of license that is sent
     * @param hardwareId hardwareId of device to which license is activated
     * @param apiKey api key of the API that is used
     * @return a created signature based on user input
     */
    public String createSignature(final String date, final String licenseKey, final String hardwareId,
                                  final String apiKey) {
        final String toSign = createOfflineSignature(date, licenseKey, hardwareId, apiKey);
        return hmac(toSign);
    }

    public String createOfflineSignature(final String date, final String licenseKey, final String hardwareId,
                                         final String apiKey) {
        // The fields are joined with "\n" and have no trailing newline. The order is fixed as
        // prefix, "date: " line, license key, hardware id, api key.
        return Stream.of("zallaVik", "date: " + date, licenseKey, hardwareId, apiKey)
            .collect(Collectors.joining("\n"));
    }

    public String createSignatureString(final Map<String, String> params) {
        final String formattedDate = dateProvider.getFormattedDate();
        log.debug("Date: " + formattedDate);
        // This replaces any caller-supplied date. The lines after "zallaVik" follow the map's
        // iteration order.
        params.put("date", formattedDate);

        return "zallaVik" + "\n" + params.entrySet().stream()
            .map(t -> t.getKey() + ": " + t.getValue()).collect(Collectors.joining("\n"));
    }

    /**
     * Method that verifies license
     * @param identity the identity that is used to verify license
     * @param hardwareId hardwareId of device to which license is activated
     * @param licenseData data from received license (from server or offline file)
     * @throws ZallaVikException if verification fails this exception is thrown
     */
    public void verify(final LicenseIdentity identity, final String hardwareId, final LicenseData licenseData) {
        // Every failure, including the false result thrown inside this try, ends in the same
        // message. The cause is only logged.
        try {
            if (!checkSignature(licenseData, hardwareId, identity)) {
                throw new ZallaVikException("Could not verify license");
            }
        } catch (final Exception e) {
            log.error("Error in verifying license signature.", e);
            throw new ZallaVikException("Could not verify license");
        }
    }

    /**
     * Check signature of license using the rsa with sha256 algorithm
     * @param data data contained in a license received from the server or offline file
     * @param hardwareId hardwareId of device to which license is activated
     * @param licenseIdentity license identity according to which a signature is checked
     */
    public boolean checkSignature(LicenseData data, String hardwareId, LicenseIdentity licenseIdentity)
        throws NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException, SignatureException {

        // A missing validity period becomes an empty last field in the signed string.
        final Instant validity = data.getValidityPeriod() == null ? null : data.getValidityPeriod().toInstant();

        String dataToVerify = buildSignatureString(validity, hardwareId, licenseIdentity);
        final Signature sign = Signature.getInstance("SHA256withRSA");
        sign.initVerify(buildPublicKey());
        sign.update(dataToVerify.getBytes());
        // The license signature is expected as Base64 of the raw RSA signature bytes.
        byte[]  decodedSignature = Base64.getDecoder().decode(data.getLicenseSignature().getBytes());
        return sign.verify(decodedSignature);
    }

    /**
     * Method that builds a list of data to verify signature
     * @param validity validity period of a license received from the server or offline file
     * @param hardwareId hardwareId of device to which license is activated
     * @param licenseIdentity license identity according to which a signature is checked
     * @return a formated data to verify signature of a license
     */
    private String buildSignatureString(final Instant validity, final String hardwareId, final LicenseIdentity licenseIdentity) {

        final String date = validity == null ? "" : AuthorizationService.DONT_TRUNCATE_ZERO_MILIS.format(validity);

        // The whole string is lowercased, identity included. For example, hardware id "HW1",
        // identity "KEY" and no validity give "hw1#key#".
        return Stream.of(hardwareId, licenseIdentity.getIdentity(), date)
            .collect(Collectors.joining("#")).toLowerCase();
    }

    /**
     * Method that builds a public key that is used to verify signature of a license.
     */
    public PublicKey buildPublicKey() throws NoSuchAlgorithmException, InvalidKeySpecException {

        KeyFactory factory = KeyFactory.getInstance("RSA");
        return factory.generatePublic(new X509EncodedKeySpec(readPemFile()));
    }

    /**
     * Method that gets encoded public key from internal pem file that is used to decode a public key.
     */
    public byte[] readPemFile() {
        String certificate = null;
        // This is a plain substring match on the service URL, and it picks which classpath key
        // resource is read on every call.
        if (this.configuration.getServiceURL().contains("staging")) {
            certificate = "staging.pem";
        } else {
            certificate =  "production.pem";
        }

        final InputStream resourceAsStream =
            AuthorizationService.class.getClassLoader().getResourceAsStream(certificate);

        PemReader pemReader = new PemReader(new InputStreamReader(resourceAsStream));
        try {
            // This returns the DER content of the first PEM object in the resource, or null on
            // IOException.
            return pemReader.readPemObject().getContent();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Sign the data with the HmacSHA256 algorithm.
     */
    public String hmac(final String stringToSign) {
        // A new Mac is created and initialised with the UTF-8 bytes of the shared key on every
        // call, and it replaces the field each time.
        try {
            final byte[] sharedKeyBytes = configuration.getSharedKey().getBytes(StandardCharsets.UTF_8);
            final SecretKeySpec secretKeySpec = new SecretKeySpec(sharedKeyBytes, HMAC_SHA256_ALGORITHM);
            mac = Mac.getInstance(HMAC_SHA256_ALGORITHM);
            mac.init(secretKeySpec);
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            throw new ZallaVikException("Exception during creation hmac", e);
        }

        final byte[] data = stringToSign.getBytes(StandardCharsets.UTF_8);
        final byte[] rawHmac = mac.doFinal(data);

        // A 32-byte HMAC-SHA256 result encodes to a 44-character Base64 string.
        return Base64.getEncoder().encodeToString(rawHmac);
    }

    public void setDateProvider(final DateProvider dateProvider) {
        this.dateProvider = dateProvider;
    }
}
