/*
 * Encrypts and decrypts UTF-8 text with AES and carries the ciphertext as Base64, and also maps
 * text character by character through two parallel lookup strings and back. Each AES method builds
 * its own key spec and Cipher on every call, so no cipher state is shared between calls. Checked
 * JCA exceptions come back wrapped in RuntimeException.
 */
package app.util;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES: 128位（16字节）、192位（24字节）、256位（32字节）, 推荐使用256位（32字节）
 * 对传入的字符串进行加密和解密
 */
public class CryptoUtils {

    public static String decryptAesNullSafe(byte[] key, String encryptedString) {

        try {
            SecretKey skey = new SecretKeySpec(key, "AES");
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, skey);

            // The cipher is set up before this check, so a key of the wrong length still throws
            // even when encryptedString is null. Only a non-null string is decrypted; null yields
            // an empty string.
            if(encryptedString != null)
            {
                // Malformed Base64 throws IllegalArgumentException, which the catch does not wrap.
                // Ciphertext that is not a multiple of 16 bytes gives IllegalBlockSizeException.
                byte[] original = c.doFinal(Base64.getDecoder().decode(encryptedString));
                return new String(original, StandardCharsets.UTF_8);

            }
            else
            {
                return "";
            }

       } catch (NoSuchPaddingException | IllegalBlockSizeException |
                NoSuchAlgorithmException | BadPaddingException | InvalidKeyException e) {
            throw new RuntimeException(e);
        }
    }

    // 解密方法
    public static String decryptAes(byte[] key, String encryptedString) {

       try {
            SecretKey skey = new SecretKeySpec(key, "AES");
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, skey);
            // Unlike decryptAesNullSafe, a null encryptedString goes straight to the Base64
            // decoder and throws NullPointerException.
            byte[] original = c.doFinal(Base64.getDecoder().decode(encryptedString));
            return new String(original, StandardCharsets.UTF_8);

        } catch (NoSuchPaddingException | IllegalBlockSizeException |
                 NoSuchAlgorithmException | BadPaddingException | InvalidKeyException e) {
            throw new RuntimeException(e);
        }
    }

    public static String encryptAes(byte[] key, String plainText) {

        try {
            SecretKey skey =  new SecretKeySpec(key, "AES");
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, skey);
            // PKCS5 padding always adds 1 to 16 bytes. "hello" (5 bytes) becomes 16 bytes of
            // ciphertext, or 24 Base64 characters, while a 16-byte text grows to 32 bytes.
            byte[] encrypted = c.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(encrypted);

        } catch (NoSuchPaddingException | IllegalBlockSizeException |
                 NoSuchAlgorithmException | BadPaddingException | InvalidKeyException e) {
            throw new RuntimeException(e);
        }
    }


    // 字符替换函数
    public static String substituteChars(String str, String alphabet, String greekLetters) {
        StringBuilder result = new StringBuilder();

        // Each char is looked up by its first occurrence in alphabet and replaced by the char at
        // the same index in greekLetters. greekLetters must be at least as long as alphabet or
        // charAt throws, and chars absent from alphabet pass through unchanged.
        for (char c : str.toCharArray()) {
            int index = alphabet.indexOf(c);
            if (index != -1) {
                result.append(greekLetters.charAt(index));
            } else {
                result.append(c);
            }
        }

        return result.toString();
    }

    // 反向字符替换函数
    public static String reverseSubstitute(String str, String alphabet, String greekLetters) {
        StringBuilder result = new StringBuilder();

        // Inverse lookup: with alphabet "ab" and greekLetters "xy", "xyc" becomes "abc". A round
        // trip holds only when greekLetters has no repeated chars and the original text contains
        // none of them, because a pass-through 'x' would come back as 'a'.
        for (char c : str.toCharArray()) {
            int index = greekLetters.indexOf(c);
            if (index != -1) {
                result.append(alphabet.charAt(index));
            } else {
                result.append(c);
            }
        }

        return result.toString();
    }

    public static Map<Character, Character> encodeMap = new HashMap<>();
    public static Map<Character, Character> decodeMap = new HashMap<>();

    public static String encodeAlphabet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789@*&%$ΩΣβπ";
    public static String decodeAlphabet = "πHniUXrCuL&AS6βWypZΣ3ΩIlQE$gGq5@twNc%4bYRPeJ9*VzkB0xMfd2Fa8K1h7DmjoTsvO";

}
