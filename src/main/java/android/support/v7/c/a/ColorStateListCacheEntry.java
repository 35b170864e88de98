/*
 * An immutable pair kept per resource id in the AppCompatResources cache. Its configuration is
 * compared with equals on every lookup to decide whether the value may still be returned.
 */
package android.support.v7.c.a;

import android.content.res.ColorStateList;
import android.content.res.Configuration;

/**
 * A cached color state list with the configuration it was inflated under.
 */
final class ColorStateListCacheEntry {
    final ColorStateList value;
    final Configuration configuration;

    ColorStateListCacheEntry(ColorStateList value, Configuration configuration) {
        this.value = value;
        this.configuration = configuration;
    }
}
