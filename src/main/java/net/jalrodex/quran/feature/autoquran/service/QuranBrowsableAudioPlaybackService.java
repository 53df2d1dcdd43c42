/*
 * Runs background audio playback by wrapping a lazily created ExoPlayer in a Media3 session, with
 * the session callback and bitmap loader set up in onCreate. A SurahBuilder is also made from the
 * application's dependency component when one is available. Controllers reach playback only
 * through the session. Teardown cancels the main coroutine scope first, then detaches the shared
 * playerListener and releases the player (and the session, if it exists) before the framework's
 * own cleanup.
 */
package net.jalrodex.quran.feature.autoquran.service;

import android.app.Application;
import android.support.v4.media.session.SurahBuilder;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.common.util.Assertions;
import androidx.media3.datasource.DataSourceBitmapLoader;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.session.CacheBitmapLoader;
import androidx.media3.session.CommandButton;
import androidx.media3.session.MediaSession;
import androidx.media3.session.MediaSessionService;

import callback.SessionCallback;

import component.ComponentProvider;

import data.QuranDataSource;

import com.google.common.collect.ImmutableList;

import injection.ApplicationComponent;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

import net.jalrodex.quran.QuranApplication;

import playback.PlaybackListener;

import player.PlayerInitializer;

import app.quran.provider.ProviderFactory;

/**
 * Media3 service holding one session; the session is built in onCreate and torn down in onDestroy,
 * and onGetSession hands out that same session.
 */
public final class QuranBrowsableAudioPlaybackService extends MediaSessionService {
    public static final int NONE = 0;

    /**
     * Lazy holder for the player; onCreate forces it and casts the value to ExoPlayer, so its
     * initializer must produce one.
     */
    public final Lazy player;

    public final Lazy rootItem;
    /**
     * Set only in onCreate and only when the application exposes an ApplicationComponent;
     * otherwise it stays null.
     */
    public SurahBuilder surahBuilder;
    public MediaSession session;

    public final CoroutineScope scope = CoroutineScopeKt.MainScope();
    public final PlaybackListener playerListener = new PlaybackListener();
    public final AudioAttributes audioAttributes = new AudioAttributes.Builder()
            .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC).setUsage(C.USAGE_MEDIA).build();

    public QuranBrowsableAudioPlaybackService() {
        player = LazyKt.lazy(new PlayerInitializer(this));
        rootItem = LazyKt.lazy(new ProviderFactory(3));
    }

    /**
     * Returns the builder, or throws UninitializedPropertyAccessException naming surahBuilder when
     * onCreate found no ApplicationComponent; the trailing throw only satisfies the compiler,
     * since the call before it always throws.
     */
    public final SurahBuilder getSurahBuilder() {
        SurahBuilder builder = this.surahBuilder;
        if (builder != null) {
            return builder;
        }
        Intrinsics.throwUninitializedPropertyAccessException("surahBuilder");
        throw null;
    }

    @Override
    public MediaSession onGetSession(MediaSession.ControllerInfo controllerInfo) {
        return this.session;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Application application = getApplication();
        // Each cast is guarded with instanceof, so an Application that is not a ComponentProvider,
        // or a component of another type, skips builder creation instead of throwing.
        ComponentProvider provider = application instanceof ComponentProvider ? (ComponentProvider) application : null;
        Object component = provider != null ? provider.getApplicationComponent() : null;
        ApplicationComponent applicationComponent = component instanceof ApplicationComponent ? (ApplicationComponent) component : null;
        if (applicationComponent != null) {
            QuranDataSource dataSource = applicationComponent.getQuranDataSource();
            QuranApplication quranApplication = applicationComponent.application;
            this.surahBuilder = new SurahBuilder(quranApplication, dataSource);
        }

        Object value = this.player.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "getValue(...)");
        ExoPlayer exoPlayer = (ExoPlayer) value;
        SessionCallback sessionCallback = new SessionCallback(this);
        // MediaSession needs a player that can advertise a session; otherwise this throws
        // IllegalArgumentException before the builder is reached.
        Assertions.checkArgument(exoPlayer.canAdvertiseSession());
        ImmutableList<CommandButton> emptyList = ImmutableList.of();
        DataSourceBitmapLoader bitmapLoader = new DataSourceBitmapLoader(this);
        // Puts a cache in front of the data-source loader so a repeated request for the last
        // loaded artwork is not fetched again.
        CacheBitmapLoader cachedBitmapLoader = new CacheBitmapLoader(bitmapLoader);
        this.session = new MediaSession.Builder(this, exoPlayer).setCallback(sessionCallback).setCustomLayout(emptyList)
                .setBitmapLoader(cachedBitmapLoader).build();
    }

    @Override
    public void onDestroy() {
        // Cancels every coroutine launched on the main scope before any player is released.
        CoroutineScopeKt.cancel(this.scope, null);
        MediaSession currentSession = this.session;
        if (currentSession != null) {
            Player sessionPlayer = currentSession.getPlayer();
            sessionPlayer.removeListener(this.playerListener);
            // The session's player is the same ExoPlayer passed to the builder in onCreate.
            sessionPlayer.release();
            try {
                // Exceptions from releasing the session are swallowed so that super.onDestroy is
                // still reached.
                currentSession.release();
            } catch (Exception e) {
            }
            // Cleared so onGetSession returns null after destroy and a repeated onDestroy goes to the branch
            // below.
            this.session = null;
        } else {
            // With no session, the lazy value is read directly; this creates the player if it was
            // never accessed, then detaches the listener and releases it.
            Object value = this.player.getValue();
            Intrinsics.checkNotNullExpressionValue(value, "getValue(...)");
            ((ExoPlayer) value).removeListener(this.playerListener);
            ((ExoPlayer) value).release();
        }
        super.onDestroy();
    }
}
