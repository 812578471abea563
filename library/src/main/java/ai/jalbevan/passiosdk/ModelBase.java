/*
 * Declares an empty abstract class with no fields or methods.
 */
package ai.jalbevan.passiosdk;

public abstract class ModelBase {}
