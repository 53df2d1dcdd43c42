/*
 * Builds a new ExoPlayer on each invoke, and passing true lets ExoPlayer request and abandon audio
 * focus itself. The service's audioAttributes and playerListener must be set before invoke; the
 * listener is added right after build so that it sees every event.
 */
package player;

import androidx.media3.exoplayer.ExoPlayer;

import kotlin.jvm.functions.Function0;

import net.jalrodex.quran.feature.autoquran.service.QuranBrowsableAudioPlaybackService;

/**
 * The browsable playback service's player, an ExoPlayer that plays with the service's
 * audio attributes (handling audio focus) and reports to its playerListener.
 */
public final class PlayerInitializer implements Function0<ExoPlayer> {
  public final QuranBrowsableAudioPlaybackService service;

  public PlayerInitializer(QuranBrowsableAudioPlaybackService service) {
    this.service = service;
  }

  @Override
  public ExoPlayer invoke() {
    ExoPlayer player = new ExoPlayer.Builder(service).setAudioAttributes(service.audioAttributes, true).build();
    player.addListener(service.playerListener);
    return player;
  }
}
