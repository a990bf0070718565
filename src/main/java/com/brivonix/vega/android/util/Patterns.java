/*
 * Holds precompiled regex constants for common separators, plus two helpers that replace text
 * using compiled patterns cached by their source text. replaceAll reads its arguments as regex
 * syntax, while replace treats both search text and replacement literally. The two use separate
 * caches, so the same key can be held once in each form.
 */
package com.brivonix.vega.android.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Patterns {
	
    public static final Pattern COLON = Pattern.compile(":");
    public static final Pattern COMMA_SPACE = Pattern.compile(",\\s*");
    /**
     * Matches zero or more whitespace characters, so it also matches the empty string between any
     * two characters.
     */
    public static final Pattern SPACE_ANY = Pattern.compile("\\s*"); 
    public static final Pattern COMMA = Pattern.compile(",");
    public static final Pattern DOT = Pattern.compile("\\.");
    public static final Pattern SPACE = Pattern.compile(" ");
    public static final Pattern SEMICOLON = Pattern.compile(";");
    /**
     * Captures the first number of a whole string such as "12:34", giving "12"; TEMPLATE_2
     * captures the second, "34".
     */
    public static final Pattern TEMPLATE_1 = Pattern.compile("^(\\d+):\\d+$");
    public static final Pattern TEMPLATE_2 = Pattern.compile("^\\d+:(\\d+)$");
	public static final Pattern PIPE = Pattern.compile("\\|");
    public static final Pattern QUOTE_DOUBLE = Pattern.compile("\"");
    public static final Pattern CARRIAGE_RETURN = Pattern.compile("\\r");
    public static final Pattern NEWLINE = Pattern.compile("\\n");
    public static final Pattern SPACES = Pattern.compile("\\s");
    
    /**
     * Keys are looked up by equals and hashCode, so a CharSequence such as StringBuilder that does
     * not override them misses the cache unless it is the same instance.
     */
    private static Map<CharSequence, Pattern> patterns = new ConcurrentHashMap<CharSequence, Pattern>();
    private static Map<CharSequence, Pattern> literalPatterns = new ConcurrentHashMap<CharSequence, Pattern>();
	
	/**
	 * Treats from as a regex and to as a replacement string, so "$" and "\" in to keep their group
	 * meaning. Uses a cache separate from replace, so a key compiled literally there is not reused
	 * here.
	 */
	public static String replaceAll(String where, String from, String to) {
		Pattern pattern = patterns.get(from);
		if (pattern == null) {
			pattern = Pattern.compile(from);
			patterns.put(from, pattern);
		} 
		return pattern.matcher(where).replaceAll(to);
	}
	
	public static String replace(String where, CharSequence from, CharSequence to) {
		Pattern pattern = literalPatterns.get(from);
		if (pattern == null) {
			pattern = Pattern.compile(from.toString(), Pattern.LITERAL);
			literalPatterns.put(from, pattern);
		}
		// quoteReplacement makes "$" and "\" plain text, so replace("a.b", ".", "$") gives "a$b".
		return pattern.matcher(where).replaceAll(Matcher.quoteReplacement(to.toString()));
	}
}
