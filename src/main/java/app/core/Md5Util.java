/*
 * Turns a string into the lowercase hexadecimal text of its MD5 digest. Null or empty input, or a
 * missing MD5 provider, yields an empty string.
 */
package app.core;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    public static String md5(String string) {
        if (string == null || string.length() == 0) {
            return "";
        }
        String md5 = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");

            // getBytes() encodes with the platform default charset.
            byte[] bytes = digest.digest(string.getBytes());
            for (byte datum : bytes) {
                int unsignedByte = (datum & 0xFF);
                String hexstr = Integer.toHexString(unsignedByte);
                // Pads single-digit values so each byte gives two characters, e.g. 0x0A becomes
                // "0a", making the result 32 characters.
                if (hexstr.length() == 1) {
                    hexstr = "0" + hexstr;
                }
                md5 += hexstr;
            }
            return md5.toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
}
