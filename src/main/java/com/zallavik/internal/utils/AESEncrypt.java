package com.zallavik.internal.utils;

import com.zallavik.model.exceptions.ZallaVikException;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM encryption of the licence file. The key is the SHA-256 of the shared key; each
 * encryption draws a new IV. The result is the Base64 text of IV followed by ciphertext.
 */
public final class AESEncrypt {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private static final SecureRandom RANDOM = new SecureRandom();

    private AESEncrypt() {
    }

    /**
     * @return the ASCII bytes of Base64(IV + ciphertext)
     */
    public static byte[] encrypt(final String plain, final String sharedKey) {
        try {
            final byte[] iv = new byte[IV_LENGTH];
            RANDOM.nextBytes(iv);
            final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(sharedKey), new GCMParameterSpec(TAG_BITS, iv));
            final byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            final byte[] ivAndEncrypted = ByteBuffer.allocate(IV_LENGTH + encrypted.length).put(iv).put(encrypted).array();
            return Base64.getEncoder().encode(ivAndEncrypted);
        } catch (GeneralSecurityException e) {
            throw new ZallaVikException("Could not encrypt license", e);
        }
    }

    /**
     * @throws ZallaVikException when the key is wrong or the text is damaged
     */
    public static byte[] decrypt(final String encrypted, final String sharedKey) {
        try {
            final byte[] ivAndEncrypted = Base64.getDecoder().decode(encrypted.trim());
            final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(sharedKey), new GCMParameterSpec(TAG_BITS, ivAndEncrypted, 0, IV_LENGTH));
            return cipher.doFinal(ivAndEncrypted, IV_LENGTH, ivAndEncrypted.length - IV_LENGTH);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new ZallaVikException("Could not decrypt license", e);
        }
    }

    private static SecretKeySpec key(final String sharedKey) throws GeneralSecurityException {
        final byte[] digest = MessageDigest.getInstance("SHA-256").digest(sharedKey.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }
}
