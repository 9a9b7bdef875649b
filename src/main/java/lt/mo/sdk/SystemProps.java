package lt.mo.sdk;

import java.lang.reflect.Method;

/**
 * Reads Android system properties (android.os.SystemProperties is hidden, so through reflection).
 */
public class SystemProps
{
    /**
     * The property's value, or def when it is unset or cannot be read.
     */
    public static String get(String key, String def)
    {
        try
        {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            // A static method, so it is invoked with no target; def is passed through to the
            // lookup.
            return (String) get.invoke(null, key, def);
        }
        catch (Throwable t)
        {
            Logger.logInfo("SystemProps get failed: " + key + " " + t);
        }
        return def;
    }
}
