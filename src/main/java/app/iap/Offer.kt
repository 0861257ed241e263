/*
 * Carries one purchasable offer's display copy and billing identifiers.
 */
package app.iap

data class Offer(val buttonCopy: String, val descriptionCopy: String,
                 private val pianoTermId: String, val productId: String,
                 val token: String, val isSpecialOffer: Boolean)
