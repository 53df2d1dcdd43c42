package com.google.firebase.analytics;

import android.content.Context;

/**
 * Stand-in for Firebase Analytics, which no registry serves: an analytics handle on the app's
 * context that records and sends nothing.
 */
public final class FirebaseAnalytics {
  public final Context context;

  private FirebaseAnalytics(Context context) {
    this.context = context;
  }

  public static FirebaseAnalytics getInstance(Context context) {
    // Each call builds a new handle in this stub, unlike Firebase Analytics, which returns one
    // shared instance.
    return new FirebaseAnalytics(context);
  }
}
