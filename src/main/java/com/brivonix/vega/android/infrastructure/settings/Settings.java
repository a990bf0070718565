/*
 * Loads a UTF-8 properties resource into a string map and then pushes each entry into the concrete
 * subclass by reflection. For each key it calls a public setter named after the key, converting
 * the value to the setter's parameter type. load reads the resource identified at construction and
 * escapes characters above '~' so Properties.load can read them. It then stores each trimmed value
 * in settings and calls persistSettings, which runs persistSetting for every key. Keys with no
 * matching setter go to the overridable processUnknown and allowUnknownSetting hooks. getSeconds
 * is a standalone helper that turns duration strings into a number of seconds.
 */
package com.brivonix.vega.android.infrastructure.settings;

import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.util.Patterns;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Subclasses pass the resource identifier and declare setters. For enum settings the field must
 * also be declared in the concrete class itself, because persistSetting looks it up with
 * getDeclaredField on getClass().
 */
public abstract class Settings {

    protected static final String CONFIG_ENCODING = "UTF-8";

    public static final Logger L = LoggerFactory.createLogger(Settings.class);
    /**
     * Created for the runtime subclass, so instance messages name the concrete settings class.
     * Static getSeconds has no instance and uses L instead.
     */
    public final Logger l = LoggerFactory.createLogger(this.getClass());

    /**
     * Duration units in seconds, e.g. WEEK = 7 * 24 * 60 * 60 = 604800. getSeconds uses literal
     * multipliers of the same values rather than these constants.
     */
    protected static final long SECOND = 1;
    protected static final long MINUTE = 60 * SECOND;
    protected static final long HOUR = 60 * MINUTE;
    protected static final long DAY = 24 * HOUR;
    protected static final long WEEK = 7 * DAY;

    /**
     * Unit suffixes recognised by getSeconds. Each is one character, and getSeconds removes it by
     * dropping the token's last char.
     */
    protected static final String SHORTCUT_SECOND = "s";
    protected static final String SHORTCUT_MINUTE = "m";
    protected static final String SHORTCUT_HOUR = "h";
    protected static final String SHORTCUT_DAY = "d";
    protected static final String SHORTCUT_WEEK = "w";

    /**
     * Used by persistSetting to split the value passed to setters that take a List.
     */
    protected static final Pattern LIST_SEPARATOR = Patterns.COMMA;

    /**
     * Keeps the trimmed text read by load even after setters have converted it, so get returns the
     * raw string form.
     */
    protected final Map<String, String> settings = new HashMap<String, String>();

    protected final int configResourceIdentifier;

    protected Settings(int configResourceIdentifier) {
        this.configResourceIdentifier = configResourceIdentifier;
    }

    protected int size() {
        return settings.size();
    }

    /**
     * Returns the HashMap's live key view, so removing a key through it removes that setting.
     */
    protected Set<String> keySet() {
        return settings.keySet();
    }

    /**
     * Returns null for a key the resource did not contain, or for any key before load has run.
     */
    public String get(String key) {
        return settings.get(key);
    }

    /**
     * Final so every subclass loads the same way. When the resource loader returns no stream,
     * settings stays empty and no setter runs. Calling load again re-puts the entries and reruns
     * every setter.
     */
    public final void load() {
        try {
            InputStream is = ResourceLoaderFactory.createResourceLoader().getDataStream(configResourceIdentifier);
            if (is != null) {
                Properties properties = loadProperties(is, CONFIG_ENCODING);
                for (Object o : properties.entrySet()) {
                    // Entries hold Strings because Properties.load fills both keys and values with
                    // String.
                    Map.Entry<Object, Object> entry = (Map.Entry<Object, Object>) o;
                    settings.put((String) entry.getKey(), ((String) entry.getValue()).trim());
                }
                // Setters run only after the whole resource is in the map, so a setter that calls
                // get for another key sees every loaded value.
                persistSettings();
                is.close();
            }
        } catch (IOException e) {
            // A read or parse failure happens before any put, so the map and the setters stay
            // untouched, and load returns normally.
            l.e("Cannot load config settings: " + e.getMessage(), e);
        }
    }

