/*
 * Maps an index to a key taken only from its list item.
 */
package tech.cybetec.app

internal class ItemKeyAt<T>(private val key: (T) -> Any, private val items: List<T>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
