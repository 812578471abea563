/*
 * Shared function object that wraps a string in a UnitValue.
 */
package ai.jalbevan.passiosdk

class UnitValueFactory : Function1<String, UnitValue> {
  companion object {
    private val instance = UnitValueFactory()

    public fun getInstance(): UnitValueFactory = instance
  }

  operator override fun invoke(p0: String): UnitValue = UnitValue(p0)
}
