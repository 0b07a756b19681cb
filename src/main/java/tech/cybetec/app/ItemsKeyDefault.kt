/*
 * Key function that ignores its item and always returns null.
 */
package tech.cybetec.app

class ItemsKeyDefault : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
