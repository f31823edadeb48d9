/*
 * Stand-in server: checks the password the app sends at login. The PBX login carries it in field
 * 2305 as 0xFA followed by the bytes CryptoUtils.encryptPasswordUCP produces (seeded scramble,
 * multiplier 52845, increment 22719); the UC server login carries the same scramble in 2305 as
 * hex text (StringCipher.scrambleToHex).
 */
package standin.server;

import java.util.Arrays;

final class Passwords {
    private static final int MULTIPLIER = 52845;
    private static final int INCREMENT = 22719;

    private Passwords() {
    }

    static short[] scramble(String text, int seed) {
        byte[] data = text.getBytes();
        short[] out = new short[data.length];
        int seedValue = seed;
        for (int i = 0; i < data.length; i++) {
            out[i] = (short) (data[i] ^ seedValue >> 8);
            seedValue = ((out[i] + seedValue) * MULTIPLIER + INCREMENT) & 0xffff;
        }
        return out;
    }

    /**
     * True when the received field holds the scrambled password, written either one byte or two
     * bytes per character after the 0xFA marker.
     */
    static boolean matchesUcp(byte[] field, String password, int seed) {
        if (field == null || password == null || field.length < 1 || (field[0] & 0xFF) != 0xFA) {
            return false;
        }
        short[] expected = scramble(password, seed);
        byte[] rest = Arrays.copyOfRange(field, 1, field.length);
        if (rest.length == expected.length) {
            for (int i = 0; i < expected.length; i++) {
                if (rest[i] != (byte) expected[i]) {
                    return false;
                }
            }
            return true;
        }
        if (rest.length == expected.length * 2) {
            for (int i = 0; i < expected.length; i++) {
                int value = ((rest[2 * i] & 0xFF) << 8) | (rest[2 * i + 1] & 0xFF);
                if ((short) value != expected[i]) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /** Hex text (two digits a byte) as the 0xFA field that matchesUcp and unscramble read; null for null or odd text. */
    static byte[] fromHex(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] field = new byte[hex.length() / 2 + 1];
        field[0] = (byte) 0xFA;
        for (int i = 0; i < hex.length() / 2; i++) {
            field[i + 1] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return field;
    }

    /**
     * Reverses the scramble: the field read as 0xFA and one byte per character gives the text
     * back. Anything else is taken as the plain text.
     */
    static String unscramble(byte[] field, int seed) {
        if (field == null) {
            return null;
        }
        if (field.length < 1 || (field[0] & 0xFF) != 0xFA) {
            return new String(field).trim();
        }
        byte[] out = new byte[field.length - 1];
        int seedValue = seed;
        for (int i = 0; i < out.length; i++) {
            int scrambled = field[i + 1] & 0xFF;
            out[i] = (byte) (scrambled ^ (seedValue >> 8));
            seedValue = (((short) scrambled + seedValue) * MULTIPLIER + INCREMENT) & 0xffff;
        }
        return new String(out);
    }
}
