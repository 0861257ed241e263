/*
 * Serializable Piano settings covering hosts, the paywall switch, resource, term, view and
 * template ids, and actions. Every property except paywallEnabled defaults to null, so
 * paywallEnabled is the only one that input must supply.
 */
package app.settings

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.ixmetor.app.components.PianoConfig")
data class PianoConfig(
  val authHost: String? = null,
  val accessHost: String? = null,
  val apiHost: String? = null,
  val paywallEnabled: Boolean,
  val resIdsPaid: List<String>? = null,
  val resIdsReg: List<String>? = null,
  val termIdReg: String? = null,
  val viewIds: Map<String, String>? = null,
  val actions: Map<String, String>? = null,
  val templateIdsIAP: List<String>? = null
) {

  /**
   * Lists all ten properties in declaration order, in the same shape a data class prints by
   * default.
   */
  override fun toString(): String {
    return "PianoConfig(authHost=${this.authHost}, accessHost=${this.accessHost}, apiHost=${this.apiHost}, paywallEnabled=${this.paywallEnabled}, resIdsPaid=${this.resIdsPaid}, resIdsReg=${this.resIdsReg}, termIdReg=${this.termIdReg}, viewIds=${this.viewIds}, actions=${this.actions}, templateIdsIAP=${this.templateIdsIAP})"
  }
}
