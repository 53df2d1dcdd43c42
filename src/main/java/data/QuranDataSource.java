package data;

/** The source of the Quran's data that the surah builder reads. */
public final class QuranDataSource {
}
