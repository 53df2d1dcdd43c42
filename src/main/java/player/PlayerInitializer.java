package player;

import androidx.media3.exoplayer.ExoPlayer;

import kotlin.jvm.functions.Function0;

import net.jalrodex.quran.feature.autoquran.service.QuranBrowsableAudioPlaybackService;

/**
 * Kind 3: the browsable playback service's player, an ExoPlayer that plays with the service's
 * audio attributes (handling audio focus) and reports to its playerListener.
 */
public final class PlayerInitializer implements Function0<ExoPlayer> {
  public final int kind;
  public final QuranBrowsableAudioPlaybackService service;

  public PlayerInitializer(int kind, QuranBrowsableAudioPlaybackService service) {
    this.kind = kind;
    this.service = service;
  }

  @Override
  public ExoPlayer invoke() {
    ExoPlayer player = new ExoPlayer.Builder(service).setAudioAttributes(service.sessionConfig, true).build();
    player.addListener(service.playerListener);
    return player;
  }
}
