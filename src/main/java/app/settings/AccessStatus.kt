package app.settings

import androidx.lifecycle.MutableLiveData
import app.utils.Logger2
import app.utils.Logger2.LogTag

enum class AccessStatus {
    UNDETERMINED,
    REGISTERED,
    INCOMPLETE,
    MEMBER;

    /**
     * This state lives in the companion, so every caller shares one pair of statuses.
     */
    companion object AccessStatusHelper {
        private var combinedStatus: String? = null
        private var statusLiveData = MutableLiveData<Boolean>()
        private var iapStatus =
            UNDETERMINED
        private var tinypassStatus = UNDETERMINED

        /**
         * Matching is case-sensitive, and null or unknown strings map to UNDETERMINED.
         */
        fun parse(statusString: String?): AccessStatus {
            return if (statusString != null) {
                when (statusString) {
                    "MEMBER" -> MEMBER
                    "REGISTERED" -> REGISTERED
                    "UNDETERMINED" -> UNDETERMINED
                    "INCOMPLETE" -> INCOMPLETE
                    else -> UNDETERMINED
                }
            } else {
                UNDETERMINED
            }
        }

        /**
         * Update the iap and tinypass statuses
         * and trigger any observers of [getStatusLiveData] when the combined status changes
         */
        fun updateStatus(iapStatus: AccessStatus, tinypassStatus: AccessStatus) {
            getStatusLiveData().postValue(false)
            // The key is the two names joined, e.g. "MEMBERUNDETERMINED", so any change in either
            // status changes it.
            val status = iapStatus.name + tinypassStatus.name
            // Both statuses are stored before the comparison, so the getters reflect this call
            // even when nothing is signalled.
            this.tinypassStatus = tinypassStatus
            this.iapStatus = iapStatus
            // The first call only records the key; later calls push true only when the key
            // differs.
            combinedStatus?.let { combinedStatus ->
                if (status != combinedStatus) {
                    Logger2.log(
                        LogTag.IAP,
                        "Updating combined status to $status"
                    )
                    this.combinedStatus = status
                    statusLiveData.postValue(true)
                }
            } ?: run {
                Logger2.log(LogTag.IAP, "Initializing combined status to $status")
                this.combinedStatus = status
            }
        }

        fun getStatusLiveData(): MutableLiveData<Boolean> {
            return this.statusLiveData
        }

        /**
         * Access status is undetermined if both are [UNDETERMINED]
         */
        fun isUndetermined(): Boolean {
            return iapStatus == UNDETERMINED && tinypassStatus == UNDETERMINED
        }

        /**
         * User is registered or has incomplete status
         */
        fun isRegistrationPending(): Boolean {
            // Only the tinypass status counts here.
            return tinypassStatus == REGISTERED || tinypassStatus == INCOMPLETE
        }

        /**
         * User is a member through IAP or tinypass
         */
        fun isMember(): Boolean {
            return iapStatus == MEMBER || tinypassStatus == MEMBER
        }

        /**
         * Use tinypass status to determine if the user has some kind of tinypass status
         */
        fun hasTinypassStatus(): Boolean {
            return tinypassStatus != UNDETERMINED
        }

        /**
         * User is not tinypass member but is IAP member
         */
        fun isIapMemberOnly(): Boolean {
            // A tinypass status of REGISTERED or INCOMPLETE also rules this out.
            return iapStatus == MEMBER && tinypassStatus == UNDETERMINED
        }
    }
}
