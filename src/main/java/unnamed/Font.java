/*
 * Wraps an Android Paint set up from a face, style and size code, and measures text with it.
 * Instances are shared through a static cache keyed by face | style | size, so get reuses the
 * object already stored for a key, and an invalid code throws from the constructor before anything
 * is cached. The measuring methods reuse one char buffer, Rect and FontMetricsInt per instance, so
 * each call overwrites what the previous call left in them.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public final class Font {
    /**
     * Maps the combined code from get to its Font; getDefault and get(0, 0, 0) share key 0.
     */
    private static IntHashtable fontCache;
    private int face;
    private char[] charBuffer;
    private int size;
    public Paint paint;
    private Paint.FontMetricsInt fontMetrics;
    private Rect textBounds;
    /**
     * Built on the first toString call and kept, since face, style and size are set only in the
     * constructor.
     */
    private String cachedString;
    private int style;

    static {
        fontCache = new IntHashtable(5);
    }

    private Font(int face, int style, int size) {
        this.paint = new Paint();
        // Face must be set before style, because setStyle derives the new typeface from the one
        // already on the paint.
        this.setFace(face);
        this.setStyle(style);
        this.setSize(size);
        this.face = face;
        this.style = style;
        this.size = size;
        this.fontMetrics = new Paint.FontMetricsInt();
        this.textBounds = new Rect();
        this.charBuffer = new char[1];
        ScreenReferenceTracker.track(this);
    }

    private static String faceName(int face) {
        final String name;
        switch (face) {
        case 32:
            name = "FACE_MONOSPACE";
            break;
        case 64:
            name = "FACE_PROPORTIONAL";
            break;
        default:
            name = "FACE_SYSTEM";
        }

        return name;
    }

    /**
     * For faces 0, 32 and 64, styles 0 to 7 and sizes 0, 8 and 16, the bits do not overlap, so,
     * for example, 32 | 1 | 16 gives key 49 and no other such combination shares it.
     */
    public static Font get(int face, int style, int size)
            throws IllegalArgumentException {
        int key = face | style | size;
        Font font;
        if ((font = (Font) fontCache.get(key)) == null) {
            font = new Font(face, style, size);
            fontCache.put(key, font);
        }

        return font;
    }

    public static Font getDefault() {
        Font font;
        if ((font = (Font) fontCache.get(0)) == null) {
            font = new Font(0, 0, 0);
            fontCache.put(0, font);
        }

        return font;
    }

    /**
     * Only 0 and 16 have their own names; 8 and every other size print as SIZE_SMALL.
     */
    private static String sizeName(int size) {
        final String name;
        switch (size) {
        case 0:
            name = "SIZE_MEDIUM";
            break;
        case 16:
            name = "SIZE_LARGE";
            break;
        default:
            name = "SIZE_SMALL";
        }

        return name;
    }

    /**
     * Only single-bit styles get a name, so a combined style such as 3 prints as STYLE_PLAIN.
     */
    private static String styleName(int style) {
        String name;
        switch (style) {
        case 1:
            name = "STYLE_BOLD";
            break;
        case 2:
            name = "STYLE_ITALIC";
            break;
        case 4:
            name = "STYLE_UNDERLINED";
            break;
        default:
            name = "STYLE_PLAIN";
            break;
        }

        return name;
    }

    /**
     * Face 0 maps to serif here, while faceName prints it as FACE_SYSTEM; any code besides 0, 32
     * and 64 throws.
     */
    private void setFace(int face) throws IllegalArgumentException {
        switch (face) {
        case 0:
            this.paint.setTypeface(Typeface.SERIF);
            return;
        case 32:
            this.paint.setTypeface(Typeface.MONOSPACE);
            return;
        case 64:
            this.paint.setTypeface(Typeface.SANS_SERIF);
            return;
        default:
            throw new IllegalArgumentException(
                    "Font face is not a known type");
        }
    }

    /**
     * Sizes 8, 0 and 16 set 12, 16 and 22 pixels; any other non-negative size leaves the Paint's
     * default text size.
     */
    private void setSize(int size) throws IllegalArgumentException {
        if (size < 0) {
            throw new IllegalArgumentException(
                    "Font size is not a known type");
        } else {
            if (size == 8) {
                this.paint.setTextSize(12.0F);
            } else if (size == 0) {
                this.paint.setTextSize(16.0F);
            } else if (size == 16) {
                this.paint.setTextSize(22.0F);
            }

        }
    }

    /**
     * Style is a bit set, 1 bold, 2 italic and 4 underline, and must lie within 0..7; the ints
     * passed to Typeface.create are Android's normal, bold, italic and bold-italic styles.
     */
    private void setStyle(int style) throws IllegalArgumentException {
        if (style > 7 || style < 0) {
            throw new IllegalArgumentException(
                    "Font style is not a known type");
        }
        if (style == 0) {
            this.paint.setTypeface(Typeface.create(this.paint.getTypeface(), 0));
        } else {
            if ((style & 4) == 4) {
                this.paint.setUnderlineText(true);
            }

            boolean bold = (style & 1) == 1;
            boolean italic = (style & 2) == 2;
            if (bold && italic) {
                this.paint.setTypeface(Typeface.create(this.paint.getTypeface(),
                        3));
            } else if (bold) {
                this.paint.setTypeface(Typeface.create(this.paint.getTypeface(),
                        1));
            } else if (italic) {
                this.paint.setTypeface(Typeface.create(this.paint.getTypeface(),
                        2));
            }

        }
    }

    public final int charWidth(char ch) {
        this.charBuffer[0] = ch;
        return this.textWidth(this.charBuffer, 0, 1);
    }

    /**
     * Returns the width of the tight ink bounds from getTextBounds, not the advance width, so
     * spacing around glyphs is not counted and a lone space measures 0.
     */
    public final int textWidth(char[] chars, int offset, int length) {
        this.paint.getTextBounds(chars, offset, length, this.textBounds);
        return this.textBounds.width();
    }

    public final int stringWidth(String text) {
        this.paint.getTextBounds(text, 0, text.length(), this.textBounds);
        return this.textBounds.width();
    }

    @Override
    public final boolean equals(Object other) {
        Font font;
        if (other != null && other instanceof Font) {
            if ((font = (Font) other).face != this.face) {
                return false;
            }
            if (font.style != this.style) {
                return false;
            }

            if (font.size != this.size) {
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * Android reports ascent as a negative offset above the baseline, so negating it gives the
     * distance from the top down to the baseline.
     */
    public final int getBaseline() {
        this.paint.getFontMetricsInt(this.fontMetrics);
        return -this.fontMetrics.ascent;
    }

    /**
     * Adds leading to the ascent-to-descent span; for example, ascent -15, descent 4 and leading 1
     * give 20.
     */
    public final int getHeight() {
        this.paint.getFontMetricsInt(this.fontMetrics);
        return this.fontMetrics.descent - this.fontMetrics.ascent
                + this.fontMetrics.leading;
    }

    @Override
    public final int hashCode() {
        return this.face | this.style | this.size;
    }

    /**
     * For example, face 32, style 1 and size 16 yield "Font.getFont(Font.FACE_MONOSPACE,
     * Font.STYLE_BOLD, Font.SIZE_LARGE)".
     */
    @Override
    public final String toString() {
        if (this.cachedString == null) {
            final StringBuilder builder = new StringBuilder();
            builder.append("Font.getFont(").append("Font.").append(faceName(this.face))
                    .append(", Font.").append(styleName(this.style))
                    .append(", Font.").append(sizeName(this.size)).append(")");
            this.cachedString = builder.toString();
        }

        return this.cachedString;
    }
}
