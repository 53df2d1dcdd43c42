/*
 * Carries one untyped payload and one int mode whose types and meaning are fixed by the
 * constructor used: a scratch buffer for variable-length integers, a keyframe map, a sparse array
 * of layout states parsed from XML, a bottom sheet behavior, a media session service, a track
 * source, or a lazily loaded codec array. Each method casts payload to the type it needs, so only
 * the methods matching the chosen constructor work.
 */
package app.media;

import accessibility.ViewAction;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.util.Log;
import android.util.SparseArray;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;

import androidx.media3.session.MediaSessionService;

import bytes.ByteArrayBuffer;

import codec.CodecList;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import constraint.LayoutState;
import constraint.LayoutVariant;
import constraint.StyleableIds;

import extractor.ByteInput;

import guard.Guards;

import intmap.IntMaps;
import intmap.MutableIntMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import keyframe.Easing;
import keyframe.Keyframe;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import session.SessionHandle;

import track.TrackSource;

public final class MediaComponent implements CodecList, ViewAction {
  public Object payload;
  public int mode;

  public MediaComponent(Object obj) {
    mode = 0;
    payload = obj;
  }

  public MediaComponent() {
    mode = 0;
  }

  /**
   * Profile 5 allocates eight bytes, enough for readVarInt's first byte plus at most seven extra
   * ones; profile 9 starts an empty keyframe map with mode 300; any other profile gets a
   * one-element list holding null and mode 1.
   */
  public MediaComponent(int profile) {
    switch (profile) {
      case 5:
        payload = new ByteArrayBuffer(8);
        return;
      case 9:
        {
          mode = 300;
          MutableIntMap empty = IntMaps.EMPTY;
          payload = new MutableIntMap();
          return;
        }
      default:
        mode = 1;
        payload = Collections.singletonList(null);
        return;
    }
  }

