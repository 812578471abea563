/*
 * Maps each JalbevanImageResolution ordinal to a case number from 1, for use in switch statements.
 */
package ai.jalbevan.passiosdk;

import ai.jalbevan.passiosdk.passiofood.JalbevanImageResolution;

public abstract class ImageResolutionSwitchMap {
    public static final int[] $SwitchMap$ai$jalbevan$passiosdk$passiofood$JalbevanImageResolution;

    static {
        // Sized from values() when the class loads, so any constant not listed keeps 0.
        int[] iArr = new int[JalbevanImageResolution.values().length];
        iArr[JalbevanImageResolution.RES_512.ordinal()] = 1;
        iArr[JalbevanImageResolution.RES_1080.ordinal()] = 2;
        iArr[JalbevanImageResolution.FULL.ordinal()] = 3;
        $SwitchMap$ai$jalbevan$passiosdk$passiofood$JalbevanImageResolution = iArr;
    }
}
