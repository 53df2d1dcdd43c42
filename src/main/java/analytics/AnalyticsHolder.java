/*
 * lock serialises the first creation of instance; volatile lets readers that skip the lock see it
 * once published.
 */
package analytics;

import com.google.firebase.analytics.FirebaseAnalytics;

/** The app's one analytics instance, made under lock when first asked for. */
public final class AnalyticsHolder {
  public static final Object lock = new Object();
  public static volatile FirebaseAnalytics instance;

  private AnalyticsHolder() {
  }
}
