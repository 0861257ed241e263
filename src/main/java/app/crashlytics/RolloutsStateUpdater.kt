/*
 * Maps each rollout assignment in a rollouts state to a user rollout assignment and writes the
 * list into the metadata's rollouts store. When the store reports a change, it submits a
 * background task that carries the store's stored list.
 */
package app.crashlytics

import android.util.Log
import rollouts.RolloutsState
import tasks.RolloutsTask
import userdata.UserMetadata
import userdata.UserRolloutAssignment

internal class RolloutsStateUpdater(private val userMetadata: UserMetadata) {
    fun updateRolloutsState(rolloutsState: RolloutsState) {
        val metadata = userMetadata
        val assignments = rolloutsState.rolloutAssignments.map {
            val parameterValue = it.parameterValue
            // Parameter values are capped at 256 characters
            val cappedValue = if (parameterValue.length > 256) parameterValue.substring(0, 256) else parameterValue
            UserRolloutAssignment(
                it.rolloutId, it.parameterKey,
                cappedValue, it.variantId, it.templateVersion
            )
        }
        // Holding the store's lock across both the update and the re-read stops any caller that
        // locks the same store from changing the list between them.
        synchronized(metadata.rolloutsStore) {
            if (metadata.rolloutsStore.updateRolloutAssignments(assignments)) {
                val storedAssignments = metadata.rolloutsStore.getRolloutAssignments()
                metadata.backgroundWorker.submit(RolloutsTask(3, metadata, storedAssignments))
            }
        }
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Updated Crashlytics Rollout State", null)
        }
    }
}
