/*
 * Precomputed switch tables for the Bridge and FramesPerSecond enums, each mapping an ordinal to a
 * case number from 1, with unlisted constants left at 0.
 */
package ai.jalbevan.passiosdk;

import ai.jalbevan.passiosdk.core.config.Bridge;
import ai.jalbevan.passiosdk.passiofood.JalbevanSDK;

public abstract class SwitchMapHolder {
    public static final int[] $SwitchMap$ai$jalbevan$passiosdk$core$config$Bridge;
    public static final int[] $SwitchMap$ai$jalbevan$passiosdk$passiofood$JalbevanSDK$FramesPerSecond;

    static {
        // NONE maps to 1, FLUTTER to 2 and REACT_NATIVE to 3, so a switch on the table value picks
        // the branch whatever the enum order.
        int[] iArr = new int[Bridge.values().length];
        iArr[Bridge.NONE.ordinal()] = 1;
        iArr[Bridge.FLUTTER.ordinal()] = 2;
        iArr[Bridge.REACT_NATIVE.ordinal()] = 3;
        $SwitchMap$ai$jalbevan$passiosdk$core$config$Bridge = iArr;
        int[] iArr2 = new int[JalbevanSDK.FramesPerSecond.values().length];
        iArr2[JalbevanSDK.FramesPerSecond.ONE.ordinal()] = 1;
        iArr2[JalbevanSDK.FramesPerSecond.TWO.ordinal()] = 2;
        iArr2[JalbevanSDK.FramesPerSecond.MAX.ordinal()] = 3;
        $SwitchMap$ai$jalbevan$passiosdk$passiofood$JalbevanSDK$FramesPerSecond = iArr2;
    }
}
