/*
 * Turns a drawn lock pattern into a stored form. Each cell becomes its row-major index byte, the
 * byte sequence is hashed with SHA-256, and the 32-byte digest is Base64-encoded into one
 * 44-character string.
 */
package app.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import me.zhanghai.android.patternlock.PatternView;

public class PatternHasher {

    public static byte[] patternToBytes(List<PatternView.Cell> pattern, int gridSize) {
        int patternSize = pattern.size();
        byte[] buffer = new byte[patternSize];
        for (int i = 0; i < patternSize; i++) {
            PatternView.Cell cell = pattern.get(i);
            // On a 3-wide grid, row 1 and column 2 give 1*3+2 = 5. Values above 127 become
            // negative bytes, which can only happen when gridSize is 12 or more.
            buffer[i] = (byte) (cell.getRow() * gridSize + cell.getColumn());
        }
        return buffer;
    }


    public static byte[] hashPatternBytes(List<PatternView.Cell> pattern, int gridSize) {
        return sha256(patternToBytes(pattern, gridSize));
    }


    public static String hashPattern(List<PatternView.Cell> pattern) {
        // Fixed at a 3x3 grid, the size savePattern and matchesPattern both use.
        return encodePattern(pattern, 3);
    }

    public static String encodePattern(List<PatternView.Cell> pattern, int gridSize) {
        return encodeBase64(hashPatternBytes(pattern, gridSize));
    }

    public static String encodeBase64(byte[] bytes) {
        // NO_WRAP leaves out line breaks, so the encoded hash compares equal as a single string.
        int flags = Base64.NO_WRAP;
        return Base64.encodeToString(bytes, flags);
    }


    public static byte[] sha256(byte[] input) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(input);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this branch is not expected to run.
            throw new RuntimeException(e);
        }
    }

}
