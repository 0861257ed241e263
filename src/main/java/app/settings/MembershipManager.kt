package app.settings

import androidx.lifecycle.LiveData

/** Membership as the activity watches it: true each time the combined IAP / TinyPass status changes (AccessStatus). */
object MembershipManager {
    val isMember: LiveData<Boolean> get() = AccessStatus.getStatusLiveData()
}
