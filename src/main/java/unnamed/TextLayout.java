/*
 * Word-wraps a string to a pixel width and draws it line by line. layout scans the text twice with
 * the font's character widths, breaking at newlines, at the width limit, or at the last space, '@'
 * or '-' that fits. It stores each line as a start and length pair. draw renders only the lines
 * inside the clip. The constructor calls reset, so getLineCount is 0 before the first layout.
 */
package unnamed;

public final class TextLayout {

	private static final char[] breakChars = new char[] { ' ', '@', '-' };

	private TextRenderer font;

	private int fontHeight;

	private int leading;

	private String text;

	public int maxWidth;

	/**
	 * Pairs of start index and length, one pair per line.
	 */
	private short[] lineOffsets;

	private char[] breakSet;

	private int alpha = 255;

	private static void applyAlpha(Gob[] glyphs, int alpha) {
		Gob.replaceWithCopies(glyphs);
		for (int i = 0; i < glyphs.length; i++) {
			glyphs[i].setTransform(alpha);
		}
	}

	public final int layout(TextRenderer font, String text, int maxWidth) {
		this.text = text;
		this.maxWidth = maxWidth;

		int textLength = text.length();
		this.font = font;

		this.fontHeight = this.font.getHeight();

		/**
		 * Ищем границы строк.
		 */
		int strPos = 0;
		boolean wordFitInCurrentLine = false;
		short[] firstPass = null;
		// the first pass counts the lines, the second one fills the offsets
		for (int k = 0; k < 2; k++) {
			int index = 0;
			strPos = 0;
			while (strPos < textLength) {
				wordFitInCurrentLine = false;
				int deltaPos = 1;
				int curX = 0;
				int lastPos = strPos;
				while ((curX <= maxWidth) && (strPos < textLength)) {
					char curChar = text.charAt(strPos);

					// One space at a line start is dropped by moving both lastPos and strPos past
					// it.
					if (lastPos == strPos) {
						if (curChar == ' ') {
							// skip space symbols at line start
							lastPos++;
							strPos++;
							if (strPos < textLength) {
								curChar = text.charAt(strPos);
							} else {
								break;
							}
						}
					}

					// A newline or a "\r\n" pair ends the line without being part of it. deltaPos
					// 2 then skips both characters of the pair.
					if ((curChar == '\n') || (curChar == '\r')) {
						if (curChar == '\r') {
							if ((strPos + 1 < textLength)
									&& (text.charAt(strPos + 1) == '\n')) {
								deltaPos = 2;
							}
						}
						wordFitInCurrentLine = true;
						break;
					}
					int width = this.font.charWidth(curChar);
					// A single character wider than maxWidth still takes a line of its own, so
					// strPos always moves.
					if (curX + width > maxWidth && strPos > lastPos) {
						break;
					} else {
						curX += width;
						strPos++;
					}
				}

				// Example: maxWidth 30, 10-pixel characters and "ab cd" stop the scan before 'c'
				// at index 3. With the space at 2 found as the break, the line is (0, 2), the
				// space is skipped, and "cd" becomes (3, 2).
				if ((!wordFitInCurrentLine) && (strPos < textLength)) {
					/**
					 * Пытаемся найти место разрыва.
					 */
					int maxPos = -1;
					int len = this.breakSet.length;
					for (int ii = 0; ii < len; ii++) {
						char ch = this.breakSet[ii];
						int pos = StringUtil.lastIndexOf(text, ch, lastPos + 1,
								strPos);
						if (maxPos < pos) {
							// A hyphen followed by a digit, as in "-5", is not used as a break.
							if (ch == '-') {
								if ((pos + 1 >= textLength)
										|| (!Character.isDigit(text
												.charAt(pos + 1)))) {
									maxPos = pos;
								}
							} else {
								maxPos = pos;
							}
						}
					}

					if ((maxPos != -1) && (maxPos > lastPos)
							&& (maxPos < strPos)) {
						char ch = text.charAt(maxPos);
						// A space break leaves the space out of the line and marks it for
						// skipping. An '@' or '-' stays at the end of the line.
						if (ch == ' ') {
							strPos = maxPos;
							wordFitInCurrentLine = true;
						} else {
							strPos = maxPos + 1;
						}
					}
				}
				if (firstPass != null) {
					firstPass[index] = (short) lastPos;
					firstPass[(index + 1)] = ((short) (strPos - lastPos));
				}
				index += 2;
				// a line break or a breaking space is skipped after the line
				if (!wordFitInCurrentLine) {
					deltaPos = 0;
				}
				strPos += deltaPos;
			}
			if (firstPass == null) {
				firstPass = new short[index];
			}
		}
		this.lineOffsets = firstPass;
		return getLineCount();
	}

	public final void draw(Graphics g, int anchorX, int anchorY, int anchor) {
		if (this.text == null) {
			return;
		}
		if ((this.font.hasGlyphs()) && (this.alpha != 255)) {
			applyAlpha(this.font.glyphs, this.alpha);
		}

		// (anchor & 1) shifts x by half of maxWidth, for example +50 for maxWidth 100. (anchor &
		// 8) shifts it by all of maxWidth.
		if ((anchor & 0x1) == 1) {
			anchorX += (this.maxWidth >> 1);
		} else if ((anchor & 0x8) == 8) {
			anchorX += this.maxWidth;
		}

		int top = g.getClipY();
		int clipHeight = g.getClipHeight();
		int step = getLineHeight();
		int bottom = top + clipHeight;
		int i = 0;
		// Lines wholly above the clip are skipped: top 100, anchorY 20 and step 15 give i 5, so
		// drawing starts at y 95.
		if (anchorY < top) {
			i = (top - anchorY) / step;
			anchorY += i * step;
		}

		int offsetsLength = this.lineOffsets.length;

		for (int index = i * 2; index < offsetsLength; index += 2) {
			if (anchorY > bottom) {
				break;
			}
			short pos = this.lineOffsets[index];
			short len = this.lineOffsets[(index + 1)];
			// An empty line, such as one between two newlines, draws nothing but still takes a
			// line of height.
			if (len > 0) {
				this.font.drawSubstring(g, this.text, pos, len, anchorX,
						anchorY, anchor);
			}
			anchorY += step;
		}
	}

	public final int getHeight() {
		// Leading is 0 after reset, so 3 lines of a 12-pixel font give 36.
		return getLineHeight() * getLineCount();
	}

	public final int getLineCount() {
		return this.lineOffsets.length >> 1;
	}

	public final int getLineHeight() {
		return this.fontHeight + this.leading;
	}

	public final void reset() {
		this.text = null;

		this.leading = 0;
		this.fontHeight = 0;
		this.maxWidth = 0;

		this.font = null;
		this.lineOffsets = new short[0];
		this.breakSet = breakChars;
	}

	public TextLayout(GameEngine renderer) {
		reset();
	}
}
