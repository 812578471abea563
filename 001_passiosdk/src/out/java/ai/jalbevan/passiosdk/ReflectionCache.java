/*
 * Three process-wide static slots, each starting null, for one reflected class and two methods.
 */
package ai.jalbevan.passiosdk;

import java.lang.reflect.Method;

/**
 * Holds cached reflection lookups.
 */
public abstract class ReflectionCache {

    public static Class cachedClass = null;
    public static Method primaryMethod = null;
    public static Method secondaryMethod = null;
}
