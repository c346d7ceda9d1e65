package com.chat.uikit.rtc

import android.content.Context
import io.livekit.android.LiveKit
import io.livekit.android.room.Room

/**
 * The one place the call controllers create a LiveKit Room. LiveKit.create loads WebRTC's native
 * libraries, which a JVM run (Robolectric) lacks, so a test puts its own function here: it sees
 * the media server URL and token a call connects with (both null when only a preview is made).
 */
object RoomFactory {
    @JvmField
    var create: suspend (context: Context, url: String?, token: String?) -> Room =
        { context, _, _ -> LiveKit.create(context) }
}
