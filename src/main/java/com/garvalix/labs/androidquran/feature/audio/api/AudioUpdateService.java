/*
 * Retrofit treats the trailing Continuation parameter as a Kotlin suspend call, issuing a GET with
 * revision as a query parameter and resuming with the parsed AudioUpdates.
 */
package com.garvalix.labs.androidquran.feature.audio.api;

import kotlin.coroutines.Continuation;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AudioUpdateService {
    @GET("/data/audio_updates.php")
    Object getUpdates(@Query("revision") int revision, Continuation<? super AudioUpdates> continuation);
}
