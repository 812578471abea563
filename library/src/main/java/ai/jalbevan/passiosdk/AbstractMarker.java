/*
 * Empty abstract type with no members or behaviour.
 */
package ai.jalbevan.passiosdk;

public abstract class AbstractMarker {
}
