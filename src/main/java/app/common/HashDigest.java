/*
 * Wraps a java.security.MessageDigest for one algorithm and returns results as lowercase hex, with
 * shared ready-made instances for MD5 and the SHA family. hashString encodes text as UTF-8 and
 * passes it to hexDigest, which hashes it via computeDigest and formats each byte as two hex
 * digits.
 */
package app.common;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashDigest {
    public final MessageDigest digest;

    public HashDigest(String algorithm) {
        try {
            this.digest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name surfaces as IllegalArgumentException, without the original
            // cause.
            throw new IllegalArgumentException();
        }
    }

    public String hashString(String value) {
        return hexDigest(value.getBytes(Charset.forName("UTF-8")));
    }

    //----------------------------------------------------------------------------------------------
    // Helpers
    //----------------------------------------------------------------------------------------------

    public String hexDigest(byte[] value) {
        byte[] bytes = computeDigest(value);
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The high nibble is masked after the shift so that a negative byte, sign-extended to
            // int, still yields 0 to 15: byte 0xAB gives 'a' then 'b'.
            sb.append(Character.forDigit((b >>> 4) & 0xf, 16));
            sb.append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    public byte[] computeDigest(byte[] value) {
        return digest.digest(value);
    }


    //----------------------------------------------------------------------------------------------
    // Instances
    //----------------------------------------------------------------------------------------------

    public static final HashDigest MD5 = new HashDigest("MD5");

    public static final HashDigest SHA1 = new HashDigest("SHA-1");
    public static final HashDigest SHA256 = new HashDigest("SHA-256");
    public static final HashDigest SHA384 = new HashDigest("SHA-384");
    public static final HashDigest SHA512 = new HashDigest("SHA-512");
}
