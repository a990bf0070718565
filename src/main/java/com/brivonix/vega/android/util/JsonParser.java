/*
 * Converts between Java values and org.json structures in both directions. The init methods turn a
 * JSON string, a simple value, or a graph of arrays, collections, maps, enums and beans into
 * jsonRoot. jsonRoot is a JSONObject, a JSONArray, a string or JSONObject.NULL, and getData turns
 * it back into nested HashMaps, ArrayLists and plain values. Converting a graph is recursive,
 * tracks nesting in currentDepth and replaces anything nested past MAX_DEPTH with JSON null. A
 * scope class set before init chooses whose properties are read from beans, and
 * getPropertyScopeClass derives the scope for each nested property from its getter's generic type.
 */
package com.brivonix.vega.android.util;

import java.beans.PropertyDescriptor;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.util.bean.PropertyUtils;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
    public static final Logger L = LoggerFactory.createLogger(JsonParser.class);
    /**
     * Public and mutable, and read on every toJSON call, so changing it affects every parser.
     */
    public static int MAX_DEPTH = 7;

    /**
     * A JSON object string yields a HashMap and an array string yields an ArrayList. Any other
     * text comes back wrapped in single quotes, and a null string yields null.
     */
    public static Object parse(String s) throws JSONException {
        JsonParser jp = new JsonParser();

        jp.init(s);
        return jp.getData();
    }

    /**
     * Counts the toJSON calls in progress on this instance; each call increments it on entry and
     * decrements it before returning.
     */
    protected int currentDepth = 0;
    protected Class scopeClass;
    protected Object jsonRoot = JSONObject.NULL;

    public JsonParser() {
    }

    /**
     * The scope class must be set before delegating, because the last branch of init(Object)
     * passes it to toJSON.
     */
    public void init(Object map, Class scopeClass) throws JSONException {
        this.setScopeClass(scopeClass);
        this.init(map);
    }

    public void init(Object map) throws JSONException {
        // A null object becomes a one-element array holding JSON null. getData then returns a list
        // containing a single null, unlike init(String) with null, which yields null itself.
        if (map == null) {
            this.jsonRoot = new JSONArray();
            ((JSONArray) this.jsonRoot).put(JSONObject.NULL);
        } else if (String.class.equals(map.getClass())) {
            this.init((String) map);
        } else if (this.isSimpleClass(map.getClass())) {
            this.initFromSimple(map);
        } else {
            this.jsonRoot = this.toJSON(map, this.scopeClass);
        }

    }

    /**
     * Tries object syntax, then array syntax, then falls back to a quoted string. A successful
     * test is followed by a second parse that builds the root.
     */
    public void init(String jsonString) throws JSONException {
        if (jsonString == null) {
            this.jsonRoot = JSONObject.NULL;
        } else if (this.isJsonStringAsMap(jsonString)) {
            this.jsonRoot = new JSONObject(jsonString);
        } else if (this.isJsonStringAsCollection(jsonString)) {
            this.jsonRoot = new JSONArray(jsonString);
        } else {
            this.initFromSimple(jsonString);
        }

    }

    protected void initFromSimple(Object simple) throws JSONException {
        if (simple == null) {
            this.jsonRoot = JSONObject.NULL;
        } else if (simple instanceof String) {
            // Example: the text it's becomes 'it\'s'. The outer single quotes and the escaped
            // inner quote stay in the root value and come back unchanged from getData.
            this.jsonRoot = "\'"
                    + this.toJSONFromSimple(simple).replace("\'", "\\\'")
                    + "\'";
        } else {
            this.jsonRoot = this.toJSONFromSimple(simple);
        }

    }

    protected Object toJSON(Object map) throws JSONException {
        return this.toJSON(map, (Class) null);
    }

    @SuppressWarnings("unchecked")
    protected Object toJSON(Object map, Class scopeClass) throws JSONException {
        Object result;

        if (this.currentDepth >= MAX_DEPTH) {
            L.e("Maximal depth reached for class " + scopeClass + " object "
                    + map);
            Thread.dumpStack();
            result = JSONObject.NULL;
        } else {
            ++this.currentDepth;
            // Branch order matters. Enums are written as their toString, and simple values are
            // also written as strings, so Integer 5 becomes "5". Primitive arrays are copied
            // element by element and object arrays become lists. Collections and maps come next,
            // and anything left is read as a bean.
            result = (map == null ? JSONObject.NULL
                    : (map.getClass().isEnum() ? this
                            .toJSONFromSimple(map.toString())
                            : (this.isSimpleClass(map.getClass()) ? this
                                    .toJSONFromSimple(map) : (this
                                    .isPrimitiveArray(map) ? this
                                    .toJSONFromPrimitiveArray(map) : (map
                                    .getClass().isArray() ? this
                                    .toJSONFromArray((Object[]) map,
                                            scopeClass) : (map.getClass()
                                    .isEnum() ? this.toJSONFromSimple(map
                                    .toString()) : (map instanceof Collection ? this
                                    .toJSONFromCollection((Collection) map,
                                            scopeClass)
                                    : (map instanceof Map ? this
                                            .toJSONFromMap((Map) map,
                                                    scopeClass) : this
                                            .toJSONFromBean(map, scopeClass)))))))));
            --this.currentDepth;
        }

        return result;
    }

    @SuppressWarnings("unchecked")
    protected Object toJSONFromCollection(Collection collection,
            Class scopeClass) throws JSONException {
        JSONArray result = new JSONArray();

        Object el;

        // The update clause runs after the body, so each element is fetched by next() and then
        // converted and appended, in iteration order.
        for (Iterator i = collection.iterator(); i.hasNext(); result.put(this
                .toJSON(el, scopeClass))) {
            el = i.next();
        }

        return result;
    }

    protected Object toJSONFromMap(Map map, Class scopeClass)
            throws JSONException {
        JSONObject result = new JSONObject();

        Iterator i = map.keySet().iterator();

        while (i.hasNext()) {
            Object key = i.next();

            // Entries with a null key are dropped. Other keys are stored under their toString, so
            // when two keys have the same text only the value put last remains.
            if (key != null) {
                Object jsonValue = this.toJSON(map.get(key), scopeClass);

                result.put(key.toString(), jsonValue);
            }
        }

        return result;
    }

    protected Object toJSONFromBean(Object bean, Class scopeClass)
            throws JSONException {
        JSONObject result = new JSONObject();
        PropertyDescriptor[] signature;

        // With no scope class, the bean's runtime class supplies the properties. With one, its
        // descriptors are invoked on the bean, so a bean that is not an instance of it loses each
        // property to the catch below.
        if (scopeClass == null) {
            signature = PropertyUtils.getPropertyDescriptors(bean.getClass());
        } else {
            signature = PropertyUtils.getPropertyDescriptors(scopeClass);
        }

        PropertyDescriptor[] descriptors = signature;
        int count = signature.length;
        PropertyDescriptor pd;

        for (int index = 0; index < count; ++index) {
            pd = descriptors[index];
            String propName = pd.getName();

            // Skips the class property that every bean exposes through getClass.
            if (!propName.equalsIgnoreCase("CLASS")) {
                try {
                    Class propScopeClass = this.getPropertyScopeClass(pd);
                    Object propValue = pd.getReadMethod().invoke(bean);
                    Object jsonValue = this.toJSON(propValue, propScopeClass);

                    result.put(propName, jsonValue);
                } catch (Exception exception) {
                    L.e("Could not construct JSON for property ["
                            + pd.getName() + "]");
                }
            }
        }

        return result;
    }

    protected Object toJSONFromArray(Object[] array, Class scopeClass)
            throws JSONException {
        // Goes through toJSON again rather than straight to the collection method, so an object
        // array uses two depth levels.
        return this.toJSON(Arrays.asList(array), scopeClass);
    }

    protected Object toJSONFromPrimitiveArray(Object primitiveArray)
            throws JSONException {
        JSONArray result = new JSONArray();
        int cnt = Array.getLength(primitiveArray);

        for (int y = 0; y < cnt; ++y) {
            // Elements come back boxed and are stored as they are, without recursion or depth
            // counting.
            result.put(Array.get(primitiveArray, y));
        }

        return result;
    }

    protected String toJSONFromSimple(Object value) throws JSONException {
        return value.toString();
    }

    /**
     * A return type that is a type variable yields null, and toJSONFromBean then falls back to the
     * value's runtime class.
     */
    protected Class getPropertyScopeClass(PropertyDescriptor pd) {
        Method propReadMethod = pd.getReadMethod();
        Type rt = propReadMethod.getGenericReturnType();
        return rt instanceof Class ? this.getScopeClassFrom((Class) rt) : (rt instanceof GenericArrayType ? this
                .getScopeClassFrom((GenericArrayType) rt) : (rt instanceof ParameterizedType ? this
                .getScopeClassFrom((ParameterizedType) rt) : null));
    }

    /**
     * Strips array dimensions, then returns null for simple types, collections and maps, and
     * otherwise the class itself. For example, Foo[][] gives Foo and int[] gives null.
     */
    protected Class getScopeClassFrom(Class t) {
        while (!this.isSimpleClass(t)) {
            if (t.isArray()) {
                t = t.getComponentType();
            } else {
                if (!Collection.class.isAssignableFrom(t)
                        && !Map.class.isAssignableFrom(t)) {
                    return t;
                }

                t = null;
                return t;
            }
        }

        t = null;
        return t;
    }

    protected Class getScopeClassFrom(GenericArrayType t) {
        Type ct;

        // Peels nested generic array levels, and only a parameterized component yields a scope. So
        // List<Foo>[][] gives Foo, while T[] gives null.
        do {
            ct = t.getGenericComponentType();

            if (!(ct instanceof GenericArrayType)) {
                return !(ct instanceof ParameterizedType) ? null
                        : this.getScopeClassFrom((ParameterizedType) ct);
            }

            t = (GenericArrayType) ct;
        } while (true);
    }

    protected Class getScopeClassFrom(ParameterizedType t) {
        Type praw = t.getRawType();

        if (!(praw instanceof Class)) {
            return null;
        } else {
            Class pc = (Class) praw;
            Type[] pcats = t.getActualTypeArguments();

            // A collection takes its scope from its element class. A map takes it from its value
            // class, but only when the key is a simple class. Any other type takes it from the raw
            // class itself. For example, List<Foo> gives Foo, Map<String, Bar[]> gives Bar,
            // Map<Foo, Bar> gives null, and List<List<Foo>> gives null because its argument is not
            // a plain class.
            return Collection.class.isAssignableFrom(pc) ? (!(pcats[0] instanceof Class) ? null
                    : this.getScopeClassFrom((Class) pcats[0])) : (Map.class
                    .isAssignableFrom(pc) ? (pcats[0] instanceof Class
                    && this.isSimpleClass((Class) pcats[0])
                    ? (!(pcats[1] instanceof Class) ? null : this
                            .getScopeClassFrom((Class) pcats[1]))
                    : null)
                    : this.getScopeClassFrom(pc));
        }
    }

    public Object getData() throws JSONException {
        return this.getJsonValue(this.jsonRoot);
    }

    /**
     * Unwraps recursively: JSONObject to HashMap, JSONArray to ArrayList, JSON null to Java null.
     * Strings, numbers and booleans are returned unchanged, and no depth limit applies here.
     */
    protected Object getJsonValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            value = this.getAsMap((JSONObject) value);
        } else if (value instanceof JSONArray) {
            value = this.getAsList((JSONArray) value);
        } else if (value == null || value.equals(JSONObject.NULL)) {
            value = null;
        }

        return value;
    }

    protected ArrayList getAsList(JSONArray data) throws JSONException {
        ArrayList result = new ArrayList(data.length());

        for (int i = 0; i < data.length(); ++i) {
            Object value = data.get(i);

            result.add(this.getJsonValue(value));
        }

        return result;
    }

    protected HashMap<String, Object> getAsMap(JSONObject data)
            throws JSONException {
        HashMap result = new HashMap();
        Iterator i = data.keys();

        while (i.hasNext()) {
            String key = (String) i.next();
            Object value = data.get(key);

            result.put(key, this.getJsonValue(value));
        }

        return result;
    }

    /**
     * Parses the whole string only to test it; any parse error means false.
     */
    protected boolean isJsonStringAsMap(String jsonString) {
        try {
            new JSONObject(jsonString);
            return true;
        } catch (JSONException exception) {
            return false;
        }
    }

    protected boolean isJsonStringAsCollection(String jsonString) {
        try {
            new JSONArray(jsonString);
            return true;
        } catch (JSONException exception) {
            return false;
        }
    }

    protected boolean isPrimitiveArray(Object o) {
        return o.getClass().isArray()
                && o.getClass().getComponentType().isPrimitive();
    }

    /**
     * Compares exact classes, so Number subclasses other than those listed are not simple.
     */
    protected boolean isSimpleClass(Class c) {
        return c.isPrimitive()
                || Boolean.class.equals(c)
                || Byte.class.equals(c)
                || Character.class.equals(c)
                || Double.class.equals(c)
                || Float.class.equals(c)
                || Integer.class.equals(c)
                || Long.class.equals(c)
                || Number.class.equals(c)
                || Short.class.equals(c)
                || String.class.equals(c);
    }

    /**
     * For a JSONObject or JSONArray root this is compact JSON text; for a string root it is the
     * stored string, quotes included.
     */
    public String toString() {
        return this.jsonRoot == null ? null : this.jsonRoot.toString();
    }

    public Class getScopeClass() {
        return this.scopeClass;
    }

    public void setScopeClass(Class scopeClass) {
        this.scopeClass = scopeClass;
    }

    public Object getJsonRoot() {
        return this.jsonRoot;
    }

    public void setJsonRoot(Object jsonRoot) {
        this.jsonRoot = jsonRoot;
    }
}
