/*
 * Turns an index into a key built from both the index and its item.
 */
package tech.cybetec.app

internal class IndexedItemKeyAt<T>(private val key: (Int, T) -> Any, private val items: List<T>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
