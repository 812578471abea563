/*
 * Final class with no members or state.
 */
package ai.jalbevan.passiosdk;

public final class ReservedHolder {

}
