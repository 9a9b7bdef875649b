/*
 * Wraps the private "config" preferences file in a lazily created singleton. Prefs and editor are
 * static and set by the constructor, so the first Context given to getInstance decides them, and
 * callers may read prefs directly after getInstance has run. Writes apply asynchronously,
 * setString stores null or empty input as an empty string, and getString returns an empty string
 * for a missing key.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PrefsStore {
    public static PrefsStore instance;
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor editor;

    public PrefsStore(Context context) {
        prefs = context.getSharedPreferences("config",Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static PrefsStore getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsStore(context);
        }
        return instance;
    }

    public String getString(String name) {
        return prefs.getString(name, "");
    }

    public void setString(String name,String value) {
        if (TextUtils.isEmpty(value))
            value = "";
        editor.putString(name, value).apply();
    }

    public void setBoolean(String name, boolean value) {
        editor.putBoolean(name, value).apply();
    }

    public void setInt(String name, int value) {
        editor.putInt(name, value).apply();
    }

    public int getInt(String name, int defaultValue) {
        return prefs.getInt(name, defaultValue);
    }
}
