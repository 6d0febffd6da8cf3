package com.welrenex;

import com.welrenex.LockPatternView.Cell;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Pattern helpers: the stored form of a pattern and random captcha patterns.
 */
public class LockPatternUtils {

    /** Lowercase hex SHA-1 of the cell indices (row * 3 + column), one byte each. */
    public static String patternToSha1(List<Cell> pattern) {
        byte[] bytes = new byte[pattern.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (pattern.get(i).row * 3 + pattern.get(i).column);
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Random path of distinct cells, each step to a neighbouring cell, so that no free cell lies
     * between two steps. A walk that gets stuck starts again.
     */
    public static ArrayList<Cell> genCaptchaPattern(int size) {
        Random random = new Random();
        while (true) {
            ArrayList<Cell> result = new ArrayList<Cell>();
            Cell last = Cell.of(random.nextInt(3), random.nextInt(3));
            result.add(last);
            while (result.size() < size) {
                List<Cell> next = new ArrayList<Cell>();
                for (int r = Math.max(0, last.row - 1); r <= Math.min(2, last.row + 1); r++) {
                    for (int c = Math.max(0, last.column - 1); c <= Math.min(2, last.column + 1); c++) {
                        if (!result.contains(Cell.of(r, c))) {
                            next.add(Cell.of(r, c));
                        }
                    }
                }
                if (next.isEmpty()) {
                    break;
                }
                Collections.shuffle(next, random);
                last = next.get(0);
                result.add(last);
            }
            if (result.size() == size) {
                return result;
            }
        }
    }
}
