/*
 * Computes a key for an index from the index and its list item.
 */
package tech.cybetec.app

internal class IndexedKeyAt<T>(private val key: (Int, T) -> Any, private val items: List<T>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
