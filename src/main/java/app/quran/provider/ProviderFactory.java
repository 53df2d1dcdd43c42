package app.quran.provider;

import analytics.AnalyticsHolder;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import catalog.CatalogItem;
import catalog.Clipping;
import catalog.ClippingBuilder;
import catalog.Config;
import catalog.ConfigBuilder;
import catalog.Metadata;
import catalog.MetadataBuilder;
import catalog.RequestInfo;

import collect.ReadOnlyList;
import collect.ReadOnlyLists;
import collect.ReadOnlyMap;

import com.google.firebase.analytics.FirebaseAnalytics;

import config.FactoryConfig;

import contexts.ContextOps;

import coroutines.Blocking;
import coroutines.DispatcherProvider;

import ctx.EmptyContext;

import defaults.DefaultValue;

import di.Factory;

import dispatch.MainDispatcher;

import fallback.FallbackValue;

import handler.HandlerFactory;

import intrinsics.NullChecks;

import java.util.Collections;

import json.JsonFactory;

import net.jalrodex.quran.dao.translation.TranslationList;
import net.jalrodex.quran.feature.autoquran.service.QuranBrowsableAudioPlaybackService;

import platform.AppInstance;

import ui.MainThreadTask;
import ui.UiDispatcher;

/**
 * Each instance builds one kind of value, chosen by providerId. Any id outside 0 to 7 throws.
 */
public final class ProviderFactory implements Factory {
  public final int providerId;

  public ProviderFactory(int providerId) {
    this.providerId = providerId;
  }

  // each provider id selects which value is built
  @Override
  public Object create() {
    switch (providerId) {
      case 0:
        return new DefaultValue();
      case 1:
        return new DefaultValue();
      // Browsable, non-playable catalog node. Cases 2 and 3 differ only in the id string.
      case 2:
        {
          ClippingBuilder clippingBuilder = new ClippingBuilder();
          ReadOnlyList emptyList = ReadOnlyLists.EMPTY;
          ReadOnlyMap emptyMap = ReadOnlyMap.EMPTY;
          Collections.emptyList();
          ConfigBuilder configBuilder = new ConfigBuilder();
          RequestInfo requestInfo = RequestInfo.EMPTY;
          MetadataBuilder metadataBuilder = new MetadataBuilder();
          metadataBuilder.browsable = Boolean.TRUE;
          metadataBuilder.mediaType = 0;
          metadataBuilder.playable = Boolean.FALSE;
          Metadata metadata = new Metadata(metadataBuilder);
          Object defaultItem = CatalogItem.DEFAULT;
          Clipping clipping = new Clipping(clippingBuilder);
          Config config = new Config(configBuilder);
          return new CatalogItem("__QARI__", clipping, null, config, metadata, requestInfo);
        }
      case 3:
        {
          int state = QuranBrowsableAudioPlaybackService.NONE;
          ClippingBuilder clippingBuilder = new ClippingBuilder();
          ReadOnlyList emptyList = ReadOnlyLists.EMPTY;
          ReadOnlyMap emptyMap = ReadOnlyMap.EMPTY;
          Collections.emptyList();
          ConfigBuilder configBuilder = new ConfigBuilder();
          RequestInfo requestInfo = RequestInfo.EMPTY;
          MetadataBuilder metadataBuilder = new MetadataBuilder();
          metadataBuilder.browsable = Boolean.TRUE;
          metadataBuilder.mediaType = 0;
          metadataBuilder.playable = Boolean.FALSE;
          Metadata metadata = new Metadata(metadataBuilder);
          Object defaultItem = CatalogItem.DEFAULT;
          Clipping clipping = new Clipping(clippingBuilder);
          Config config = new Config(configBuilder);
          return new CatalogItem("__ROOT__", clipping, null, config, metadata, requestInfo);
        }
      case 4:
        // JSON adapter for TranslationList.
        return new JsonFactory(new FactoryConfig(1)).adapter(TranslationList.class);
      case 5:
        {
          // Double-checked locking under AnalyticsHolder.lock, so one analytics instance is
          // created even when several threads call this at once.
          if (AnalyticsHolder.instance == null) {
            synchronized (AnalyticsHolder.lock) {
              if (AnalyticsHolder.instance == null) {
                AppInstance app = AppInstance.getInstance();
                app.ensureNotDeleted();
                AnalyticsHolder.instance = FirebaseAnalytics.getInstance(app.context);
              }
            }
          }
          FirebaseAnalytics analytics = AnalyticsHolder.instance;
          NullChecks.checkNotNull(analytics);
          return analytics;
        }
      case 6:
        return new FallbackValue();
      case 7:
        {
          Object dispatcherCompanion = UiDispatcher.COMPANION;
          Choreographer instance;
          // Choreographer.getInstance returns the choreographer of the calling thread's looper, so
          // only the main thread may call it directly.
          if (Looper.myLooper() == Looper.getMainLooper()) {
            instance = Choreographer.getInstance();
          } else {
            // the choreographer has to be obtained on the main thread
            MainDispatcher mainDispatcher = DispatcherProvider.MAIN;
            // Blocks the calling thread until the main thread finishes the task. The main thread
            // must therefore not be waiting on this caller.
            instance = (Choreographer) Blocking.run(EmptyContext.INSTANCE, new MainThreadTask(2, null));
          }
          NullChecks.checkNotNull(instance);
          // The handler always targets the main looper, whichever thread runs this.
          Handler handler = HandlerFactory.createAsync(Looper.getMainLooper());
          NullChecks.checkNotNullValue(handler, "createAsync(...)");
          UiDispatcher dispatcher = new UiDispatcher(instance, handler);
          // The result combines the dispatcher with its frame clock, so both are present in one
          // context.
          return ContextOps.plus(dispatcher, dispatcher.frameClock);
        }
      default:
        throw new IllegalStateException("CompositionLocal QuranColors not present");
    }
  }
}
