/*
 * Plain holder of dialog settings: public fields for title, message, icon, button text and
 * actions, plus an extras map read through typed getters.
 */
package ui.dialog;

import android.content.DialogInterface;

import java.util.HashMap;
import java.util.Map;

public class DialogConfig {
    public String title, message;
    public int iconRes;
    public DialogInterface.OnClickListener positiveListener;
    public Runnable cancelAction;
    public String buttonText;
    protected Map<String, Object> extras = new HashMap<>();

    public Map<String, Object> getExtras() {
        return extras;
    }

    /**
     * Absent keys or null values make these getters return false, 0 or "". getBoolean and getInt
     * cast, so a stored value of another type throws ClassCastException, while getString accepts
     * any value through String.valueOf.
     */
    public boolean getBoolean(String key) {
        if (extras.get(key) != null) return (boolean) extras.get(key);
        return false;
    }

    public int getInt(String key) {
        if (extras.get(key) != null) return (int) extras.get(key);
        return 0;
    }

    public String getString(String key) {
        if (extras.get(key) != null) return String.valueOf(extras.get(key));
        return "";
    }

    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }
}
