/*
 * Static holder for one class reference and two reflected methods.
 */
package ai.jalbevan.passiosdk;

import java.lang.reflect.Method;

public abstract class ReflectionCache {
    public static Class targetClass;
    public static Method firstMethod;
    public static Method secondMethod;
}
