package android.support.v7.c.a;

import android.content.res.ColorStateList;
import android.content.res.Configuration;

/**
 * A cached color state list with the configuration it was inflated under.
 */
final class c {
    final ColorStateList a;
    final Configuration b;

    c(ColorStateList a, Configuration b) {
        this.a = a;
        this.b = b;
    }
}
