/*
 * Abstract base for broadcast receivers that adds nothing to BroadcastReceiver.
 */
package app.settings

import android.content.BroadcastReceiver

abstract class BaseReceiver : BroadcastReceiver()
