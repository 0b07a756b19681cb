/*
 * Key function that returns null for every item it is given.
 */
package tech.cybetec.app

object DetailsScreenDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
