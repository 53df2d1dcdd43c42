/*
 * Turns media-session transport requests into ServiceAudio actions. A URI builds and wires a fresh
 * MediaPlayer, publishes a title and a buffering state, then prepares asynchronously. Play and
 * pause become ACTION_PLAY or ACTION_PAUSE intents handed to the service's onStartCommand. Every
 * callback casts owner to ServiceAudio and works on its fields directly.
 */
package callback;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.media3.session.MediaSession;

import com.garvalix.labs.androidquran.ui.ServiceAudio;

import java.io.IOException;

/**
 * ServiceAudio's media session callback, for what its playback state advertises; as a media3
 * session callback it serves the browsable playback service, whose defaults suffice.
 */
public final class SessionCallback extends MediaSessionCompat.Callback implements MediaSession.Callback {
  public final Object owner;

  public SessionCallback(Object owner) {
    this.owner = owner;
  }

  /**
   * Plays the message audio at the URI; the extras may give its "id" and "title". A request for
   * the current session resumes it instead.
   */
  @Override
  public void onPlayFromUri(Uri uri, Bundle extras) {
    ServiceAudio service = (ServiceAudio) owner;
    Context context = service.getApplicationContext();
    String source = uri.toString();
    // Missing extras and a missing "id" key both give 0.
    int id = extras != null ? extras.getInt("id") : 0;
    // A request for the item already loaded resumes the existing player instead of reloading it.
    if (service.mediaPlayer != null && service.isCurrentSession(id, context, source)) {
      onPlay();
      return;
    }
    // The old player is released before it is replaced, which frees its native resources.
    if (service.mediaPlayer != null) {
      service.mediaPlayer.release();
    }
    service.mediaPlayer = new MediaPlayer();
    service.mediaPlayer.setOnPreparedListener(service);
    service.mediaPlayer.setOnErrorListener(service);
    service.mediaPlayer.setOnCompletionListener(service);
    service.mediaPlayer.setOnSeekCompleteListener(service);
    service.mediaPlayer.setOnInfoListener(service);
    service.mediaPlayer.setOnBufferingUpdateListener(service);
    // The title falls back to the URI string.
    service.mediaSession.setMetadata(new MediaMetadataCompat.Builder()
        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, extras != null ? extras.getString("title", source) : source)
        .build());
    service.currentSource = source;
    service.currentId = id;
    service.appContext = context;
    try {
      service.mediaPlayer.setDataSource(context, uri);
    } catch (IOException e) {
      // An unreadable URI goes to the service's own onError as an I/O error, and no focus is
      // requested.
      service.onError(service.mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
      return;
    }
    service.getSystemService(AudioManager.class)
        .requestAudioFocus(service, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    // Buffering is shown while prepareAsync, which returns at once, readies the player; the
    // service's onPrepared listener then takes over.
    service.updatePlaybackState(PlaybackStateCompat.STATE_BUFFERING);
    service.mediaPlayer.prepareAsync();
  }

  @Override
  public void onPlay() {
    ServiceAudio service = (ServiceAudio) owner;
    service.onStartCommand(new Intent(ServiceAudio.ACTION_PLAY), 0, 0);
  }

  @Override
  public void onPause() {
    ServiceAudio service = (ServiceAudio) owner;
    service.onStartCommand(new Intent(ServiceAudio.ACTION_PAUSE), 0, 0);
  }

  @Override
  public void onSeekTo(long position) {
    ServiceAudio service = (ServiceAudio) owner;
    if (service.mediaPlayer != null) {
      service.mediaPlayer.seekTo((int) position);
      // The state is published again right away, still playing or paused, so controllers see the
      // new position.
      service.updatePlaybackState(service.isPlaying()
          ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED);
    }
  }
}
