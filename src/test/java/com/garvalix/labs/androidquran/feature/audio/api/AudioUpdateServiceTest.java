/*
 * Tests the Retrofit interface for audio updates and the Moshi form of one file's update. The
 * first test serves a canned JSON body from a local MockWebServer, calls the suspending getUpdates
 * from Java through runBlocking, and checks both the request path the interface builds and the
 * decoded fields. The second checks that the adapter drops unknown keys and rejects a missing or
 * null md5.
 */
package com.garvalix.labs.androidquran.feature.audio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;

import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

public class AudioUpdateServiceTest {
  @Test
  public void getUpdatesAsksForTheFilesChangedAfterARevision() throws Exception {
    try (MockWebServer server = new MockWebServer()) {
      server.enqueue(new MockResponse().setBody("{\"currentRevision\":4,\"updates\":["
          + "{\"filename\":\"002.wav\",\"md5\":\"9bfe9e7156ff2fb14d72d30530275577\"},"
          + "{\"filename\":\"003.wav\",\"md5\":\"a6817d1a9a4b4f597a3e953e47d9f487\"}]}"));
      AudioUpdateService service = new Retrofit.Builder().baseUrl(server.url("/"))
          .addConverterFactory(MoshiConverterFactory.create()).build().create(AudioUpdateService.class);
      // runBlocking hands the lambda a continuation, which is how Java calls a Kotlin suspend
      // function; the result comes back as Object, hence the cast.
      AudioUpdates updates = (AudioUpdates) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
          (scope, continuation) -> service.getUpdates(1, continuation));
      // takeRequest returns the one request the server saw, so this pins both the path and the
      // revision parameter to the 1 that was passed in.
      assertEquals("/data/audio_updates.php?revision=1", server.takeRequest().getPath());
      assertEquals(4, updates.currentRevision);
      assertEquals(2, updates.updates.size());
      assertEquals("003.wav", updates.updates.get(1).getFilename());
      assertEquals("a6817d1a9a4b4f597a3e953e47d9f487", updates.updates.get(1).getMd5sum());
    }
  }

  @Test
  public void audioFileUpdateJsonNeedsBothFields() throws Exception {
    JsonAdapter<AudioFileUpdate> adapter = new Moshi.Builder().build().adapter(AudioFileUpdate.class);
    AudioFileUpdate update = adapter.fromJson("{\"filename\":\"001.wav\",\"md5\":\"abc\",\"size\":3}");
    assertEquals("abc", update.getMd5sum());
    // The JSON key md5 maps to getMd5sum, and size is absent from the written form, so the unknown
    // key read at 75 was dropped rather than kept.
    assertEquals("{\"filename\":\"001.wav\",\"md5\":\"abc\"}", adapter.toJson(update));
    assertThrows(JsonDataException.class, () -> adapter.fromJson("{\"filename\":\"001.wav\"}"));
    assertThrows(JsonDataException.class, () -> adapter.fromJson("{\"filename\":\"001.wav\",\"md5\":null}"));
  }
}
