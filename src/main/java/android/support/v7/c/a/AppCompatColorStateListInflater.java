/*
 * Parses an XML color state list into a ColorStateList. createFromXml moves the caller's parser to
 * the first start tag and checks that it is a selector. inflate then reads each item's color,
 * alpha multiplier and state attributes. The colors and state specs go into two parallel arrays
 * that GrowingArrayUtils enlarges as needed, and both are trimmed to the item count at the end.
 * The parser is advanced in place and never closed here, so the caller owns it and must close it.
 */
package android.support.v7.c.a;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.compat.R;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.Xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class AppCompatColorStateListInflater {
    /**
     * Reads a color state list document whose root element must be "selector"; any other root, or
     * no element at all, throws XmlPullParserException.
     */
    public static ColorStateList createFromXml(Resources res, XmlPullParser parser, Resources.Theme theme) throws IOException, XmlPullParserException {
        int type;
        // attrs is a live view of the parser's current element, so inflate reads it only while the
        // parser sits on an item start tag.
        AttributeSet attrs = Xml.asAttributeSet(parser);
        // Skips prolog events until the first start tag or the end of the document.
        do {
            type = parser.next();
            if (type == XmlPullParser.START_TAG) {
                break;
            }
        } while (type != XmlPullParser.END_DOCUMENT);
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }
        String name = parser.getName();
        if (name.equals("selector")) {
            return inflate(res, parser, attrs, theme);
        }
        // The message carries the parser's position, so a wrong root tag can be traced to its line
        // in the XML.
        throw new XmlPullParserException(parser.getPositionDescription() + ": invalid color state list tag " + name);
    }

    /**
     * Collects each direct "item" child as one state spec and one color, in document order, so
     * earlier items take precedence when states are matched.
     */
    private static ColorStateList inflate(Resources res, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme) throws IOException, XmlPullParserException {
        // Both arrays start at 20 and are always appended at the same listSize, so they grow at
        // the same moment and index i in one always pairs with index i in the other.
        int[][] stateSpecList = new int[20][];
        int[] colorList = new int[20];
        int listSize = 0;
        // Only elements exactly one level below the selector count as items; deeper elements are
        // skipped.
        int innerDepth = parser.getDepth() + 1;
        while (true) {
            int type = parser.next();
            if (type == XmlPullParser.END_DOCUMENT) {
                break;
            }
            int depth = parser.getDepth();
            // The selector's own end tag ends the loop; nested end tags do not.
            if (depth < innerDepth && type == XmlPullParser.END_TAG) {
                break;
            }
            // depth never falls below innerDepth for a start tag inside the selector, so this test
            // admits only direct children. Those not named item are ignored, along with everything
            // inside them.
            if (type == XmlPullParser.START_TAG && depth <= innerDepth && parser.getName().equals("item")) {
                int nextCount;
                int[] itemAttrs = R.styleable.ColorStateListItem;
                // With a theme, theme attribute references in the item resolve against it; without
                // one, only the raw resource values are read.
                TypedArray a = theme == null ? res.obtainAttributes(attrs, itemAttrs) : theme.obtainStyledAttributes(attrs, itemAttrs, 0, 0);
                // Without a color attribute the item falls back to opaque magenta.
                int color = a.getColor(R.styleable.ColorStateListItem_android_color, Color.MAGENTA);
                float alphaMod = 1.0f;
                // The first of these two attributes present wins; neither present leaves the alpha
                // multiplier at 1.0.
                if (a.hasValue(R.styleable.ColorStateListItem_android_alpha)) {
                    alphaMod = a.getFloat(R.styleable.ColorStateListItem_android_alpha, 1.0f);
                } else if (a.hasValue(R.styleable.ColorStateListItem_alpha)) {
                    alphaMod = a.getFloat(R.styleable.ColorStateListItem_alpha, 1.0f);
                }
                // The typed array is recycled before the state loop and must not be read after
                // this point.
                a.recycle();
                int stateSpecCount = 0;
                int numAttrs = attrs.getAttributeCount();
                // Sized for the worst case where every attribute is a state; stateSpecCount tracks
                // how many slots are really used.
                int[] stateSpec = new int[numAttrs];
                int attrIndex = 0;
                // For an item with android:color, state_pressed="true" and state_enabled="false",
                // the loop skips color and yields the spec [pressed, -enabled] with a count of 2.
                while (attrIndex < numAttrs) {
                    int attrResId = attrs.getAttributeNameResource(attrIndex);
                    // Color and alpha attributes, plus this one, are item values rather than
                    // states, so they are left out of the spec.
                    if (attrResId == android.R.attr.color || attrResId == android.R.attr.alpha || attrResId == R.attr.alpha) {
                        nextCount = stateSpecCount;
                    } else {
                        int i = stateSpecCount + 1;
                        // A state set to false is stored as its negated ID, meaning the item
                        // matches only when that state is absent.
                        if (!attrs.getAttributeBooleanValue(attrIndex, false)) {
                            attrResId = -attrResId;
                        }
                        stateSpec[stateSpecCount] = attrResId;
                        nextCount = i;
                    }
                    attrIndex++;
                    stateSpecCount = nextCount;
                }
                // An item with no state attributes ends up with an empty spec, which matches any
                // state, so every later item is shadowed by it.
                int[] trimmedStateSpec = StateSet.trimStateSet(stateSpec, stateSpecCount);
                // Alpha is scaled and rounded: an alpha of 255 with a multiplier of 0.5 gives
                // round(127.5) = 128.
                colorList = GrowingArrayUtils.append(colorList, listSize, ColorUtils.setAlphaComponent(color, Math.round(((float) Color.alpha(color)) * alphaMod)));
                stateSpecList = GrowingArrayUtils.append(stateSpecList, listSize, trimmedStateSpec);
                listSize++;
            }
        }
        // Copies exactly listSize entries so no unused slots reach ColorStateList; a selector
        // without items yields empty arrays.
        int[] colors = new int[listSize];
        int[][] stateSpecs = new int[listSize][];
        System.arraycopy(colorList, 0, colors, 0, listSize);
        // Before the copy, slots at or beyond listSize may be unused capacity and never reach
        // ColorStateList.
        System.arraycopy(stateSpecList, 0, stateSpecs, 0, listSize);
        return new ColorStateList(stateSpecs, colors);
    }
}
