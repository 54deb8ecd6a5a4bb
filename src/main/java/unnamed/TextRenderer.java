/*
 * Measures and draws text, either from a bitmap glyph set held as an array of Gob objects or
 * through a platform Font when no glyphs are set. The public calls copy the text into a single
 * static char buffer and pass it to private helpers, each of which branches on whether glyphs are
 * present. Glyph mode reads per-character metrics from each Gob and global metrics from fixed
 * slots: height from slot 0, ascent from slot 1, the fallback advance from slot 2 and a kerning
 * value from slot 6. setGlyphs converts the older data layout in place so that findGlyph can
 * search by character code.
 */
package unnamed;

public final class TextRenderer 
{
    private Font            font;
    private boolean         hasColorOverride;
    private int             overrideColor;
    /**
     * Shared by every instance and grown only when too short, never shrunk; its contents are
     * overwritten by the next public call.
     */
    private static char[]   charBuffer = null;
    public Gob[]            glyphs;
    private IntHashMap      glyphMap;

    /**
     * When true, the next kerned measurement subtracts the smallest glyph offsetY from its height
     * and clears the flag, so only that one measurement is affected.
     */
    private boolean         firstCharPending;
    
    public TextRenderer() 
    {
        glyphs = null;
        font = Font.get(0, 0, 0);
    }
    
    /**
     * Returns the offsetX of the glyph at offset; returns 0 when there are no glyphs, when offset
     * is past the text, or when the character has no glyph.
     */
    private int getCharOffset(char[] text, int offset)
    {
        Gob glyph;
        short minAscent;
        
        minAscent = 0;
        if (glyphs != null && offset < text.length)
        {
            glyph = findGlyph(text[offset]);
            if (glyph != null)
            {
                minAscent = glyph.offsetX;
            }
        }
        return minAscent;
    }
    
    /**
     * Returns the right edge of the last found glyph: offsetX plus width past the pen, which moves
     * by frameIndex, or by slot 2's frameDelay for a missing character. Two glyphs with offsetX 1,
     * width 5 and advance 6 give edges 6 and then 12, so 12 is returned. A negative advance
     * argument is subtracted, which widens the result.
     */
    private int measureCharsWithOffset(char[] text, int offset, int length,
                                       int advance)
    {
        int textWidth;
        Gob glyph;
        int width;
        int w;
        int txt;
        
        if (glyphs != null)
        {
            txt = offset + length;
            width = 0;
            textWidth = 0;
            
            for (w = offset; w < txt; w++)
            {
                glyph = findGlyph(text[w]);
                
                if (glyph != null)
                {
                    textWidth = glyph.offsetX + glyph.width + width;
                    width += glyph.frameIndex;
                }
                else
                {
                    width += glyphs[2].frameDelay;
                }
            }
            if (advance < 0)
            {
                textWidth = textWidth-advance;
            }
        }
        else
        {
            textWidth = measureCharsWidth(text, offset, length);
        }
        return textWidth;
    }

    private void drawChars(Graphics g, char[] text, int offset, int length,
                           int x, int y, int anchor)
    {
        int c;
        Gob glyph;
        int c2;
        int lastAnchor;
        
        c2 = offset + length;
        
        // Bit 0x40 moves y up by the ascent and bit 0x20 moves it up by the full height; with
        // neither bit set, y is used as given.
        if ((anchor & 0x40) != 0)
        {
            y -= getAscent();
        }
        else if ((anchor & 0x20) != 0)
        {
            y -= getHeight();
        }
        // If bit 1 or bit 8 is set, x moves left by the text width shifted right by anchor & 1.
        // For a width of 40, bit 1 shifts by 20 and bit 8 alone by 40. With a kerning value the
        // plain advance sum is used; otherwise the edge-based width is used.
        if ((anchor & 9) != 0)
        {
            lastAnchor = getCharOffset(text, offset);
            x -= (( hasKerning() ?
                    measureCharsWidth(text, offset, length): 
                    measureCharsWithOffset(text, offset, length, lastAnchor)) >> (anchor & 1));
        }
        if (glyphs != null) 
        {
            for (c = offset; c < c2; c++) 
            {
                glyph = findGlyph(text[c]);
                
                if (glyph != null)
                {
                    glyph.paint(g, x, y, 0);
                    // The pen advances by frameIndex, the same per-glyph step that
                    // measureCharsWidth sums.
                    x += glyph.frameIndex;
                }
                else
                {
                    x += glyphs[2].frameDelay;
                }
            }
        }
        else if (length != 0 && font != null)
        {
            if (g.font != font)
            {
                g.setFont(font);
            }
            if (hasColorOverride)
            {
                // The RGB part of the current colour is kept in c and put back after drawing, so
                // the override does not carry into later drawing on g.
                if ((c = (g.getColor() & 0xFFFFFF)) != overrideColor)
                {
                    g.setColor(overrideColor);
                }
            }
            else
            {
                c = 0;
            }
            g.drawChars(text, offset, length, x, y, 20);
            if ((hasColorOverride) && c != overrideColor)
            {
                g.setColor(c);
            }
        }
    }
    
