/*
 * Builds an array that turns each JalbevanImageResolution constant's ordinal into a fixed case
 * number: RES_512 to 1, RES_1080 to 2 and FULL to 3.
 */
package ai.jalbevan.passiosdk;

import ai.jalbevan.passiosdk.passiofood.JalbevanImageResolution;

/**
 * Maps JalbevanImageResolution ordinals to switch case indices.
 */
public abstract class ImageResolutionSwitchMap {
    public static final int[] $SwitchMap$ai$jalbevan$passiosdk$passiofood$JalbevanImageResolution;

    static {
        // The array is sized to the current enum, so slots for any other constants stay 0; a
        // constant missing at run time raises NoSuchFieldError, which is caught so its slot also
        // stays 0.
        int[] caseIndices = new int[JalbevanImageResolution.values().length];
        try {
            caseIndices[JalbevanImageResolution.RES_512.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            caseIndices[JalbevanImageResolution.RES_1080.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            caseIndices[JalbevanImageResolution.FULL.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$ai$jalbevan$passiosdk$passiofood$JalbevanImageResolution = caseIndices;
    }
}
