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
public final class b {
    private static final ThreadLocal<TypedValue> a_3 = new ThreadLocal<>();
    /**
     * Weak keys let a Context be collected while it still has cached entries.
     */
    private static final WeakHashMap<Context, SparseArray<c>> b = new WeakHashMap<>(0);
    /**
     * Guards the map and every SparseArray inside it; all cache reads and writes lock on this
     * object.
     */
    private static final Object c_3 = new Object();

    /**
     * Lookup order below API 23: a cached entry, then XML inflation, then the fallback call.
     */
    public static ColorStateList a(Context context, int resId) {
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getColorStateList(resId);
        }
        ColorStateList csl = d(context, resId);
        if (csl != null) {
            return csl;
        }
        csl = c(context, resId);
        if (csl != null) {
            synchronized (c_3) {
                SparseArray<c> entries = b.get(context);
                if (entries == null) {
                    entries = new SparseArray<>();
                    b.put(context, entries);
                }
                // Each entry records the configuration it was inflated under, so a later
                // configuration change invalidates it.
                entries.append(resId, new c(csl, context.getResources().getConfiguration()));
            }
            return csl;
        }
        return ContextCompat.getColorStateList(context, resId);
    }

    public static Drawable b(Context context, int resId) {
        return AppCompatDrawableManager.get().getDrawable(context, resId);
    }

    private static ColorStateList c(Context context, int resId) {
        Resources r = context.getResources();
        // One TypedValue is reused per thread to avoid an allocation on every lookup.
        TypedValue value = a_3.get();
        if (value == null) {
            value = new TypedValue();
            a_3.set(value);
        }
        r.getValue(resId, value, true);
        // Types 28 through 31 are TypedValue's inline color types; those have no XML to parse, so
        // null is returned.
        boolean shouldCacheColorStateList = value.type < 28 || value.type > 31;
        if (shouldCacheColorStateList) {
            r = context.getResources();
            XmlResourceParser parser = r.getXml(resId);
            try {
                return a.a(r, parser, context.getTheme());
            } catch (Exception e) {
                Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
                return null;
            } finally {
                parser.close();
            }
        }
        return null;
    }

    private static ColorStateList d(Context context, int resId) {
        ColorStateList colorStateList = null;
        synchronized (c_3) {
            SparseArray<c> entries = b.get(context);
            if (entries != null && entries.size() > 0) {
                c entry = entries.get(resId);
                if (entry != null) {
                    // An entry inflated under a different configuration is removed and reported as
                    // a miss.
                    if (entry.b.equals(context.getResources().getConfiguration())) {
                        colorStateList = entry.a;
                    } else {
                        entries.remove(resId);
                    }
                }
            }
        }
        return colorStateList;
    }
}
