/*
 * Resolves R.color.primary with a null theme, so theme attributes in a color state list are not
 * resolved.
 */
package compat;

import android.content.res.Resources;

import com.garvalix.labs.androidquran.R;

/** The app's primary color, without the theme. */
public final class ColorCompat {
  private ColorCompat() {
  }

  public static int getColor(Resources resources) {
    return resources.getColor(R.color.primary, null);
  }
}
