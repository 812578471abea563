/*
 * Holds a callback for a nullable list and passes 0 to AbstractBase. Two instances are equal
 * exactly when their callbacks are equal, and hashCode uses only the callback, so the two stay
 * consistent.
 */
package ai.jalbevan.passiosdk

class ListNullable(val callback: ((List<Nothing>?) -> Unit)) : AbstractBase(0) {
     override fun toString(): String{
        return "ListNullable(callback=" + callback + ")"
    }
     override fun hashCode(): Int{
         return this.callback.hashCode()
}
     override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ListNullable) {
            return false
        }
        if (this.callback != (other as ListNullable).callback) {
            return false
        }
        return true
    }
}