    /**
     * Loads properties from multi-lingual file
     */
    public static Properties loadProperties(InputStream is, String encoding) throws IOException {
        // Properties.load(InputStream) reads bytes as ISO-8859-1, so the text is first decoded
        // with the given encoding. Every char above '~' is then rewritten as a backslash-u escape
        // and the resulting ASCII bytes are loaded. For example 'é' (U+00E9) becomes the escape
        // 00E9, which Properties turns back into 'é'. Chars are read one at a time, and the stream
        // is not closed here.
        String propStr;
        {
            StringBuilder sb = new StringBuilder();
            InputStreamReader isr = new InputStreamReader(is, encoding);
            while (true) {
                int temp = isr.read();
                if (temp < 0) break;
                sb.append((char) temp);
            }
            propStr = sb.toString();
        }

        propStr = escapifyStr(propStr);
        // After escapifyStr every char is at most 126, so encoding yields exactly one byte per
        // char.
        byte[] bs = propStr.getBytes(CONFIG_ENCODING);
        ByteArrayInputStream bais = new ByteArrayInputStream(bs);
        Properties ps = new Properties();
        ps.load(bais);
        return ps;
    }

    /**
     * Transforms char at (offset/4)'s position into a hex char
     */
    private static char hexDigit(char ch, int offset) {
        // Takes the 4-bit group that starts at bit offset. For 'é' = 0xE9, offset 4 gives 0xE,
        // which maps to 'E', and offset 0 gives 9, which maps to '9'.
        int val = (ch >> offset) & 0xF;
        if (val <= 9)
            return (char) (val + '0');
        else
            return (char) (val + 'A' - 10);
    }

