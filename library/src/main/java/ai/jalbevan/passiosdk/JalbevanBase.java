/*
 * Empty abstract base class that declares no fields or methods.
 */
package ai.jalbevan.passiosdk;

public abstract class JalbevanBase {
}
