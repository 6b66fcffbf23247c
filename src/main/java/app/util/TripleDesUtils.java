/*
 * Encrypts and decrypts strings with Triple DES, carrying the ciphertext as Base64 text. Both
 * directions build the key the same way from the secret string and use the provider's default mode
 * and padding for DESede, so text from encrypt3DES decrypts with the same secret.
 */
package app.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class TripleDesUtils {

  public static String decrypt3DES(String encryptedText, String secretKey) throws Exception {
    // getBytes uses the platform default charset. DESedeKeySpec takes the first 24 bytes and
    // throws InvalidKeyException when fewer are given.
    DESedeKeySpec keySpec = new DESedeKeySpec(secretKey.getBytes());
    SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
    SecretKey key = keyFactory.generateSecret(keySpec);
    Cipher cipher = Cipher.getInstance("DESede");
    cipher.init(Cipher.DECRYPT_MODE, key);
    byte[] encryptedBytes;
    // Any failure from decoding, key setup or decryption propagates to the caller.
    encryptedBytes = Base64.decode(encryptedText, Base64.DEFAULT);
    byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
    String decrypted = new String(decryptedBytes, "utf-8");
    return decrypted;
  }

  public static String encrypt3DES(String plainText, String secretKey) {
    try {
      DESedeKeySpec keySpec = new DESedeKeySpec(secretKey.getBytes());
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
      SecretKey key = keyFactory.generateSecret(keySpec);
      Cipher cipher = Cipher.getInstance("DESede");
      cipher.init(Cipher.ENCRYPT_MODE, key);
      byte[] encryptedBytes = cipher.doFinal(plainText.getBytes("utf-8"));
      // Base64.DEFAULT inserts line breaks, and decrypt decodes with the same flag.
      return Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
    } catch (InvalidKeyException | NoSuchPaddingException | InvalidKeySpecException | BadPaddingException | IllegalBlockSizeException | NoSuchAlgorithmException | UnsupportedEncodingException e) {
      // On the caught exceptions a warning is logged and the method falls through to the
      // empty-string return below.
      com.blankj.utilcode.util.LogUtils.w("Something is gone wrong encrypting", e);
    }
    return "";
  }
}
