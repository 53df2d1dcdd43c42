package android.support.v4.media.session;

import data.QuranDataSource;

import net.jalrodex.quran.QuranApplication;

/** The browsable playback service's surah builder, made from the application's component. */
public final class y_2 {
  public final QuranApplication application;
  public final QuranDataSource dataSource;

  public y_2(QuranApplication application, QuranDataSource dataSource) {
    this.application = application;
    this.dataSource = dataSource;
  }
}
