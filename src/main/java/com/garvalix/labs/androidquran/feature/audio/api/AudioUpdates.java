/*
 * Mutable fields that stay at 0 and null until something assigns them.
 */
package com.garvalix.labs.androidquran.feature.audio.api;

import java.util.List;

/** The server's answer: its current revision and the audio files changed since the one asked. */
public final class AudioUpdates {
  public int currentRevision;
  public List<AudioFileUpdate> updates;
}
