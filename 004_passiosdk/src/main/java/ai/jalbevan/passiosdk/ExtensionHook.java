package ai.jalbevan.passiosdk;

/**
 * Declares no methods; one implementation may sit in RegistryHolder.hook.
 */
public interface ExtensionHook {
}
