/*
 * A process-wide raw static list, plus the current JalbevanSDKImpl session, which starts null.
 */
package ai.jalbevan.passiosdk;

import java.util.ArrayList;

import ai.jalbevan.passiosdk.JalbevanSDKImpl;

public abstract class SharedState {
    public static final ArrayList sharedList = new ArrayList();
    public static JalbevanSDKImpl currentSession = null;
}
