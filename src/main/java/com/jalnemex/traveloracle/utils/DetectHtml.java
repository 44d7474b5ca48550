/*
 * Detects HTML by searching the text for either a tag or a character entity.
 */
package com.jalnemex.traveloracle.utils;

import java.util.regex.Pattern;

/**
 * Tells HTML from plain text: text counts as HTML when it holds a tag such as {@code <p>},
 * {@code </b>} or {@code <br/>}, or a character entity such as {@code &amp;} or {@code &#39;}.
 */
public class DetectHtml {

    /**
     * A letter must follow the angle bracket directly, so a comparison such as "a < b > c" does
     * not count as a tag.
     */
    private static final Pattern TAG = Pattern.compile("</?[a-zA-Z][a-zA-Z0-9]*(\\s[^<>]*)?/?>");
    /**
     * The trailing semicolon is required: "AT&T" has none and stays plain text.
     */
    private static final Pattern ENTITY = Pattern.compile("&([a-zA-Z][a-zA-Z0-9]*|#[0-9]+|#[xX][0-9a-fA-F]+);");

    /**
     * Null gives false.
     */
    public static boolean isHtml(String text) {
        if (text == null) return false;
        return TAG.matcher(text).find() || ENTITY.matcher(text).find();
    }
}
