package cc.galbetro.zhishangquan_android.util.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file. Values are stored by their runtime type and read back typed
 * like the default value, so callers cast the result: (String) get(ctx, "accessToken", "").
 */
public class SPUtils {

    private static final String FILE_NAME = "share_data";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores a String, Integer, Boolean, Float or Long; anything else as its toString(), and null
     * removes the key.
     */
    public static void put(Context context, String key, Object object) {
        // apply writes to disk in the background, and the new value can be read at once.
        SharedPreferences.Editor editor = getSp(context).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Doubles and other types become Strings, so read them back with a String default.
            editor.putString(key, object == null ? null : object.toString());
        }
        editor.apply();
    }

    /**
     * @return the stored value typed like defaultObject, or defaultObject if the key is absent
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getSp(context);
        // The default's type picks the getter. A Long stored by put must be read with a Long
        // default such as 0L, and a type mismatch throws ClassCastException.
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null default reads a String. A default of any type not handled above fails this cast.
        return sp.getString(key, (String) defaultObject);
    }

    public static void remove(Context context, String key) {
        getSp(context).edit().remove(key).apply();
    }
}