  /**
   * Each State tag becomes a LayoutState keyed by its id, each Variant joins the latest State and
   * is dropped if none came yet, and unknown tags are only logged. Parse or IO errors are printed,
   * keeping whatever states were read.
   */
  public MediaComponent(Context context, XmlResourceParser parser) {
    mode = -1;
    payload = new SparseArray<>();
    SparseArray<LayoutState> mConstraintSetMap = new SparseArray<>();
    LayoutState set = null;

    TypedArray a =
      context.obtainStyledAttributes(Xml.asAttributeSet(parser), StyleableIds.STATE_SET);
    int count = a.getIndexCount();
    for (int i = 0; i < count; i++) {
      int attr = a.getIndex(i);
      // Only the attribute at index 0 is read; its resource id replaces mode, which stays -1 when
      // it is absent.
      if (attr == 0) {
        mode = a.getResourceId(attr, mode);
      }
    }
    a.recycle();
    try {
      int eventType = parser.getEventType();

      while (eventType != XmlPullParser.END_DOCUMENT) {
        String tagName;
        switch (eventType) {
          case XmlPullParser.START_DOCUMENT:
            parser.getName();
            break;
          case XmlPullParser.START_TAG:
            tagName = parser.getName();
            switch (tagName) {
              case "LayoutDescription":
                break;
              case "StateSet":
                break;
              case "State":
                set = new LayoutState(context, parser);
                ((SparseArray) payload).put(set.id, set);
                break;
              case "Variant":
                LayoutVariant variant = new LayoutVariant(context, parser);
                if (set != null) {
                  set.variants.add(variant);
                }
                break;
              default:
                Log.v("ConstraintLayoutStates", "unknown tag " + tagName);
                break;
            }
            break;
          case XmlPullParser.END_TAG:
            tagName = parser.getName();
            if ("StateSet".equals(tagName)) {
              // Leaving here keeps the parser on the closing StateSet tag instead of advancing
              // past it.
              return;
            }
            break;
        }

        eventType = parser.next();
      }
    } catch (XmlPullParserException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public MediaComponent(int progress, Object obj) {
    this.payload = obj;
    this.mode = progress;
  }

  @Override
  public boolean isActive() {
    {
      return true;
    }
  }

  @Override
  public boolean onHandleView(View view) {
    BottomSheetBehavior behavior = (BottomSheetBehavior) payload;
    behavior.J(mode);
    return true;
  }

  /**
   * Stores a keyframe with default easing under time in the map built by profile 9, returning it
   * so the caller can adjust it.
   */
  public Keyframe createEntry(Float streak, int time) {
    Keyframe entry = new Keyframe(streak, Easing.DEFAULT);
    entry.mode = 0;
    MutableIntMap entries = (MutableIntMap) payload;
    entries.put(time, entry);
    return entry;
  }

  public Intent buildMediaButtonIntent(SessionHandle key, int keyCode) {
    Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
    intent.setData(key.impl.uri);
    MediaSessionService service = (MediaSessionService) payload;
    intent.setComponent(new ComponentName(service, service.getClass()));
    intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    return intent;
  }

  public MediaComponent(TrackSource b, int audioTrackCount) {
    Guards.checkNotNull(b);
    payload = b;
    mode = audioTrackCount;
  }

  /**
   * Both this and getCodecCount fill payload from MediaCodecList on first use, so payload must
   * start null and mode must be a valid codec list kind; later calls reuse the cached array.
   */
  @Override
  public MediaCodecInfo getCodecInfo(int index) {
    MediaCodecInfo[] codecInfos = (MediaCodecInfo[]) payload;
    if (codecInfos == null) {
      codecInfos = new MediaCodecList(mode).getCodecInfos();
      payload = codecInfos;
    }
    return codecInfos[index];
  }

  @Override
  public boolean isFeatureRequired(String feature, MediaCodecInfo.CodecCapabilities capabilities) {
    return capabilities.isFeatureRequired(feature);
  }

  @Override
  public int getCodecCount() {
    MediaCodecInfo[] codecInfos = (MediaCodecInfo[]) payload;
    if (codecInfos == null) {
      codecInfos = new MediaCodecList(mode).getCodecInfos();
      payload = codecInfos;
    }
    return codecInfos.length;
  }

  @Override
  public boolean supportsFeature(String feature, String mimeType, MediaCodecInfo.CodecCapabilities capabilities) {
    return capabilities.isFeatureSupported(feature);
  }

  /**
   * The highest set bit of the first byte is a length marker and is dropped from the value.
   * Example: 0x41 then 0x02 gives one extra byte, 0x41 without the marker is 1, and (1 << 8) | 2
   * is 258, with mode raised by 2. A zero first byte returns Long.MIN_VALUE and leaves mode alone.
   */
  public long readVarInt(ByteInput input) {
    ByteArrayBuffer scratch = (ByteArrayBuffer) payload;
    input.peekFully(scratch.data, 0, 1, false);
    int prefixMask = 128;
    int extraBytes = 0;
    int firstByte = scratch.data[0] & 0xFF;
    if (firstByte == 0) {
      return Long.MIN_VALUE;
    }

    // the leading zero bits of the first byte give the number of extra bytes
    while ((firstByte & prefixMask) == 0) {
      prefixMask >>= 1;
      extraBytes++;
    }

    long value = firstByte & ~prefixMask;
    input.peekFully(scratch.data, 1, extraBytes, false);

    for (int i = 0; i < extraBytes; i++) {
      value = (value << 8) | (scratch.data[1 + i] & 0xFF);
    }

    mode += 1 + extraBytes;
    return value;
  }

  /**
   * -1 picks the first stored state, any other id the state with that key, and an unknown key
   * returns -1. The first variant whose matches accepts -1 for both arguments wins; without one,
   * the state's own constraintId is returned, or -1 when the input was -1.
   */
  public int matchState(int detectedConstellation) {
    float k = -1;
    SparseArray<LayoutState> mConstraintSetMap = (SparseArray<LayoutState>) payload;
    LayoutState set;
    if (-1 == detectedConstellation) {
      if (detectedConstellation == -1) {
        set = mConstraintSetMap.valueAt(0);
      } else {
        set = mConstraintSetMap.get(-1);
      }
    } else {
      set = mConstraintSetMap.get(detectedConstellation);
    }
    if (set == null) {
      return -1;
    }
    ArrayList<LayoutVariant> variants = set.variants;
    int len = variants.size();
    int match = -1;
    for (int i = 0; i < len; i++) {
      LayoutVariant constraint = variants.get(i);
      if (constraint.matches(k, k)) {
        match = i;
        break;
      }
    }
    if (-1 == match) {
      if (-1 == detectedConstellation) {
        return -1;
      }
      return set.constraintId;
    }
    return variants.get(match).constraintId;
  }
}
