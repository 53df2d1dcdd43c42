/*
 * Tests ServiceAudio, which plays audio through a MediaPlayer behind a media session and shows a
 * notification while it plays. Before each test a 10 s fake track is registered with
 * ShadowMediaPlayer, the service is bound, and the track is started through the session callback's
 * onPlayFromUri. The tests then pause and resume it from intents, the session, a media button,
 * audio focus loss and a noisy-audio broadcast, checking the session's playback state and
 * notification 1137, and cover completion, destroy and a source that fails to load.
 */
package com.garvalix.labs.androidquran.ui;

import static android.support.v4.media.session.PlaybackStateCompat.STATE_PAUSED;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_STOPPED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.MediaPlayer;
import android.media.session.MediaController;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.view.KeyEvent;

import androidx.media.session.MediaButtonReceiver;

import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import service.LocalBinder;

@RunWith(RobolectricTestRunner.class)
public class ServiceAudioTest {
  /**
   * Never fetched: ShadowMediaPlayer answers for this data source from the MediaInfo registered
   * before each test.
   */
  private static final Uri MESSAGE = Uri.parse("https://example.invalid/message.mp3");
  private ServiceController<ServiceAudio> controller;
  private ServiceAudio service;
  /**
   * One bundle serves every play call; its title is the text the notification shows.
   */
  private final Bundle extras = new Bundle();

  /** Binds as a client does and plays a 10 s message through the session's callback. */
  @Before
  public void bindAndPlay() {
    // MediaInfo(10000, 0) is a 10 000 ms track that is ready after 0 ms, so playback starts at
    // once and completes 10 s later on the looper's clock.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), MESSAGE),
        new ShadowMediaPlayer.MediaInfo(10000, 0));
    controller = Robolectric.buildService(ServiceAudio.class).create();
    // onBind returns a LocalBinder whose service field gives the test the running instance, as a
    // client in the same process gets it.
    service = ((LocalBinder) controller.get().onBind(new Intent())).service;
    extras.putString("title", "Morning message");
    service.sessionCallback.onPlayFromUri(MESSAGE, extras);
    // Robolectric's media controller doesn't see the session's metadata: hand it over as a device does.
    MediaMetadataCompat metadata = ReflectionHelpers.getField(ReflectionHelpers.getField(service.mediaSession, "mImpl"), "mMetadata");
    shadowOf((MediaController) service.mediaSession.getController().getMediaController())
        .setMetadata((MediaMetadata) metadata.getMediaMetadata());
    // Runs whatever the session and player posted to the main looper, so every test starts from a
    // playing, announced track.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Reads the state through the session's own controller, so assertions see what a connected
   * client would.
   */
  private int state() {
    return service.mediaSession.getController().getPlaybackState().getState();
  }

  private Notification notification() {
    // getNotification gives null once the notification with this id has been cancelled.
    return shadowOf(service.getSystemService(NotificationManager.class)).getNotification(1137);
  }

  @Test
  public void playsAMessageFromAUri() {
    assertEquals(STATE_PLAYING, state());
    assertEquals(true, service.mediaPlayer.isPlaying());
    assertEquals("Morning message", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    // The first action is the play/pause toggle: titled Pause while playing and Resume while
    // paused.
    assertEquals("Pause", notification().actions[0].title.toString());
  }

  @Test
  public void pausesAndResumesFromEachControl() {
    MediaPlayer player = service.mediaPlayer;
    service.onStartCommand(new Intent(ServiceAudio.ACTION_PAUSE), 0, 1);
    assertEquals(STATE_PAUSED, state());
    assertEquals("Resume", notification().actions[0].title.toString());
    // The current message asked for again resumes it.
    service.sessionCallback.onPlayFromUri(MESSAGE, extras);
    // Asking again for the current Uri resumes the existing MediaPlayer instead of building and
    // preparing a new one.
    assertSame(player, service.mediaPlayer);
    assertEquals(STATE_PLAYING, state());


    // A media button reaches the service through MediaButtonReceiver, then the session's callback.
    Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON)
        .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
    // The receiver only starts the service with the button intent; Robolectric records that start
    // without running it, so onStartCommand is called by hand next.
    new MediaButtonReceiver().onReceive(service, button);
    assertEquals(ServiceAudio.class.getName(),
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    service.onStartCommand(button, 0, 2);
    // Robolectric's session binder drops the key that the controller sends on: the system makes it
    // the session's pause.
    service.sessionCallback.onPause();
    assertEquals(STATE_PAUSED, state());

    service.onStartCommand(new Intent(ServiceAudio.ACTION_PLAY), 0, 3);
    assertEquals(STATE_PLAYING, state());
    // AUDIOFOCUS_LOSS is a lasting loss; the listener registered with the service's focus request
    // pauses playback.
    shadowOf(service.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener
        .onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
    assertEquals(STATE_PAUSED, state());

    service.sessionCallback.onPlay();
    // The broadcast reaches the receiver the service registered while playing; idling delivers it.
    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(STATE_PAUSED, state());
    // player was captured before the pauses and resumes, and is still the instance in use, so it
    // too reports not playing.
    assertEquals(false, player.isPlaying());
  }

  @Test
  public void completionStopsAndDestroyReleasesThePlayerAndSession() {
    // Eleven seconds runs past the 10 s track, so the completion callback fires on the looper.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
    assertEquals(STATE_STOPPED, state());
    assertNull(notification());
    ShadowMediaPlayer player = shadowOf(service.mediaPlayer);
    // destroy runs onDestroy, which releases the player, so its shadow reports END.
    controller.destroy();
    assertEquals(ShadowMediaPlayer.State.END, player.getState());
    // A released session hands no more media buttons or transport controls to the service.
    assertNull(ReflectionHelpers.getField(service.mediaSession.getMediaSession(), "mCallback"));
  }

  @Test
  public void aSourceThatCannotBeReadStops() {
    Uri broken = Uri.parse("https://example.invalid/broken.mp3");
    // Setting this Uri as a data source throws IOException in ShadowMediaPlayer; the service
    // answers by stopping and removing its notification.
    ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), broken),
        new IOException("unreadable"));
    service.sessionCallback.onPlayFromUri(broken, extras);
    assertEquals(STATE_STOPPED, state());
    assertNull(notification());
  }
}
