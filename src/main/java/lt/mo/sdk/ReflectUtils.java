package lt.mo.sdk;

import java.lang.reflect.Method;

/**
 * Calls methods of optional classes (such as Play services) that are not linked at build time.
 */
public class ReflectUtils
{
    /**
     * Invokes methodName with the given parameter types on target; clazz is where the method is
     * looked up, or target's own class when clazz is null (target is null for a static method).
     */
    public static Object invoke(Object target, Class<?> clazz, String methodName, Class<?>[] types, Object[] args)
            throws Exception
    {
        // With both clazz and target null there is no class to look in, and this throws.
        Class<?> owner = clazz != null ? clazz : target.getClass();
        // getMethod finds only public methods, inherited ones included, matching the parameter
        // types exactly.
        Method method = owner.getMethod(methodName, types);
        // Needed when the public method sits on a class that is not public itself.
        method.setAccessible(true);
        return method.invoke(target, args);
    }
}
