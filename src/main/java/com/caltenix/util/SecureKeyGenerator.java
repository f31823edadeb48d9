/*
 * Derives fixed-length keys from a password and salt with PBKDF2 (1000 iterations, 256-bit output)
 * and produces random UUID strings. The static initializer first inserts the SpongyCastle provider
 * at the top of the JCA provider list, so the two SecretKeyFactory lookups may be served by it.
 * derivePbkdf2KeyString calls SpongyCastle's PBKDF2 generator directly and does not consult the
 * provider list.
 */
package com.caltenix.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.UUID;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.spongycastle.crypto.PBEParametersGenerator;
import org.spongycastle.crypto.digests.SHA256Digest;
import org.spongycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.spongycastle.crypto.params.KeyParameter;
import org.spongycastle.jce.provider.BouncyCastleProvider;

import com.caltenix.debug.DebugLogger;

public class SecureKeyGenerator {

    private static final String TAG = "SecureKeyGenerator";

    static {
        // Listing providers only logs them. insertProviderAt with position 1 gives top precedence
        // and returns -1 if a provider of that name is already installed. Security-manager or
        // insert failures are logged and swallowed, leaving the default order.
        try {
            Provider[] prov = Security.getProviders();
            String curProviderName;
            if (prov != null) {
                DebugLogger.LogUtil.debug(TAG, "providers length=" + prov.length);
                // Debug only
                for (int i = 0; i < prov.length; i++) {
                    curProviderName = prov[i].getName();
                    DebugLogger.LogUtil.debug(TAG, "curProviderName=" + curProviderName);
                }
            }

            // Insert the SpongyCastle provider at the first position
            Provider sSpongyCastleProvider = new BouncyCastleProvider();
            String sSpongyName = sSpongyCastleProvider.getName();
            SecurityManager sm = System.getSecurityManager();
            if (sm != null) {
                sm.checkSecurityAccess("insertProvider." + sSpongyName);
            }
            int actualPosition = Security.insertProviderAt(sSpongyCastleProvider, 1);
            DebugLogger.LogUtil.debug(TAG, "actualPosition=" + actualPosition);
        } catch (NullPointerException | SecurityException e) {
            DebugLogger.LogUtil.debug(TAG, "Exception=" + e.getMessage());
        }
    }

    /**
     * Length in bits, as PBEKeySpec and generateDerivedParameters both expect: 256 bits is 32
     * bytes.
     */
    private static final int PBKDF2_RAW_KEY_LENGTH = 256;
    private static final int PBKDF2_RAW_KEY_ITERATIONS = 1000;

    @Nullable
    public static SecretKey deriveKeyPbkdf2Sha1(final String password, final String salt)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Null or empty password or salt yields null instead of throwing. The salt uses the
        // platform default charset, so the same inputs give the same key only where that charset
        // matches.
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(salt)) {
            return null;
        }

        final char[] passwordArr = password.toCharArray();
        final byte[] saltArr = salt.getBytes();
        final SecretKeyFactory factory = SecretKeyFactory
                .getInstance("PBKDF2WithHmacSHA1");
        final KeySpec keySpec = new PBEKeySpec(passwordArr, saltArr, PBKDF2_RAW_KEY_ITERATIONS,
                PBKDF2_RAW_KEY_LENGTH);
        final Key key = factory.generateSecret(keySpec);
        // The derived bytes are labelled as an AES key; no AES operation happens here.
        return new SecretKeySpec(key.getEncoded(), "AES");
    }

    @Nullable
    public static SecretKey deriveKeyPbkdf2Sha256(final String password, final String salt)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(salt)) {
            return null;
        }

        final char[] passwordArr = password.toCharArray();
        final byte[] saltArr = salt.getBytes();
        final SecretKeyFactory factory = SecretKeyFactory
                .getInstance("PBKDF2WithHmacSHA256");
        final KeySpec keySpec = new PBEKeySpec(passwordArr, saltArr, PBKDF2_RAW_KEY_ITERATIONS,
                PBKDF2_RAW_KEY_LENGTH);
        final Key key = factory.generateSecret(keySpec);
        return new SecretKeySpec(key.getEncoded(), "AES");
    }

    /**
     * Returns an empty string for null or empty input. Otherwise it runs PBKDF2 with HMAC-SHA256
     * on the UTF-8 password bytes and passes the 32 derived bytes to
     * CommonUtils.bytesToHexCompact.
     */
    public static String derivePbkdf2KeyString(final String password, final String salt) {
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(salt)) {
            return "";
        }

        final char[] passwordArr = password.toCharArray();
        final byte[] saltArr = salt.getBytes();

        final PKCS5S2ParametersGenerator generator = new PKCS5S2ParametersGenerator(
                new SHA256Digest());
        generator.init(
                PBEParametersGenerator.PKCS5PasswordToUTF8Bytes(passwordArr), saltArr,
                PBKDF2_RAW_KEY_ITERATIONS);

        final KeyParameter key = (KeyParameter) generator
                .generateDerivedParameters(PBKDF2_RAW_KEY_LENGTH);

        return CommonUtils.bytesToHexCompact(key.getKey());
    }

    /**
     * A random version 4 UUID in the standard 36-character hyphenated form.
     */
    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }
}
