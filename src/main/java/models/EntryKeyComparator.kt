/*
 * Orders map entries by their string keys, casting both arguments to entries first.
 */
package models

class EntryKeyComparator<T> : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        val a = a as Map.Entry<String, T>
        val b = b as Map.Entry<String, T>
        return compareValues(a.key, b.key)
    }
}
