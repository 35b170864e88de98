/*
 * Resolves color state lists and drawables for a Context. From API 23 on, color lookups go
 * straight to the framework. Below that, a lookup first tries the per-Context cache, then inflates
 * the XML through AppCompatColorStateListInflater with the Context's theme and caches the result.
 * If inflation gives null, the call falls back to ContextCompat. Drawables are always delegated to
 * the AppCompatDrawableManager instance.
 */
package android.support.v7.c.a;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

/**
 * Loads color state lists with a per-Context cache below API 23 and defers to the framework from
 * API 23 on.
 */
public final class AppCompatResources {
    /**
     * getValue writes into the TypedValue it is given, so each thread holds its own instance and
     * concurrent calls cannot overwrite each other's result.
     */
    private static final ThreadLocal<TypedValue> TL_TYPED_VALUE = new ThreadLocal<>();
    /**
     * Weak keys let a Context be collected while it still has cached entries.
     */
    private static final WeakHashMap<Context, SparseArray<ColorStateListCacheEntry>> sColorStateCaches = new WeakHashMap<>(0);
    /**
     * Guards the map and every SparseArray inside it; all cache reads and writes lock on this
     * object.
     */
    private static final Object sColorStateCacheLock = new Object();

    /**
     * Lookup order below API 23: a cached entry, then XML inflation, then the fallback call.
     */
    public static ColorStateList getColorStateList(Context context, int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColorStateList(resId);
        }
        ColorStateList csl = getCachedColorStateList(context, resId);
        if (csl != null) {
            return csl;
        }
        // The cache lock is not held while inflating, so concurrent callers may each inflate the
        // same id before either stores it.
        csl = inflateColorStateList(context, resId);
        if (csl != null) {
            synchronized (sColorStateCacheLock) {
                SparseArray<ColorStateListCacheEntry> entries = sColorStateCaches.get(context);
                if (entries == null) {
                    entries = new SparseArray<>();
                    sColorStateCaches.put(context, entries);
                }
                // Each entry records the configuration it was inflated under, so a later
                // configuration change invalidates it.
                entries.append(resId, new ColorStateListCacheEntry(csl, context.getResources().getConfiguration()));
            }
            return csl;
        }
        // Reached for inline color values and failed parses; results from this path are never put
        // in the cache.
        return ContextCompat.getColorStateList(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return AppCompatDrawableManager.get().getDrawable(context, resId);
    }

    private static ColorStateList inflateColorStateList(Context context, int resId) {
        Resources r = context.getResources();
        // One TypedValue is reused per thread to avoid an allocation on every lookup.
        TypedValue value = TL_TYPED_VALUE.get();
        if (value == null) {
            value = new TypedValue();
            TL_TYPED_VALUE.set(value);
        }
        // resolveRefs is true, so a reference to another resource is followed before its type is
        // checked.
        r.getValue(resId, value, true);
        // Inline color types have no XML to parse, so null is returned.
        boolean shouldCacheColorStateList = value.type < TypedValue.TYPE_FIRST_COLOR_INT || value.type > TypedValue.TYPE_LAST_COLOR_INT;
        if (shouldCacheColorStateList) {
            r = context.getResources();
            XmlResourceParser parser = r.getXml(resId);
            try {
                return AppCompatColorStateListInflater.createFromXml(r, parser, context.getTheme());
            } catch (Exception e) {
                Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
                return null;
            } finally {
                // Closed on success and on failure alike, since createFromXml leaves closing to
                // its caller.
                parser.close();
            }
        }
        return null;
    }

    private static ColorStateList getCachedColorStateList(Context context, int resId) {
        ColorStateList colorStateList = null;
        synchronized (sColorStateCacheLock) {
            SparseArray<ColorStateListCacheEntry> entries = sColorStateCaches.get(context);
            // A Context with no entries yet, or an empty array, is treated as a miss without a
            // lookup.
            if (entries != null && entries.size() > 0) {
                ColorStateListCacheEntry entry = entries.get(resId);
                if (entry != null) {
                    // An entry inflated under a different configuration is removed and reported as
                    // a miss.
                    if (entry.configuration.equals(context.getResources().getConfiguration())) {
                        colorStateList = entry.value;
                    } else {
                        // Removing the stale entry lets the next inflation store a fresh one under
                        // the current configuration.
                        entries.remove(resId);
                    }
                }
            }
        }
        return colorStateList;
    }
}
