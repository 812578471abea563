/*
 * A named detection model that can name another model as its fallback.
 */
package ai.jalbevan.passiosdk;

public interface FoodModel {
    FoodModel fallback();

    String getName();
}
