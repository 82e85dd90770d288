/*
 * Computes the digest of a file with the named MessageDigest algorithm. It reads the file in
 * 8192-byte chunks, so the whole file is never held in memory, and returns the digest as lowercase
 * hex through HashUtils.toHex.
 */
package crypto;

import app.util.PgyerLogger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileHasher {

    /**
     * The hex digest of the whole file, or null when it can't be read.
     */
    public static String hash(String path, String algorithm) {
        try (InputStream in = new FileInputStream(path)) {
            // An unknown algorithm name throws NoSuchAlgorithmException, which the same catch
            // turns into a logged null.
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, n);
            }
            return HashUtils.toHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            PgyerLogger.logError("FileHasher", "can not hash " + path + ": " + e);
            return null;
        }
    }
}
