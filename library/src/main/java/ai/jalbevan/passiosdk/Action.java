/*
 * Declares a callback with no input and no result; implementers supply the effect.
 */
package ai.jalbevan.passiosdk;

public interface Action {
   void execute();
}
