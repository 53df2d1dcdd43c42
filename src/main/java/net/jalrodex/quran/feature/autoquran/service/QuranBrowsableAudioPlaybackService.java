package net.jalrodex.quran.feature.autoquran.service;

import F7.l_2;

import S7.j_2;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.media.session.y_2;

import androidx.media3.session.MediaSessionService;

import callback.SessionCallback;

import component.ComponentProvider;

import data.QuranDataSource;

import e6.h0_2;

import f8.x_2;

import i6.s_2;

import injection.ApplicationComponent;

import net.jalrodex.quran.QuranApplication;

import o2.V_2;
import o2.c_2;

import playback.PlaybackListener;

import player.PlayerInitializer;

import app.quran.provider.ProviderFactory;

import t2.g_2;

import y3.T_2;
import y3.l0_2;

/**
 * Media3 service holding one session; the session is built in onCreate and torn down in onDestroy,
 * and g hands out that same session.
 */
public final class QuranBrowsableAudioPlaybackService extends MediaSessionService {
    public static final int NONE = 0;

    public final l_2 player;

    public final l_2 lazyHelper;
    public y_2 surahBuilder;
    public T_2 session;

    public final k8.c_2 scope = x_2.c();
    public final PlaybackListener playerListener = new PlaybackListener();
    public final c_2 sessionConfig = new c_2(2, 0, 1, 1, 0);

    public QuranBrowsableAudioPlaybackService() {
        player = s_2.t(new PlayerInitializer(3, this));
        lazyHelper = s_2.t(new ProviderFactory(3));
    }

    /**
     * Throws instead of returning null when onCreate could not set the builder because the
     * application supplies no ApplicationComponent.
     */
    public final y_2 getSurahBuilder() {
        y_2 builder = this.surahBuilder;
        if (builder != null) {
            return builder;
        }
        j_2.j("surahBuilder");
        throw null;
    }

    /**
     * Every controller gets the same session, which is null before onCreate and after onDestroy.
     */
    @Override
    public T_2 g(l0_2 controllerInfo) {
        return this.session;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Application application = getApplication();
        // Each step yields null instead of failing; a missing component only leaves surahBuilder
        // unset.
        ComponentProvider provider = application instanceof ComponentProvider ? (ComponentProvider) application : null;
        Object component = provider != null ? ((QuranApplication) provider).getApplicationComponent() : null;
        ApplicationComponent applicationComponent = component instanceof ApplicationComponent ? (ApplicationComponent) component : null;
        if (applicationComponent != null) {
            QuranDataSource dataSource = applicationComponent.getQuranDataSource();
            QuranApplication quranApplication = applicationComponent.application;
            this.surahBuilder = new y_2(quranApplication, dataSource);
        }

        Object value = this.player.getValue();
        j_2.d(value, "getValue(...)");
        V_2 exoPlayer = (V_2) value;
        SessionCallback sessionCallback = new SessionCallback(18, this);
        r2.c_2.b(exoPlayer.u0());
        h0_2 emptyList = h0_2.B;
        g_2 bitmapLoader = new g_2(this);
        s4.c_2 cachedBitmapLoader = new s4.c_2(bitmapLoader);
        this.session = new T_2(this, exoPlayer, emptyList, emptyList, emptyList, sessionCallback, new Bundle(), new Bundle(), cachedBitmapLoader);
    }

    @Override
    public void onDestroy() {
        x_2.h(this.scope, null);
        T_2 currentSession = this.session;
        if (currentSession != null) {
            V_2 sessionPlayer = currentSession.a();
            sessionPlayer.Q0(this.playerListener);
            sessionPlayer.a();
            try {
                // T_2.c is static and is changed under the T_2.b lock; keep any other access to it
                // under that lock.
                synchronized (T_2.b) {
                    T_2.c.remove(currentSession.a.i);
                }
                currentSession.a.B();
            } catch (Exception e) {
            }
            // Cleared so g returns null after destroy and a repeated onDestroy goes to the branch
            // below.
            this.session = null;
        } else {
            // Without a session the player is taken from the player field, so the same two cleanup
            // calls still reach it.
            Object value = this.player.getValue();
            j_2.d(value, "getValue(...)");
            ((V_2) value).Q0(this.playerListener);
            ((V_2) value).a();
        }
        super.onDestroy();
    }
}
