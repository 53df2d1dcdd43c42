/*
 * DownloadHandler calls these on the main thread; progress is the broadcast's "progress" extra, 0
 * when absent.
 */
package download;

/** What a download receiver tells the screen that waits on a download. */
public interface DownloadListener {
  void onDownloadProgress(int progress);

  void onDownloadSuccess();

  void onDownloadFailure();

  void onDownloadCancelled();
}
