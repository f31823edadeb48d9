package com.minovex.instavoip.ve;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Const;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Namespace;
import org.bytedeco.javacpp.annotation.Platform;

/**
 * ISrtpNamedKey
 *
 * <p>Represents an SRTP key and its associated cryptographic suite</p>
 *
 * Use the Factory to build and destroy SrtpNamedKeys, and the enum CryptoSuite to specify
 * the cryptosuite.
 */

@Name("ISrtpNamedKey")
@Namespace("minovex::instavoip::ve")
@Platform(include = "ive_api_ve_srtp_named_key.h")
public class SrtpNamedKey extends Pointer {

  /**
   * Mirror of the native CryptoSuite. valueOf(int) returns a reference to the native constant for
   * that number.
   */
  @Name("CryptoSuite")
  public static class _CryptoSuite extends Pointer {
    public static native @ByRef @Const _CryptoSuite valueOf(int i);
    public native int value();
  }

  public static class Factory extends Pointer {

    public static SrtpNamedKey build(CryptoSuite cryptoSuite, String base64Key) {
      return build(cryptoSuite.toCpp(), base64Key);
    }

    /**
     * rawKey must be backed by an accessible array, because ByteBuffer.array() throws for direct
     * or read-only buffers. The length passed to native code is remaining().
     */
    public static SrtpNamedKey build(CryptoSuite cryptoSuite, ByteBuffer rawKey) {
      int offset = rawKey.arrayOffset() + rawKey.position();
      byte[] key = Arrays.copyOfRange(rawKey.array(), offset, offset + rawKey.remaining());
      return build(cryptoSuite.toCpp(), key, key.length);
    }

    private static native SrtpNamedKey build(@ByRef _CryptoSuite cryptoSuite, String base64Key);
    private static native SrtpNamedKey build(@ByRef _CryptoSuite cryptoSuite, byte[] rawKey, int keySize);
    /**
     * Only pass instances returned by build.
     */
    public static native void destroy(SrtpNamedKey instance);

  }

  /**
   * Protected, so instances come only from Factory.build.
   */
  protected SrtpNamedKey() {};

  private native @Name("cryptoSuite") @ByRef @Const _CryptoSuite _cryptoSuite();
  public native int length();
  public native @Cast("void*") BytePointer key();

  /**
   * A native value with no matching constant maps to INVALID.
   */
  public CryptoSuite cryptoSuite() {
    return CryptoSuite.valueOf(_cryptoSuite());
  }

  /**
   * CryptoSuite: enum for types of encryption to use with the key
   */
  public enum CryptoSuite {

    /**
     * Both valueOf lookups return INVALID for a number with no constant, e.g. valueOf(42).
     */
    INVALID(-1),

    AES_CM_128_HMAC_SHA1_80 (0),       /**< AES-128 Counter Mode with 80-bit HMAC-SHA1 authentication */
    AES_CM_128_HMAC_SHA1_32 (1),       /**< AES-128 Counter Mode with 32-bit HMAC-SHA1 authentication */

    ARIA_CTR_128_HMAC_SHA1_80 (2),     /**< ARIA-128 Counter Mode with 80-bit HMAC-SHA1 authentication */
    ARIA_CTR_128_HMAC_SHA1_32 (3),     /**< ARIA-128 Counter Mode with 32-bit HMAC-SHA1 authentication */

    ARIA_CTR_192_HMAC_SHA1_80 (4),     /**< ARIA-192 Counter Mode with 80-bit HMAC-SHA1 authentication */
    ARIA_CTR_192_HMAC_SHA1_32 (5),     /**< ARIA-192 Counter Mode with 32-bit HMAC-SHA1 authentication */

    ARIA_CTR_256_HMAC_SHA1_80 (6),     /**< ARIA-256 Counter Mode with 80-bit HMAC-SHA1 authentication */
    ARIA_CTR_256_HMAC_SHA1_32 (7),     /**< ARIA-256 Counter Mode with 32-bit HMAC-SHA1 authentication */

    AES_F8_128_HMAC_SHA1_80   (8),     /**< AES-128 F8 Mode with 80-bit HMAC-SHA1 authentication */
    AES_F8_128_HMAC_SHA1_32   (9)      /**< AES-128 F8 Mode with 32-bit HMAC-SHA1 authentication */
    ;

    private final _CryptoSuite _value;
    /**
     * Calls native code while the enum class initializes, so the native library must be loadable
     * before CryptoSuite is first used.
     */
    CryptoSuite(int cppValue) {
      _value = _CryptoSuite.valueOf(cppValue);
    }

    public static CryptoSuite valueOf(int i) {
      for (CryptoSuite cs : values()) {
        if (cs.value() == i) return cs;
      }
      return CryptoSuite.INVALID;
    }

    /**
     * Matches on the numeric value, so any wrapper of the same native constant maps to the same
     * enum constant.
     */
    public static CryptoSuite valueOf(_CryptoSuite cryptoSuite) {
      for (CryptoSuite cs : values()) {
        if (cs.value() == cryptoSuite.value()) return cs;
      }
      return CryptoSuite.INVALID;
    }

    public _CryptoSuite toCpp() {
      return _value;
    }

    public int value() {
      return _value.value();
    }
  }

}
