/*
 * Click listener that asks for the stream display of one message by sending a local DISPLAY_STREAM
 * broadcast carrying that message's i() value as the message id.
 */
package app.bridge;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fentetec.mobile.sdk.model.Message;

public final class StreamClickListener implements View.OnClickListener {

    public final Context context;
    public final Message message;

    public StreamClickListener(Context context, Message message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public final void onClick(View view) {
        Message message = this.message;
        Intent intent = new Intent("com.fentetec.mobile.sdk.DISPLAY_STREAM");
        intent.putExtra("com.fentetec.mobile.sdk.MESSAGE_ID", message.i());
        // LocalBroadcastManager delivers only to receivers registered with it in this process,
        // never to other apps.
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }
}
