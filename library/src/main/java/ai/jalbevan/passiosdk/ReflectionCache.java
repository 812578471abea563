/*
 * Static slots for one cached class and two reflected methods.
 */
package ai.jalbevan.passiosdk;

import java.lang.reflect.Method;

public abstract class ReflectionCache {
    public static Class cachedClass;
    public static Method primaryMethod;
    public static Method secondaryMethod;
}
