/*
 * Tests a media3 MediaSessionService that the field initialisers create through Robolectric for
 * each test, so its session exists before any test body runs. One test binds a MediaController to
 * the service through the shadow application and checks that controller commands reach the
 * session's player; others cover where getSurahBuilder's builder comes from and what destroy
 * releases.
 */
package net.jalrodex.quran.feature.autoquran.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.session.MediaController;
import androidx.media3.session.MediaSessionService;
import androidx.media3.session.SessionToken;

import com.google.common.util.concurrent.ListenableFuture;

import kotlin.UninitializedPropertyAccessException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class QuranBrowsableAudioPlaybackServiceTest {
  /**
   * JUnit makes a new test instance per test, so each test gets its own created service.
   */
  private final ServiceController<QuranBrowsableAudioPlaybackService> host =
      Robolectric.buildService(QuranBrowsableAudioPlaybackService.class).create();
  private final QuranBrowsableAudioPlaybackService service = host.get();

  /** A session's id stays taken until the session is released. */
  @After
  public void destroy() {
    if (service.session != null) {
      host.destroy();
    }
  }

  @Test
  public void aControllerConnectsAndDrivesTheServicesPlayer() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    ComponentName name = new ComponentName(app, QuranBrowsableAudioPlaybackService.class);
    // Robolectric answers bindService for this component with the binder the service returns for
    // the session interface, so the controller's connection reaches this very instance.
    shadowOf(app).setComponentNameAndServiceForBindService(name,
        service.onBind(new Intent(MediaSessionService.SERVICE_INTERFACE)));
    // The future completes only once the connection runs on the main looper, hence the idle before
    // get.
    ListenableFuture<MediaController> future = new MediaController.Builder(app, new SessionToken(app, name)).buildAsync();
    shadowOf(Looper.getMainLooper()).idle();
    MediaController controller = future.get();
    assertEquals(service.session.getToken(), controller.getConnectedToken());

    controller.setMediaItem(MediaItem.fromUri("https://example.invalid/001.mp3"));
    // Controller commands reach the session through the looper, so the player is read only after
    // idling.
    controller.play();
    shadowOf(Looper.getMainLooper()).idle();
    Player player = service.session.getPlayer();
    assertEquals("https://example.invalid/001.mp3", player.getCurrentMediaItem().localConfiguration.uri.toString());
    assertTrue(player.getPlayWhenReady());
  }

  @Test
  public void surahBuilderComesFromTheApplicationsComponent() {
    // With the default application the builder comes from the application's component and keeps
    // that application.
    assertSame(RuntimeEnvironment.getApplication(), service.getSurahBuilder().application);
  }

  /**
   * A plain Application never sets the component, so reading the Kotlin lateinit property throws
   * UninitializedPropertyAccessException.
   */
  @Test
  @Config(application = Application.class)
  public void surahBuilderThrowsWithoutAComponent() {
    assertThrows(UninitializedPropertyAccessException.class, service::getSurahBuilder);
  }

  @Test
  public void destroyReleasesThePlayerAndTheSession() {
    Player player = service.session.getPlayer();
    host.destroy();
    // Release leaves the player idle, and onGetSession then offers no session to any controller.
    assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    assertNull(service.onGetSession(null));
  }
}
