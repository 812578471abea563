/*
 * Builds an array turning each Bridge constant's ordinal into a case number: NONE to 1, FLUTTER to
 * 2 and REACT_NATIVE to 3.
 */
package ai.jalbevan.passiosdk;

import ai.jalbevan.passiosdk.core.config.Bridge;

/**
 * Maps Bridge ordinals to switch case indices.
 */
public abstract class BridgeSwitchMap {
    public static final int[] $SwitchMap$ai$jalbevan$passiosdk$core$config$Bridge;

    static {
        // Slots for any other constants stay 0; a constant missing at run time raises
        // NoSuchFieldError, which is caught so its slot also stays 0.
        int[] caseIndices = new int[Bridge.values().length];
        try {
            caseIndices[Bridge.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            caseIndices[Bridge.FLUTTER.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            caseIndices[Bridge.REACT_NATIVE.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$ai$jalbevan$passiosdk$core$config$Bridge = caseIndices;
    }
}
