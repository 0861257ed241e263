package com.fentetec.mobile.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

/** Shows one message of the stream. */
class MessageActivity : Activity() {
    companion object C {
        fun intentForMessage(context: Context, extras: Bundle?, messageId: String): Intent =
            Intent(context, MessageActivity::class.java).apply {
                extras?.let { putExtras(it) }
                putExtra("com.fentetec.mobile.sdk.MESSAGE_ID", messageId)
            }
    }
}
