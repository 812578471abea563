/*
 * Global mutable list plus the one optional ExtensionHook slot.
 */
package ai.jalbevan.passiosdk;

import java.util.ArrayList;

public abstract class RegistryHolder {
    public static final ArrayList registry = new ArrayList();
    public static ExtensionHook hook;
}
