/*
 * Pairs the application with its Quran data source for the surah builder; both are fixed at
 * construction and read through the public final fields.
 */
package android.support.v4.media.session;

import data.QuranDataSource;

import net.jalrodex.quran.QuranApplication;

/** The browsable playback service's surah builder, made from the application's component. */
public final class SurahBuilder {
  public final QuranApplication application;
  public final QuranDataSource dataSource;

  public SurahBuilder(QuranApplication application, QuranDataSource dataSource) {
    this.application = application;
    this.dataSource = dataSource;
  }
}
