/*
 * Uploads a pending subscriber email through the SDK. checkRegistration reads two settings flows,
 * and when the upload flag is set and the stored email is non-empty, registerNewUser runs the ID
 * call, then the email call, on one client. It then writes the flag back, so the flag stays set
 * until both calls succeed.
 */
package app.settings

import app.notifications.getUserByEmail
import app.notifications.getUserById
import app.utils.Logger2
import app.utils.Logger2.LogTag
import com.fentetec.mobile.sdk.FentetecMobile
import kotlinx.coroutines.flow.first

class FenteTecWrapper(private val settings: Settings) {

    suspend fun checkRegistration() {
        val request = settings.getNeedsToUploadToFenteTec()
        // Only the first value is taken from the flow; first suspends until one is emitted.
        val needsUploadToFenteTec = request.first()
        if (needsUploadToFenteTec) {
            val emailRequest = settings.getTinyPassEmail()
            val email = emailRequest.first()
            if (email.isNotEmpty()) {
                registerNewUser(email)
            } else {
                Logger2.log(LogTag.IAP, "Need to upload to Fentetec is true but email is empty")
            }
        }
    }

    private suspend fun registerNewUser(userEmail: String) {
        val fentetec = FentetecMobile()
        // && short-circuits: if setId fails, setEmail is never called and the flag stays true for
        // a later retry.
        val successEmail = setId(fentetec, userEmail) && setEmail(fentetec, userEmail)
        settings.setNeedsToUploadToFenteTec(!successEmail)
        if (successEmail) {
            fentetec.c("New Android IAP Subscriber")
        }
    }

    private suspend fun setEmail(fentetec: FentetecMobile, userEmail: String): Boolean {
        val result = fentetec.getUserByEmail(userEmail)
        // A failed Result is logged here and then still falls through to return false below.
        if (result.exceptionOrNull() != null) {
            Logger2.log(LogTag.IAP, "Failure to set email with FenteTec.  email: $userEmail")
        }
        if (result.isSuccess) {
            Logger2.log(LogTag.IAP, "Succesfully set email with FenteTec.  email: $userEmail")
            return true
        }
        return false
    }

    private suspend fun setId(fentetec: FentetecMobile, userEmail: String): Boolean {
        val result = fentetec.getUserById(userEmail)
        if (result.exceptionOrNull() != null) {
            Logger2.log(LogTag.IAP, "Failure to set user Id with FenteTec.  email: $userEmail")
        }
        if (result.isSuccess) {
            Logger2.log(LogTag.IAP, "Succesfully set userId with FenteTec.  email: $userEmail")
            return true
        }
        return false
    }
}
