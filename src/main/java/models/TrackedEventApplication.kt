/*
 * Describes the application by version and identifier, with value equality over both fields.
 * create builds an instance from companion defaults. These defaults should be set beforehand;
 * otherwise both fields fall back to empty strings.
 */
package models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.velsarix.android.models.PNTrackedEventApplication")
class TrackedEventApplication(val version: String, val identifier: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TrackedEventApplication) return false

        if (version != other.version) return false
        if (identifier != other.identifier) return false

        return true
    }

    override fun hashCode(): Int {
        var result = version.hashCode()
        result = 31 * result + identifier.hashCode()
        return result
    }

    override fun toString(): String {
        return "PNTrackedEventApplication(version=$version, identifier=$identifier)"
    }

    companion object {

        fun create(): TrackedEventApplication {
            // Unset defaults become empty strings because the constructor takes non-null Strings.
            val identifier = defaultIdentifier ?: ""
            val version = defaultVersion ?: ""

            return TrackedEventApplication(version, identifier)
        }

        /**
         * These are shared mutable defaults that each create call reads at that moment. Changing
         * them later does not affect instances already built.
         */
        var defaultVersion: String? = null
        var defaultIdentifier: String? = null
    }
}
