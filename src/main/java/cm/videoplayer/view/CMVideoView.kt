/*
 * Ties a video view's playback to a lifecycle owner by registering one observer when the view is
 * built.
 */
package cm.videoplayer.view

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import xyz.doikki.videoplayer.player.VideoView

/**
 * A VideoView that follows its owner: it pauses on ON_PAUSE, resumes on ON_RESUME and is released
 * on ON_DESTROY.
 */
class CMVideoView(context: Context, owner: LifecycleOwner) : VideoView(context) {

    init {
        // When an observer is added, LifecycleRegistry replays events up to the current state. A
        // view built while its owner is already resumed therefore gets ON_RESUME, and so resume(),
        // straight away.
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> pause()
                Lifecycle.Event.ON_RESUME -> resume()
                Lifecycle.Event.ON_DESTROY -> release()
                else -> {}
            }
        })
    }
}
