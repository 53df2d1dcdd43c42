package playback;

import androidx.media3.common.Player;

/** The browsable playback service's listener on its player; Player.Listener's defaults serve. */
public final class PlaybackListener implements Player.Listener {
}
