/*
 * Encrypts and decrypts UTF-8 strings with Triple DES in CBC mode with PKCS5 padding, carrying the
 * ciphertext as Base64 text from Base64Util. The plain encrypt and decrypt calls delegate to the
 * WithIv variants with one fixed IV, so text from encrypt reads back through decrypt given the
 * same key string.
 */
package app.common;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCipher {


    public static String decrypt(String keystr, String data) throws Exception {
        // fixed IV
        return decryptWithIv("01234567", keystr, data);
    }

    public static String decryptWithIv(String ivStr, String keystr, String data) throws Exception {
        // The key bytes come from the platform default charset; DESedeKeySpec needs at least 24
        // bytes and uses only the first 24.
        DESedeKeySpec dks = new DESedeKeySpec(keystr.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
        SecretKey secureKey = keyFactory.generateSecret(dks);

        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        // The IV string must yield exactly 8 bytes, the DES block size, or init throws.
        IvParameterSpec iv = new IvParameterSpec(ivStr.getBytes());
        cipher.init(Cipher.DECRYPT_MODE, secureKey, iv);
        byte[] decryptData = cipher.doFinal(Base64Util.decode(data));
        return new String(decryptData,"UTF-8");
    }

    public static String encrypt(String keystr, String data) throws Exception {
        // fixed IV
        return encryptWithIv("01234567", keystr, data);
    }

    public static String encryptWithIv(String iv, String keystr,String data) throws Exception {
        DESedeKeySpec dks = new DESedeKeySpec(keystr.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
        SecretKey secureKey = keyFactory.generateSecret(dks);

        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, secureKey, ivspec);
        byte[] encryptData = cipher.doFinal(data.getBytes("UTF-8"));
        return Base64Util.encode(encryptData);
    }
}
