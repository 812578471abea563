/*
 * Declares an empty final class with no fields or methods.
 */
package ai.jalbevan.passiosdk;

public final class UnusedHelper {}
