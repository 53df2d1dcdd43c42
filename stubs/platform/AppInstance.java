package platform;

import android.content.Context;

/**
 * Stand-in for the analytics service's app instance, which no registry serves: it holds the
 * application context that the app initialises it with.
 */
public final class AppInstance {
  private static AppInstance instance;

  public final Context context;

  private AppInstance(Context context) {
    this.context = context;
  }

  public static synchronized void initialize(Context context) {
    instance = new AppInstance(context.getApplicationContext());
  }

  public static synchronized AppInstance getInstance() {
    if (instance == null) {
      throw new IllegalStateException("AppInstance is not initialized");
    }
    return instance;
  }

  public void ensureNotDeleted() {
  }
}
