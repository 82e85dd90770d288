/*
 * Converts between bytes and standard Base64 text using the 64-character alphabet with '+' and
 * '/'. encode packs each 3 bytes into four 6-bit indexes, pads a short tail with '=', and inserts
 * a space after every 15 groups. decodeToStream reverses this group by group, skipping whitespace,
 * and decode collects its output into a byte array. decodeSextet is the per-character inverse of
 * ALPHABET that the decoder uses.
 */
package app.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64Util {

    public static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    /**
     * Maps one Base64 character back to its 6-bit index, e.g. 'a' gives 26 and '5' gives 5 + 52 =
     * 57; '=' counts as 0 so padded groups still decode, and any other character throws.
     */
    public static int decodeSextet(char cc) {
        int rc;
        if (cc >= 'A' && cc <= 'Z') {
            rc = cc - 'A';
        } else if (cc >= 'a' && cc <= 'z') {
            rc = cc - 'a' + 26;
        } else if (cc >= '0' && cc <= '9') {
            rc = cc - '0' + 26 + 26;
        } else if (cc == '+') {
            rc = 62;
        } else if (cc == '/') {
            rc = 63;
        } else if (cc == '=') {
            rc = 0;
        } else {
            throw new RuntimeException("unexpected code: " + cc);
        }

        return rc;
    }

    public static void decodeToStream(String s, OutputStream out) throws IOException {
        int index = 0;
        int length = s.length();
        while (true) {
            // whitespace between groups is skipped
            while (index < length && s.charAt(index) <= ' ') {
                index++;
            }
            // Input that ends after whitespace or after a full group stops decoding here;
            // otherwise four more characters must follow, since a partial group indexes past the
            // end of the string.
            if (index == length) {
                return;
            }
            // Joins four sextets into 24 bits, e.g. "TWE=" gives 19, 22, 4 and 0, which become the
            // bytes 'M' and 'a'.
            int value = (decodeSextet(s.charAt(index)) << 18) + (decodeSextet(s.charAt(index + 1)) << 12) + (decodeSextet(s.charAt(index + 2)) << 6) + decodeSextet(s.charAt(index + 3));
            out.write((value >> 16) & 0xff);

            // A '=' in the third position means the group held one byte, and in the fourth
            // position two bytes, so decoding stops there and anything after the padding is
            // ignored.
            if (s.charAt(index + 2) == '=') {
                return;
            }
            out.write((value >> 8) & 0xff);
            if (s.charAt(index + 3) == '=') {
                return;
            }
            out.write(value & 0xff);

            index += 4;
        }
    }

    /**
     * Wraps decodeToStream over an in-memory stream and turns IOException into RuntimeException;
     * malformed input throws RuntimeException from decodeSextet.
     */
    public static byte[] decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            decodeToStream(s, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        byte[] result = out.toByteArray();
        try {
            out.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    public static String encode(byte[] in) {

        final int length = in.length;
        // This is only an initial size hint; the builder grows as needed, since the output is
        // about 4/3 of the input plus the spaces.
        int capacity = in.length * 3 / 2;
        StringBuilder sb = new StringBuilder(capacity);
        int lineCount = 0;
        // Loops over complete 3-byte groups only; the 1 or 2 leftover bytes are handled after the
        // loop.
        for (int i = 0; i <= length - 3; i = i + 3) {
            int bits = (in[i] & 0xff) << 16 | (in[i + 1] & 0xff) << 8 | (in[i + 2] & 0xff);

            sb.append(ALPHABET[(bits >> 18) & 0x3f]);
            sb.append(ALPHABET[(bits >> 12) & 0x3f]);
            sb.append(ALPHABET[(bits >> 6) & 0x3f]);
            sb.append(ALPHABET[bits & 0x3f]);

            // a space follows every 15 groups
            if (lineCount >= 14) {
                sb.append(" ");
                lineCount = 0;
            } else {
                lineCount++;
            }
        }
        // Two leftover bytes give 16 bits, which fill three characters plus one '='. One leftover
        // byte gives two characters plus "==", e.g. byte 0x4D gives "TQ==".
        if (length % 3 == 2) {
            int bits = (in[length - 2] & 0xff) << 16;
            bits |= (in[length - 1] & 0xff) << 8;
            sb.append(ALPHABET[(bits >> 18) & 0x3f]);
            sb.append(ALPHABET[(bits >> 12) & 0x3f]);
            sb.append(ALPHABET[(bits >> 6) & 0x3f]);
            sb.append("=");
        } else if (length % 3 == 1) {
            int bits = (in[length - 1] & 0xff) << 16;
            sb.append(ALPHABET[(bits >> 18) & 0x3f]);
            sb.append(ALPHABET[(bits >> 12) & 0x3f]);
            sb.append("==");
        }

        return sb.toString();
    }
}