    private static void ensureCharBuffer(int length)
    {
        if (charBuffer == null || charBuffer.length < length)
        {
            charBuffer = new char[length];
        }
    }

    private int measureString(String text, int offset, int length)
    {
        copyToCharBuffer(text, offset, length);
        return measureCharsWidth(charBuffer, 0, length);
    }
    
    private int measureCharsWidth(char[] text, int offset, int length)
    {
        Gob  glyph;
        int width;
        int c2;
        
        if (glyphs != null)
        {
            c2 = offset + length;
            // Sums the advances: frameIndex for each found glyph and slot 2's frameDelay
            // otherwise. Advances 6 and 7 plus one missing character with a fallback of 4 give 17.
            // Zero-length text gives 0 in both modes.
            for (width = 0; offset < c2; offset++)
            {
                glyph = findGlyph(text[offset]);
                width += (glyph != null) ? glyph.frameIndex:glyphs[2].frameDelay;
            }
        }
        else
        {
            width = 0;
            if ((length != 0) && font != null)
            {
                width = font.textWidth(text, offset, length);
            }
        }
        return width;
    }

    private int measureCharsHeight(char[] text, int start, int length, int baseline)
    {
        Gob  glyph;
        int height;
        int offsetY;
        int end;
        
        if (glyphs != null)
        {
            height = 0;
            for (end = start; end < length; end++)
            {
                glyph = findGlyph(text[end]);
                if (glyph != null)
                {                  
                    offsetY = glyph.offsetY + glyph.height;
                    if (height < offsetY)
                    {
                        height = offsetY;
                    }
                }
            }
            // The result is the largest glyph bottom, offsetY plus height, minus the given
            // baseline; if no glyph is found it becomes the negated baseline.
            height -= baseline;
        }
        else
        {
            height = font != null ? font.getHeight():0;
        }
        return height;
    }
        
    private boolean hasKerning()
    {
        return getKerningValue() != 0;
    }
    
    private int getKerningValue()
    {
        // Slot 6's frameDelay holds the kerning value; any non-zero value makes drawChars measure
        // with measureCharsWidth.
        return glyphs != null ? glyphs[6].frameDelay:0;
    }
    
    private int measureCharsKerned(char[] text, int offset, int length)
    {
        int baseline;
        
        if (firstCharPending)
        {
            firstCharPending = false;
            baseline = getMinAscent(text, offset, length);
        }
        else
        {
            baseline = 0;
        }
        return measureCharsHeight(text, offset, length, baseline);
    }
    
    /**
     * Looks up the glyph of a character, first in the glyph map, then by
     * binary search over the glyph array sorted by character code.
     */
    private Gob findGlyph(char c)
    {
        Gob  glyph;
        
        glyph = null;
        if (glyphs != null)
        {
            // The map, when present, is tried first; a miss there still falls through to the array
            // search.
            if (glyphMap != null)
            {
                glyph = (Gob)glyphMap.get((int)c);
                if (glyph != null)
                {
                    return glyph;
                } 
            }
            // Binary search on each glyph's anchor field cast to char, which finds the right glyph
            // only while the array is in ascending anchor order.
            for (int min = 0, max = glyphs.length-1; min <= max;)
            {
                final int current = ((min + max) >> 1);
                final char anchor = (char)glyphs[current].anchor;
                
                if (anchor < c)
                {
                    min = current + 1;
                }
                else if (anchor > c)
                {
                    max = current - 1;
                }
                else
                {
                    glyph = glyphs[current];
                    return glyph;
                }
            }
        }
        return glyph;
    }
    
