// Stand-in for the wultra passphrase meter's PasswordTester, in pure Java. It estimates the password's
// entropy in bits: each character is worth log2 of the alphabet its character classes span, while a
// dictionary word (3+ letters, from the loaded word list), a run of one repeated character or an ascending /
// descending sequence (abc, 987) counts as a single guess. The bits map to VERY_WEAK ... STRONG.
package com.wultra.android.passphrasemeter;

import android.content.res.AssetManager;

import com.wultra.android.passphrasemeter.exceptions.WrongPasswordException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class PasswordTester {
    private static final int MIN_PATTERN = 3;
    private static PasswordTester instance;

    private final Set<String> dictionary = new HashSet<>();
    private String loadedDictionary;
    private int longestWord;

    public static synchronized PasswordTester getInstance() {
        if (instance == null) {
            instance = new PasswordTester();
        }
        return instance;
    }

    /** Reads the word list (one word per line) from the assets once; returns whether it is loaded. */
    public synchronized boolean loadDictionary(AssetManager assets, String fileName) {
        if (fileName.equals(loadedDictionary)) {
            return true;
        }
        Set<String> words = new HashSet<>();
        int longest = 0;
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(assets.open(fileName), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String word = line.trim().toLowerCase(Locale.ROOT);
                if (word.length() >= MIN_PATTERN) {
                    words.add(word);
                    longest = Math.max(longest, word.length());
                }
            }
        } catch (IOException e) {
            return false;
        }
        dictionary.clear();
        dictionary.addAll(words);
        longestWord = longest;
        loadedDictionary = fileName;
        return true;
    }

    public synchronized PasswordStrength testPassword(String password) throws WrongPasswordException {
        if (password == null || password.isEmpty()) {
            throw new WrongPasswordException("empty password");
        }
        double bits = entropyBits(password);
        if (bits < 28) {
            return PasswordStrength.VERY_WEAK;
        } else if (bits < 40) {
            return PasswordStrength.WEAK;
        } else if (bits < 56) {
            return PasswordStrength.MODERATE;
        } else if (bits < 72) {
            return PasswordStrength.GOOD;
        }
        return PasswordStrength.STRONG;
    }

    private double entropyBits(String password) {
        double perChar = log2(alphabetSize(password));
        double perWord = log2(Math.max(dictionary.size(), 2)) + 1;
        String lower = password.toLowerCase(Locale.ROOT);
        double bits = 0;
        int i = 0;
        while (i < password.length()) {
            int word = wordAt(lower, i);
            int pattern = Math.max(runAt(password, i), sequenceAt(password, i));
            if (word >= MIN_PATTERN && word >= pattern) {
                bits += perWord;
                i += word;
            } else if (pattern >= MIN_PATTERN) {
                bits += perChar + log2(pattern);
                i += pattern;
            } else {
                bits += perChar;
                i++;
            }
        }
        return bits;
    }

    /** Length of the longest dictionary word starting at i, or 0. */
    private int wordAt(String lower, int i) {
        for (int len = Math.min(longestWord, lower.length() - i); len >= MIN_PATTERN; len--) {
            if (dictionary.contains(lower.substring(i, i + len))) {
                return len;
            }
        }
        return 0;
    }

    /** Length of the run of one repeated character starting at i. */
    private static int runAt(String s, int i) {
        int j = i + 1;
        while (j < s.length() && s.charAt(j) == s.charAt(i)) {
            j++;
        }
        return j - i;
    }

    /** Length of the sequence of characters going up or down by one, starting at i. */
    private static int sequenceAt(String s, int i) {
        if (i + 1 >= s.length()) {
            return 1;
        }
        int step = s.charAt(i + 1) - s.charAt(i);
        if (step != 1 && step != -1) {
            return 1;
        }
        int j = i + 1;
        while (j < s.length() && s.charAt(j) - s.charAt(j - 1) == step) {
            j++;
        }
        return j - i;
    }

    private static int alphabetSize(String s) {
        boolean lower = false, upper = false, digit = false, other = false;
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            if (c >= 'a' && c <= 'z') {
                lower = true;
            } else if (c >= 'A' && c <= 'Z') {
                upper = true;
            } else if (c >= '0' && c <= '9') {
                digit = true;
            } else {
                other = true;
            }
        }
        return (lower ? 26 : 0) + (upper ? 26 : 0) + (digit ? 10 : 0) + (other ? 33 : 0);
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }
}
