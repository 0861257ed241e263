package session

import ad.bridge.LocalStorage

/** Something that keeps its state in a LocalStorage. */
interface SessionProvider {
    fun getStorage(): LocalStorage
}
