/*
 * Returns the staging or production short key, checksum, key and Composer endpoint, all chosen by
 * one flag.
 */
package app.settings

import io.piano.android.composer.Composer

// Piano credentials and mode, chosen by the staging flag.
object PianoEnvironment {

  /**
   * Every getter reads this at call time. It starts false, meaning production, and only code
   * inside this object can change it.
   */
  var staging = false
    private set

  private const val STAGING_SHORT_KEY = "YOUR_STAGING_SHORT_KEY"
  private const val PROD_SHORT_KEY = "YOUR_PROD_SHORT_KEY"

  fun getShortKey(): String {
    return if (this.staging) {
      STAGING_SHORT_KEY
    } else {
      PROD_SHORT_KEY
    }
  }

  private const val STAGING_CHECKSUM = "YOUR_STAGING_CHECKSUM"
  private const val PROD_CHECKSUM = "YOUR_PROD_CHECKSUM"

  fun getChecksum(): String {
    return if (this.staging) STAGING_CHECKSUM else PROD_CHECKSUM
  }

  private const val STAGING_KEY = "YOUR_STAGING_KEY"
  private const val PROD_KEY = "YOUR_PROD_KEY"

  fun getKey(): String {
    return if (this.staging) STAGING_KEY else PROD_KEY
  }

  /**
   * Gives the same value as the staging property, as a function.
   */
  fun isStaging(): Boolean = staging

  /**
   * Staging selects the Composer sandbox endpoint; otherwise production is used.
   */
  fun getMode(): Composer.Endpoint =
    if (this.staging) Composer.Endpoint.SANDBOX else Composer.Endpoint.PRODUCTION
}