    /**
     * Converts all chars above '~' to Unicode escape sequences (backslash, 'u' and four hex digits).
     *
     * @param str a string to escapify
     * @return escapified string with all chars above '~' replaced with their Unicode escape sequences
     */
    private static String escapifyStr(String str) {
        StringBuilder result = new StringBuilder();
        int len = str.length();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            // 126 is '~'. DEL (127) and every higher char are escaped, including each half of a
            // surrogate pair on its own; Properties turns each escape back into the same UTF-16
            // char.
            if (ch <= 126) {
                result.append(ch);
            } else {
                result.append('\\');
                result.append('u');
                // Offsets 12, 8, 4 and 0 emit the four hex digits most significant first, with
                // leading zeros, e.g. U+00E9 gives 00E9.
                result.append(hexDigit(ch, 12));
                result.append(hexDigit(ch, 8));
                result.append(hexDigit(ch, 4));
                result.append(hexDigit(ch, 0));
            }
        }
        return result.toString();
    }

    /**
     * Iterates in HashMap order, not resource order, so setters must not rely on being called in
     * any sequence.
     */
    void persistSettings() {
        for (Map.Entry<String, String> setting : settings.entrySet()) {
            persistSetting(setting.getKey(), setting.getValue());
        }
    }

    /**
     * Applies the given values through the same setters without storing them in settings, so get
     * keeps returning the loaded text.
     */
    public void persistSettings(Map<String, String> values) {
        for (Map.Entry<String, String> setting : values.entrySet()) {
            persistSetting(setting.getKey(), setting.getValue());
        }
    }

    public void persistSetting(String key, String value) {
        Class<? extends Settings> clazz = this.getClass();
        // Upper-cases only the first char, e.g. key 'balancerPort' becomes 'setBalancerPort'. An
        // empty key makes charAt(0) throw StringIndexOutOfBoundsException.
        String methodName = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);

        boolean setterWasRun = false;
        // Declaration order decides which overload wins: String first, then int, long, boolean,
        // float, double and List, with ENUM last. The loop stops after the first type whose setter
        // is found.
        for (SetterType type : SetterType.values()) {
            if (setterWasRun) {
                break;
            }

            Method method = null;
            // Exclusive case for ENUM type
            if (type == SetterType.ENUM) {
                // ENUM resolves the enum type from a field declared on the concrete class under
                // exactly the key's name. It finds the setter with getDeclaredMethod and converts
                // the value with the enum's valueOf. A missing field, or a value naming no
                // constant, lands in the catch and leaves setterWasRun false, so the key is
                // treated as unknown.
                try {
                    Class fieldClazz = clazz.getDeclaredField(key).getType();
                    if (fieldClazz.isEnum()) {
                        method = clazz.getDeclaredMethod(methodName, fieldClazz);
                        Method valueOfMethod = fieldClazz.getDeclaredMethod("valueOf", String.class);
                        runSetter(method, valueOfMethod.invoke(null, value));
                        setterWasRun = true;
                        continue;
                    }
                } catch (Exception e) {
                    continue;
                }
            }

            // getMethod sees only public methods, inherited ones included, whose parameter type
            // matches exactly. Null means the next type is tried.
            method = type.getMethod(clazz, methodName);
            if (method != null) {
                // Set before conversion, so a value that fails to convert still counts as handled
                // and never reaches processUnknown.
                setterWasRun = true;
                switch (type) {
                    case STRING:
                        runSetter(method, value);
                        break;

                    case BOOLEAN:
                        // Boolean.valueOf never throws: any text other than 'true' (ignoring case)
                        // gives false.
                        runSetter(method, Boolean.valueOf(value));
                        break;

                    case LONG:
                        try {
                            // Long.valueOf accepts only an optional sign and decimal digits, so
                            // '30s' or ' 5' fails here. load trims values, but
                            // persistSettings(Map) passes them unchanged.
                            runSetter(method, Long.valueOf(value));
                        } catch (NumberFormatException e) {
                            runSetter(method, value);
                        }
                        break;

                    case INT:
                        try {
                            runSetter(method, Integer.valueOf(value));
                        } catch (NumberFormatException e) {
                            runSetter(method, value);
                        }
                        break;

                    case DOUBLE:
                        try {
                            // Double.valueOf also accepts forms such as '1e3', 'NaN' and
                            // surrounding whitespace, which the integer parsers reject.
                            runSetter(method, Double.valueOf(value));
                        } catch (NumberFormatException e) {
                            runSetter(method, value);
                        }
                        break;

                    case FLOAT:
                        try {
                            runSetter(method, Float.valueOf(value));
                        } catch (NumberFormatException e) {
                            runSetter(method, value);
                        }
                        break;

                    case LIST:
                        // Pattern.split drops trailing empty strings and does not trim the pieces.
                        // Arrays.asList returns a fixed-size list backed by the array, so the
                        // setter cannot add or remove elements.
                        String[] array = LIST_SEPARATOR.split(value);
                        runSetter(method, Arrays.asList(array));
                        break;

                    default:
                        break;
                }
            }
        }

        // property not found, log it
        if (!setterWasRun && !processUnknown(key, value)) {
            // processUnknown runs only when no setter matched. l.d is reached only when
            // processUnknown returns false and allowUnknownSetting also returns false; both return
            // false by default.
            if (!allowUnknownSetting()) {
                l.d("Config file contains unknown key=" + key + " value=" + value);
            }
        }
    }

    /**
     * Hook for subclasses to consume keys that have no setter; returning true marks the key as
     * handled.
     */
    protected boolean processUnknown(String key, String value) {
        return false;
    }

    /**
     * Returning true suppresses the unknown-key call for every key that processUnknown did not
     * take.
     */
    protected boolean allowUnknownSetting() {
        return false;
    }

    /**
     * Catches the reflective failures, so a failing setter does not stop the loop over the
     * remaining settings. An exception thrown inside the setter itself arrives as
     * InvocationTargetException.
     */
    protected void runSetter(Method method, Object parameter) {
        Object[] paramList = new Object[1];
        paramList[0] = parameter;

        try {
            method.invoke(this, paramList);
        } catch (IllegalAccessException e) {
            l.e("Unable to run setter(" + method + ") with " + parameter + ": ", e);
        } catch (InvocationTargetException e) {
            l.e("Unable to run setter(" + method + ") with " + parameter + ": ", e);
        } catch (IllegalArgumentException e) {
            // Reached when the argument does not fit the setter's parameter type, such as the raw
            // String passed after a numeric parse failure.
            l.e("Method " + method + " was given invalid value from file:'" + parameter + "' : " + e.getMessage());
        }
    }

    /**
     * Each constant holds the exact parameter type its setter must declare. Matching is exact, so
     * INT does not find a setter taking Integer and LONG does not find one taking Long.
     */
    protected enum SetterType {
        STRING(String.class),
        INT(int.class),
        LONG(long.class),
        BOOLEAN(boolean.class),
        FLOAT(float.class),
        DOUBLE(double.class),
        LIST(List.class),
        ENUM(Enumeration.class);
        private final Class<?> argumentType;

        SetterType(Class<?> argumentType) {
            this.argumentType = argumentType;
        }

        /**
         * Returns null instead of throwing when the class has no public method with this name and
         * parameter type.
         */
        Method getMethod(Class<?> clazz, String methodName) {
            Method method = null;
            try {
                method = clazz.getMethod(methodName, argumentType);
            } catch (NoSuchMethodException e) {
                // Do nothing
            }

            return method;
        }
    }

    /**
     * @param timeString Time encoded as a number with different multipliers:
     *                   <p/>
     *                   x  seconds
     *                   xx:xx:xx   hours:minutes:seconds
     *                   xxs  seconds, e.g. 30s is 30 seconds
     *                   xxm minutes, e.g. 10m is 10 minutes
     *                   xxh hours, e.g. 2h is 2 hours (120 minutes)
     *                   xxd days, e.g. 1d is a day (1440 minutes)
     *                   xxw weeks, e.g. 2w is 2 weeks (20160 minutes)
     *                   <p/>
     *                   A number without a suffix is treated as seconds, e.g. "60" is a minute.
     *                   Space-separated parts are summed, e.g. "4w 6h 5m 4s".
     *                   <p/>
     *                   Examples:
     *                   60     = 60 seconds
     *                   3m     = 3 minutes (180 seconds)
     *                   2h 4s  = 2 hours, 4 seconds (7,204 seconds)
     *                   1w 3h  = 1 week, 3 hours (615,600 seconds)
     *                   02:20  = 2 minutes 20 seconds
     *                   01:02:03 = 1 hour 2 minutes 3 seconds
     * @return Number of seconds this setting represents.
     */
    public static int getSeconds(String timeString) {
        // The total starts at zero and only grows, so null, blank or entirely unparsable input
        // returns 0.
        int minimumTimeValue = 0;

        if (timeString == null) {
            return minimumTimeValue;
        }

        String trim = timeString.trim();
        if (trim.length() == 0) {
            return minimumTimeValue;
        }

        if (trim.contains(":")) {
            // Format is hours:minutes:seconds
            String[] parts = Patterns.COLON.split(trim);
            for (int i = 0; i < parts.length; i++) {
                String part = parts[parts.length - i - 1];
                // Parts are weighted from the right by 60^i, so '01:02:03' gives 3*1 + 2*60 +
                // 1*3600 = 3723. A fourth part from the right would be weighted 216000.
                int multiply = (int) Math.pow(60, i);

                try {
                    int val = Integer.parseInt(part);
                    minimumTimeValue += (val * multiply);
                } catch (NumberFormatException e) {
                    L.e("Cannot parse '" + part + "' to be a number parsing time specified as " + trim);
                    // A non-integer part is skipped while the other parts keep their positional
                    // weight, e.g. '1:x:5' gives 5 + 3600 = 3605.
                    continue;
                }
            }
        } else {
            // Each token may end in one unit suffix, checked in the order w, d, h, m, s. For
            // example '2h 4s' gives 2*3600 + 4 = 7204.
            String[] parts = Patterns.SPACE.split(trim);
            for (String val : parts) {
                val = val.trim();
                // Empty tokens from repeated separators contribute nothing.
                if (val.length() == 0) {
                    continue;
                }

                long multiply = 1;
                if (val.endsWith(SHORTCUT_WEEK)) {
                    val = val.substring(0, val.length() - 1);
                    multiply = 7 * 24 * 60 * 60;
                } else if (val.endsWith(SHORTCUT_DAY)) {
                    val = val.substring(0, val.length() - 1);
                    multiply = 24 * 60 * 60;
                } else if (val.endsWith(SHORTCUT_HOUR)) {
                    val = val.substring(0, val.length() - 1);
                    multiply = 60 * 60;
                } else if (val.endsWith(SHORTCUT_MINUTE)) {
                    val = val.substring(0, val.length() - 1);
                    multiply = 60;
                } else if (val.endsWith(SHORTCUT_SECOND)) {
                    val = val.substring(0, val.length() - 1);
                    multiply = 1;
                }

                try {
                    int v = Integer.parseInt(val);
                    // v * multiply is computed as a long, and the compound assignment narrows the
                    // sum back to int.
                    minimumTimeValue += (v * multiply);
                } catch (NumberFormatException e) {
                    // Tokens such as '3x' or '1.5h' fail to parse and add nothing, while the other
                    // tokens still count.
                    L.e("Cannot parse '" + val + "' to be a number parsing time specified as " + trim);
                    continue;
                }
            }
        }

        return minimumTimeValue;
    }
}
