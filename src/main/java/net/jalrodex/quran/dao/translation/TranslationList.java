/*
 * Reads {"translations":[...]}; the list is null when the key is absent.
 */
package net.jalrodex.quran.dao.translation;

import java.util.List;

/** The translations that can be had, as their JSON lists them. */
public final class TranslationList {
  public List<String> translations;
}
