/*
 * Serves as a lazily run factory whose provider id, fixed at construction, picks what invoke
 * builds: default values, __QARI__ or __ROOT__ catalog items, a Moshi adapter for translation
 * lists, the process-wide analytics instance, a fallback value, or a main-thread UI dispatcher
 * joined with its frame clock. Every branch but the analytics one creates a new object per call,
 * and ids above 7 or below 0 throw.
 */
package app.quran.provider;

import analytics.AnalyticsHolder;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import androidx.core.os.HandlerCompat;

import catalog.CatalogItem;
import catalog.Clipping;
import catalog.ClippingBuilder;
import catalog.Config;
import catalog.ConfigBuilder;
import catalog.Metadata;
import catalog.MetadataBuilder;
import catalog.RequestInfo;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.moshi.Moshi;

import coroutines.Blocking;

import defaults.DefaultValue;

import fallback.FallbackValue;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import net.jalrodex.quran.dao.translation.TranslationList;

import platform.AppInstance;

import ui.MainThreadTask;
import ui.UiDispatcher;

public final class ProviderFactory implements Function0<Object> {
  public final int providerId;

  public ProviderFactory(int providerId) {
    this.providerId = providerId;
  }

  // each provider id selects which value is built
  @Override
  public Object invoke() {
    switch (providerId) {
      case 0:
        return new DefaultValue();
      case 1:
        return new DefaultValue();
      // Ids 2 and 3 build the same browsable, non-playable item with empty clipping, config and
      // request info, differing only in the media id string.
      case 2:
        {
          ClippingBuilder clippingBuilder = new ClippingBuilder();
          ConfigBuilder configBuilder = new ConfigBuilder();
          RequestInfo requestInfo = RequestInfo.EMPTY;
          MetadataBuilder metadataBuilder = new MetadataBuilder();
          metadataBuilder.browsable = Boolean.TRUE;
          metadataBuilder.mediaType = 0;
          metadataBuilder.playable = Boolean.FALSE;
          Metadata metadata = new Metadata(metadataBuilder);
          Clipping clipping = new Clipping(clippingBuilder);
          Config config = new Config(configBuilder);
          return new CatalogItem("__QARI__", clipping, null, config, metadata, requestInfo);
        }
      case 3:
        {
          ClippingBuilder clippingBuilder = new ClippingBuilder();
          ConfigBuilder configBuilder = new ConfigBuilder();
          RequestInfo requestInfo = RequestInfo.EMPTY;
          MetadataBuilder metadataBuilder = new MetadataBuilder();
          metadataBuilder.browsable = Boolean.TRUE;
          metadataBuilder.mediaType = 0;
          metadataBuilder.playable = Boolean.FALSE;
          Metadata metadata = new Metadata(metadataBuilder);
          Clipping clipping = new Clipping(clippingBuilder);
          Config config = new Config(configBuilder);
          return new CatalogItem("__ROOT__", clipping, null, config, metadata, requestInfo);
        }
      case 4:
        // A new Moshi and adapter are built on every call, so keep the result to reuse it.
        return new Moshi.Builder().build().adapter(TranslationList.class);
      case 5:
        {
          // Double-checked creation: the outer check skips the lock once the instance exists, and
          // the inner one stops a second thread that waited on the lock from creating another.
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
          Intrinsics.checkNotNull(analytics);
          return analytics;
        }
      case 6:
        return new FallbackValue();
      case 7:
        {
          Choreographer instance;
          // Choreographer.getInstance returns the calling thread's own choreographer and needs its
          // looper, so only the main thread may call it directly.
          if (Looper.myLooper() == Looper.getMainLooper()) {
            instance = Choreographer.getInstance();
          } else {
            // the choreographer has to be obtained on the main thread
            // Blocks the calling thread until the main thread finishes the task. The main thread
            // must therefore not be waiting on this caller.
            instance = (Choreographer) Blocking.run(EmptyCoroutineContext.INSTANCE, new MainThreadTask());
          }
          Intrinsics.checkNotNull(instance);
          // An async handler's messages are not held back by synchronization barriers, so
          // dispatched work is not delayed behind pending frame traversals.
          Handler handler = HandlerCompat.createAsync(Looper.getMainLooper());
          Intrinsics.checkNotNullExpressionValue(handler, "createAsync(...)");
          UiDispatcher dispatcher = new UiDispatcher(instance, handler);
          // Callers get the dispatcher combined with its frameClock, not the bare dispatcher.
          return dispatcher.plus(dispatcher.frameClock);
        }
      default:
        throw new IllegalStateException("CompositionLocal QuranColors not present");
    }
  }
}
