/*
 * Resolves display strings by key. Strings loaded at runtime into a singleton map come first, then
 * the Android string resource of that name, then a default or the key itself. Reflection over
 * R.string builds a two-way id/name index, so integer ids share the same key lookup. Helpers set
 * text on TextViews found in containers, and chips groups the digits of amounts.
 */
package com.brivonix.vega.android.infrastructure.i18n;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivonix.vega.android.VegaApplication;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.meldaza.wheepoker.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Localisation support: get string by key.
 *
 */
public class T {
	/**
	 * Declared before the static block, so it is initialised before that block logs.
	 */
	public static final Logger L = LoggerFactory.createLogger(T.class);
    private static volatile T instance;
	/**
	 * These map id to name and name to id for each readable R.string field, and are filled by the
	 * static block.
	 */
	private static volatile ConcurrentHashMap<Integer, String> rmap = new ConcurrentHashMap<Integer, String>();
	private static HashMap<String, Integer> rrmap = new HashMap<String, Integer>();
static{
	// map resource ids of R.string to their names and back
	for (Field f: R.string.class.getDeclaredFields()){
		try {
			int v = f.getInt(R.string.class);
			rmap.put(v, f.getName());	
			rrmap.put(f.getName(), v);
		} catch (IllegalAccessException e) {
			L.e("Can not get value of strings constant: "+ f.getName());
		}
	}
}
    
    /**
     * Created lazily and published through the volatile field; loaded strings live in this
     * instance.
     */
    public static T getInstance() {
    	T translator = instance;
		if(translator == null) {
    		translator = new T();
    		instance = translator;
    	}
    	return instance;
    }
    
    public static String t(String stringId){
    	return td(stringId, stringId);
    }
    
    /**
     * A null key returns "NULL". Otherwise the loaded strings are checked with the key as given,
     * then R.string with dots turned into underscores: 'menu.play' tries loaded 'menu.play', then
     * resource menu_play, then defaultStr.
     */
    public static String td(String stringId, String defaultStr){
    	if(stringId == null) return "NULL";
    	String t = getInstance().getString(stringId);
    	stringId = stringId.replace('.', '_');
    	if(t == null && rrmap.containsKey(stringId)) try{
    		t = VegaApplication.getInstance().getApplicationContext().getString(rrmap.get(stringId).intValue());
    	}catch(Resources.NotFoundException e){}
    	return t != null ? t : defaultStr;
    }
    
    /**
     * Uses loaded strings only; a missing key or a formatting exception returns the key itself.
     */
    public static String t(String stringId, Object... replaces){
    	if(stringId == null) return "NULL";
    	String t = null;
    	try{
    		t = getInstance().getString(stringId, replaces);
    	} catch(Exception e) {
    		L.e("Translation format exception", e);
    	}
    	return t != null ? t : stringId;
    }
    
    /**
     * For example, 'a;b' yields the list [t("a"), t("b")].
     */
    public static List<String> tl(String sids){
    	String[] st = sids.split(";");
    	List<String> l = new ArrayList<String>();
    	for(String sidi : st) l.add(t(sidi));
    	return l;
    }

    /**
     * A result equal to the R.string name counts as not found, so the resource is then read
     * directly by id. An id absent from the index gives a null name, and t(null) returns "NULL".
     */
    public static String t(int id){
    	String name = rmap.get(id);
    	String v = t(name);
    	if(v.equals(name)) try{
    		v = VegaApplication.getInstance().getApplicationContext().getString(id);
    	} catch(Exception e){
    		L.e("Can not find translation for: "+name);
    	}
    	return v;
    }
    
    public static String t(int id, Object... replaces){
    	String name = rmap.get(id);
    	String v = t(name, replaces);
    	if(v.equals(name)) try{
    		v = VegaApplication.getInstance().getApplicationContext().getString(id, replaces);
    	} catch(Exception e){
    		L.e("Can not find translation for: "+name);
    	}
    	return v;
    }

	/**
	 * Each entry maps a view id to a string resource id; views that are not found are logged and
	 * skipped, and views that are not TextViews are left unchanged.
	 */
	public static void t(Object container, Map<Integer, Integer> instructions){
		if(!(container instanceof Activity) && 
				!(container instanceof Dialog) && 
				!(container instanceof ViewGroup)) {
			L.w("Unknown container for translator: "+container.getClass().getName());
			return;
		}
		if(instructions == null){
			L.w("Empty instructions for activity translator");
			return;
		}
		for(Map.Entry<Integer, Integer> i : instructions.entrySet()){
			View o = null;
			if(container instanceof Activity)
				o = ((Activity)container).findViewById(i.getKey());
			else if(container instanceof ViewGroup)
				o = ((ViewGroup)container).findViewById(i.getKey());
			else if(container instanceof Dialog)
				o = ((Dialog)container).findViewById(i.getKey());
			if(o == null){
	    		L.w("Skip view: "+String.valueOf(i.getKey()));
	    		continue;
	    	}
			t(o, i.getValue().intValue());
		}
	}
	
	public static void t(View view, int sId){
		if(view instanceof TextView){
			((TextView)view).setText(t(sId));
		}
	}
	
	public static void t(View view, int sId, Object... replaces){
		if(view instanceof TextView){
			((TextView)view).setText(t(sId, replaces));
		}
	}
    
    private Map<String, String> strings = new ConcurrentHashMap<String,String>();

    public Map<String, String> getStrings() {
    	return strings;
    }
    
    /**
     * Null keys or values are logged and never stored.
     */
    public void addKey(String key, String value) {
        if (value == null) {
        	L.e("NULL value for translation key: " + key);
        } else if (key == null) {
        	L.e("NULL key");
        } else {
        	strings.put(key, value);
        }
    }

    /**
     * Converts the two characters backslash-n in loaded text into a line break.
     */
    public String getString(final String key) {
    	String result = strings.get(key);
    	if(result != null)
    		result = result.replace("\\n", "\n");
    	return result;
    }
    
    public String getString(final String key, Object... replaces) {
    	String result = strings.get(key);
    	if(result == null)
      		return null;
    	else return String.format(result, replaces).replace("\\n", "\n");
    }
    
    public static String chips(long i){
    	return chips(i, "$ ");
    }
    
    public static String chips(long i, String symbol){
    	int n = 0;
    	boolean negative = (i < 0);
		StringBuilder sb = new StringBuilder();
		String n1 = String.valueOf(negative? -i : i);
		// n starts so that a space follows the leading partial group: for 1234567, length 7 gives
		// n = 2, spaces follow digits 1, 4 and 7, and the result is '$ 1 234 567 '.
		n = 3 - n1.length() % 3;
		if (negative) sb.append('-');
        sb.append(symbol);
        // separate groups of three digits with a space
        for (int ix = 0; ix < n1.length(); ix++) {
        	sb.append(n1.charAt(ix)); n++;
        	n = n % 3;
    		if (n == 0) sb.append(' ');
        }
        return sb.toString();
    }
}