    private void copyToCharBuffer(String text, int offset, int length)
    {
        ensureCharBuffer(length);        
        // Copies the range to index 0 of the shared buffer, so the helpers are called with offset
        // 0. String.getChars throws if the range falls outside the string.
        text.getChars(offset, offset+length, charBuffer, 0);        
    }

    private int getMinAscent(char[] text, int offset, int length)
    {
        Gob  glyph;
        int min2;
        int end;
        int min;
        
        if (glyphs != null)
        {
            end = offset + length;
            // Starts at Integer.MAX_VALUE so any found glyph lowers it; if no character has a
            // glyph, 0 is returned instead of that sentinel.
            min = Integer.MAX_VALUE;
            for (min2 = offset; min2 < end; min2++)
            {
                glyph = findGlyph(text[min2]);
                if (glyph != null && min > glyph.offsetY)
                {                  
                    min = glyph.offsetY;
                }
            }
            return (min != Integer.MAX_VALUE) ? min:0;
        }
        return 0;
    }

    private int getAscent()
    {
        int ascent;
        
        ascent = 0;
        
        if (glyphs != null)
        {
            // Glyph mode takes slot 1's frameDelay as the ascent. Otherwise the font's baseline is
            // used, and 0 when there is neither.
            ascent = glyphs[1].frameDelay;
        }
        else if (font != null) 
        {
            ascent = font.getBaseline();
        }
        return ascent;
    }

    public final void drawString(Graphics g, String text, int x, int y, int anchor)
    {
        int length;
        
        length = text.length();
        copyToCharBuffer(text, 0, length);
        drawChars(g, charBuffer, 0, length, x, y, anchor);
    }
    
    public final void drawSubstring(Graphics g, String text, int offset,
                                    int length, int x, int y, int anchor)
    {   
        copyToCharBuffer(text, offset, length);
        drawChars(g, charBuffer, 0, length, x, y, anchor);
    }

    public final void setGlyphs(Gob[] glyphs)
    {
        Gob glyph;
        short metrics;
        
        this.glyphs = glyphs;
        
        if(this.glyphs != null && glyphs[3].frameDelay == 255)
        {
            // A value of 255 in glyphs[3] marks the old data format. Convert
            // it in place: the running sum of the packed offsets becomes the
            // character code of each glyph.
            glyphs[3].frameDelay = 0;
            // The sum is a short, so it narrows as Java compound assignment does. Offsets 0 and 65
            // add 65, and a following glyph with 0 and 1 brings the sum to 66. Zeroing slot 3's
            // marker above keeps a second setGlyphs call on the same array from converting it
            // again.
            metrics = 0; 
            for (int i=0; i< glyphs.length; i++)
            {
                glyph = glyphs[i];
                metrics += (short)((glyph.offsetX << 8) + 
                                  (glyph.offsetY & 0xFF));
                // Now that we have calculated the metrics, change the glyphs
                // fields into a compacted format.
                glyph.offsetX = glyph.anchor;
                glyph.offsetY = glyph.rotation;
                glyph.anchor  = metrics;
            }
        }
    }
    
    public final boolean hasGlyphs()
    {
        return glyphs != null;
    }
    
    public final int charWidth(char ch)
    {
        // Writes the single character straight into the shared buffer rather than building a
        // String.
        ensureCharBuffer(1);
        charBuffer[0] = ch;
        return measureCharsWidth(charBuffer, 0, 1);
    }
    
    public final int kernedCharWidth(char ch)
    {
        ensureCharBuffer(1);
        charBuffer[0] = ch;
        return measureCharsKerned(charBuffer, 0, 1);
    }
        
    public final int getHeight()
    {
        // Glyph mode takes slot 0's frameDelay, font mode takes the font height, and 0 is returned
        // when neither exists.
        return glyphs != null ? glyphs[0].frameDelay:font != null ? font.getHeight():0;
    }
    
    public final int stringWidth(String text)
    {
        // Reads text.length() first, so a null text throws NullPointerException before any
        // measuring.
        return measureString(text, 0, text.length());
    }
}
