/*
 * Checks ProviderFactory by id: 0 and 1 give a DefaultValue, 6 a FallbackValue, 2 and 3 browsable
 * catalog nodes, 4 a Moshi adapter for TranslationList, 5 one shared analytics object, and 7 a
 * main-thread coroutine context holding a UiDispatcher and its FrameClock. Robolectric supplies
 * the Android classes and a main looper that the test must idle by hand.
 */
package app.quran.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.media3.common.MediaMetadata;

import catalog.CatalogItem;

import com.squareup.moshi.JsonAdapter;

import defaults.DefaultValue;

import fallback.FallbackValue;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;

import net.jalrodex.quran.dao.translation.TranslationList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ui.UiDispatcher;

@RunWith(RobolectricTestRunner.class)
public class ProviderFactoryTest {
  @Test
  public void plainValuesAndUnknownIds() {
    assertTrue(new ProviderFactory(0).invoke() instanceof DefaultValue);
    assertTrue(new ProviderFactory(1).invoke() instanceof DefaultValue);
    assertTrue(new ProviderFactory(6).invoke() instanceof FallbackValue);
    // Id 8, past the last one used here, throws IllegalStateException.
    assertThrows(IllegalStateException.class, () -> new ProviderFactory(8).invoke());
  }

  @Test
  public void catalogNodesAreBrowsableAndNotPlayable() {
    CatalogItem qari = (CatalogItem) new ProviderFactory(2).invoke();
    CatalogItem root = (CatalogItem) new ProviderFactory(3).invoke();
    assertEquals("__QARI__", qari.mediaItem.mediaId);
    assertEquals("__ROOT__", root.mediaItem.mediaId);
    MediaMetadata metadata = root.mediaItem.mediaMetadata;
    assertEquals(Boolean.TRUE, metadata.isBrowsable);
    assertEquals(Boolean.FALSE, metadata.isPlayable);
    assertEquals(Integer.valueOf(MediaMetadata.MEDIA_TYPE_MIXED), metadata.mediaType);
  }

  @Test
  @SuppressWarnings("unchecked")
  public void translationListJsonReadsAndWrites() throws Exception {
    JsonAdapter<TranslationList> adapter = (JsonAdapter<TranslationList>) new ProviderFactory(4).invoke();
    TranslationList list = adapter.fromJson("{\"translations\":[\"fr.hamidullah\",\"en.sahih\"]}");
    assertEquals("en.sahih", list.translations.get(1));
    // Writing the list back gives the same string, so field order and list order survive a round
    // trip.
    assertEquals("{\"translations\":[\"fr.hamidullah\",\"en.sahih\"]}", adapter.toJson(list));
  }

  @Test
  public void analyticsIsOneInstance() {
    // Two separate factories give the same object, so the instance is shared beyond one factory.
    assertSame(new ProviderFactory(5).invoke(), new ProviderFactory(5).invoke());
  }

  @Test
  public void uiContextRunsOnTheMainThreadAlsoWhenAskedFromAnother() throws Exception {
    ExecutorService other = Executors.newSingleThreadExecutor();
    Future<Object> fromOther = other.submit(() -> new ProviderFactory(7).invoke());
    // The worker thread waits on work posted to the main looper, which Robolectric runs only when
    // idled, so the loop idles it until the future finishes.
    while (!fromOther.isDone()) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(5);
    }
    other.shutdown();
    CoroutineContext context = (CoroutineContext) fromOther.get();
    UiDispatcher dispatcher = (UiDispatcher) context.get(ContinuationInterceptor.Key);
    // The context's interceptor is the UiDispatcher, and its FrameClock is the one stored under
    // FrameClock.KEY.
    assertSame(dispatcher.frameClock, context.get(UiDispatcher.FrameClock.KEY));

    Thread[] ranOn = new Thread[1];
    dispatcher.dispatch(context, () -> ranOn[0] = Thread.currentThread());
    shadowOf(Looper.getMainLooper()).idle();
    // dispatch only posts, so the block runs on the main thread once the main looper is idled.
    assertSame(Looper.getMainLooper().getThread(), ranOn[0]);
    // A context built again from the test thread carries the same choreographer as the one built
    // from the worker.
    assertSame(dispatcher.frameClock.choreographer, ((UiDispatcher) ((CoroutineContext) new ProviderFactory(7).invoke())
        .get(ContinuationInterceptor.Key)).frameClock.choreographer);
  }
}
