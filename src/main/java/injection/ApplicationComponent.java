/*
 * Holds the application and the one QuranDataSource that QuranApplication creates in onCreate;
 * both are fixed at construction.
 */
package injection;

import data.QuranDataSource;

import net.jalrodex.quran.QuranApplication;

/** What the application provides to its services. */
public final class ApplicationComponent {
  public final QuranApplication application;
  private final QuranDataSource quranDataSource;

  public ApplicationComponent(QuranApplication application, QuranDataSource quranDataSource) {
    this.application = application;
    this.quranDataSource = quranDataSource;
  }

  public QuranDataSource getQuranDataSource() {
    return quranDataSource;
  }
}
