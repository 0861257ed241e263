/*
 * Holds only a kind number and has no behaviour.
 */
package filters

class Debounce(val kind: Int)
