package ai.jalbevan.passiosdk;

import ai.jalbevan.passiosdk.passiofood.FoodModel;

import java.util.ArrayList;

/**
 * Holder for shared static registration state.
 */
public abstract class RegistryHolder {
    /**
     * A single list shared by all users; foodModel stays null until set.
     */
    public static final ArrayList entries = new ArrayList();
    public static FoodModel foodModel;
}
