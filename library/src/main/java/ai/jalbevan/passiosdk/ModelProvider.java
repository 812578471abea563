/*
 * Abstract lookup that returns the FoodModel for a given string.
 */
package ai.jalbevan.passiosdk;

public abstract class ModelProvider {
    public abstract FoodModel findModel(String s);
}
