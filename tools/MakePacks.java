import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Makes the game's resource packs (src/main/res/raw) and the app icon: plain placeholder shapes,
 * glyph fonts drawn from DejaVu Sans Bold, the string table, gob sets, map data and short tones.
 * Run from the project folder: java -Djava.awt.headless=true tools/MakePacks.java
 */
public class MakePacks {
	static final String RAW = "src/main/res/raw/";
	static final String FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf";

	/** One resource of a pack: its VFSO type (-3 png, 1 wav, -1 other) and bytes. */
	record Res(int type, byte[] data) {
	}

	public static void main(String[] args) throws Exception {
		// FileOutputStream does not create folders, so they are made first. A missing font file
		// makes createFont throw before any pack is written.
		new File(RAW).mkdirs();
		Font font = Font.createFont(Font.TRUETYPE_FONT, new File(FONT)).deriveFont(14f);

		chunked(1, png(box(200, 100, 0x3366CC)), raw(strings()));
		chunked(2, png(box(200, 100, 0xCC6633)));
		chunked(3, png(box(320, 24, 0x404040)), png(box(16, 16, 0xFFD700)), png(box(320, 480, 0x2E4A2E)),
				png(box(200, 60, 0xE0A020)));
		// The 2 passed to glyphGobs, like the 1 in controlGobs, equals the zero-based position of
		// the image in the same pack. If a pack's resources are reordered, these numbers must move
		// with them.
		chunked(4, raw(glyphGobs(2, font, 0)), png(arrows()), png(glyphSheet(font, new int[] { 0xFFFFFF })));
		chunked(5, raw(glyphGobs(2, font, 0)), raw(glyphGobs(2, font, 1)),
				png(glyphSheet(font, new int[] { 0xA0C8FF, 0xFFE040 })));
		chunked(6, png(strip(new int[] { 62, 62, 62 }, 24, new int[] { 0xFFE060, 0xFFC020, 0xFFA000 })));
		chunked(7, wav(220, 0.4), wav(440, 0.6), wav(660, 0.3), wav(880, 0.3));
		chunked(8, png(strip(new int[] { 73, 73 }, 73, new int[] { 0xFF8000, 0xFF2000 })));
		chunked(9, png(box(240, 40, 0x506080)));
		chunked(10, png(softKeys(font)));
		chunked(19, png(critters(4, 48, 50, 0xFFD700)), png(critters(4, 79, 94, 0xC03030)), png(box(300, 40, 0x607080)),
				png(critters(3, 69, 74, 0x30A040)), png(box(320, 480, 0x87CEEB)), png(critters(4, 45, 48, 0x9040C0)),
				png(critters(3, 66, 103, 0x60C060)), png(box(8, 8, 0x808080)), png(box(320, 100, 0x202830)),
				png(box(200, 30, 0xFFF0A0)), png(box(320, 480, 0x1A2440)), png(box(64, 40, 0x806040)),
				png(critters(3, 77, 92, 0x902020)), new Res(-3, turretTiles()), png(critters(4, 46, 64, 0x30C0C0)));
		plain(20, mapData());
		chunked(21, raw(controlGobs()), png(controls(font)), png(box(8, 8, 0x808080)), png(box(8, 8, 0x808080)));
		new File("src/main/res/drawable").mkdirs();
		write("src/main/res/drawable/icon.png", png(box(48, 48, 0xC03030)).data);
	}

	// ---- packs

	/** Chunked pack N: part 0 holds the header and the VFSO index, resource i is part i + 1. */
	static void chunked(int pack, Res... res) throws IOException {
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(header);
		// The header holds a tag byte and a count, then all sizes before all types. The count is a
		// short, so more than 65535 resources would wrap.
		h.writeByte(0x41);
		h.writeShort(res.length);
		for (Res r : res) {
			h.writeInt(r.data.length);
		}
		for (Res r : res) {
			h.writeByte(r.type);
		}
		ByteArrayOutputStream index = new ByteArrayOutputStream();
		DataOutputStream x = new DataOutputStream(index);
		x.writeInt(0);
		x.writeInt(res.length);
		// Each index entry is 12 bytes. The short i + 1 is the part number, which also names the
		// file written next.
		for (int i = 0; i < res.length; i++) {
			x.writeByte(res[i].type);
			x.writeByte(0);
			x.writeShort(i + 1);
			x.writeInt(0);
			x.writeInt(0);
			write(RAW + "rp" + pack + "part" + (i + 1) + "." + ext(res[i].type), res[i].data);
		}
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		DataOutputStream f = new DataOutputStream(file);
		f.writeBytes("%RP%");
		f.writeShort(4);
		f.writeShort(2);
		chunk(f, "RPHe", header.toByteArray());
		chunk(f, "VFSO", index.toByteArray());
		write(RAW + "rp" + pack + "part0.rp", file.toByteArray());
	}

	static void chunk(DataOutputStream f, String id, byte[] data) throws IOException {
		// writeBytes keeps only the low byte of each char, so ids must be four ASCII characters.
		f.writeBytes(id);
		f.writeInt(data.length);
		f.writeInt(0);
		f.write(data);
	}

	/** Plain pack: header, then the data length and the resources back to back. */
	static void plain(int pack, byte[] data) throws IOException {
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		DataOutputStream f = new DataOutputStream(file);
		// This matches the RPHe header layout for one resource of type -1, followed by the data
		// length again and then the data.
		f.writeByte(0x41);
		f.writeShort(1);
		f.writeInt(data.length);
		f.writeByte(-1);
		f.writeInt(data.length);
		f.write(data);
		write(RAW + "rp" + pack + ".rp", file.toByteArray());
	}

	static String ext(int type) {
		return type == -3 ? "png" : type == 1 ? "wav" : "rp";
	}

	static Res raw(byte[] data) {
		return new Res(-1, data);
	}

	static void write(String path, byte[] data) throws IOException {
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(data);
		}
	}

	// ---- texts

	/** The string table 1025: what each entry is for, from its reader. */
	static byte[] strings() throws IOException {
		// An entry's number is its position in the table, so inserting or shifting texts moves
		// every later entry. Unset entries stay empty and are written with length 0.
		String[] s = new String[89];
		java.util.Arrays.fill(s, "");
		s[1] = "Back";
		s[2] = "Yes";
		s[3] = "No";
		s[6] = "Submit your score online?";
		s[7] = "Menu";
		s[8] = "Paused";
		s[9] = "Enable sound?";
		s[10] = "Sound: on";
		s[11] = "Sound: off";
		s[12] = "Reset scores";
		s[13] = "Reset the high score table?";
		s[14] = "Play";
		s[16] = "Help";
		s[17] = "About";
		s[18] = "High scores";
		s[19] = "More games";
		s[20] = "Exit";
		s[21] = "Resume";
		s[22] = "Quit";
		s[23] = "Exit the game?";
		s[27] = "Press the fire key to shoot.";
		s[29] = "Version ";
		s[30] = "A touch shooting game.";
		s[32] = "Submit";
		s[39] = "Open the game catalog?";
		s[40] = "Coins";
		s[41] = "Continue playing?";
		s[42] = "Quit to the main menu?";
		s[44] = "Local scores";
		s[46] = "OK";
		s[47] = "Online scores";
		s[48] = "Militants and civilians cross the valley on three roads. Fire the turret when a militant crosses "
				+ "the beam: each hit earns 100 coins. A civilian hit costs 50 coins, and five of them end the level. "
				+ "Hit the level's target of militants before the time runs out to go on; there are ten levels. "
				+ "The purple target gives 500 coins, the cyan one three more seconds and the gold one a wider aim. "
				+ "From level 4 on the aim sweeps across the roads: fire when it points at a militant. The coins and "
				+ "the level are saved as each level starts, so a game can be continued later. After a game, enter "
				+ "your name for the high score table and send it to the online table.";
		s[50] = "Tap the screen to start";
		s[54] = "Continue the saved game?";
		s[58] = "How to play";
		s[59] = "Militants are crossing the valley. Fire the turret when one crosses the beam, and spare the civilians.";
		s[60] = "Enter your name";
		s[61] = "Time is up!";
		s[62] = "Too many civilians hit!";
		s[63] = "Level cleared!";
		s[66] = "Well done! On to the next level.";
		s[67] = "All levels done!";
		s[68] = "Three civilians hit: two more and the level is lost.";
		s[69] = "Only three militants left!";
		s[70] = "15 seconds left!";
		s[71] = "Mission";
		s[72] = "How to play";
		s[73] = "Level";
		s[74] = "Time:";
		s[75] = "Target:";
		s[76] = "Hit the militants,";
		s[77] = "Bonus:";
		s[78] = "wider aim";
		s[79] = "spare the civilians.";
		s[80] = "OK";
		s[82] = "Tap the screen or press 5 to fire. Use the arrows or up and down to scroll.";
		s[84] = "+100";
		s[85] = "-50";
		s[86] = "+3 seconds";
		s[87] = "+500";
		s[88] = "Game over";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(s.length);
		for (String text : s) {
			byte[] utf = text.getBytes(StandardCharsets.UTF_8);
			// The length is the UTF-8 byte count, not the character count, and writeShort keeps
			// only 16 bits of it.
			out.writeShort(utf.length);
			out.write(utf);
		}
		return bytes.toByteArray();
	}

	// ---- gob sets

	/** A gob set: image index, version 7, all ten attributes as 16-bit columns. */
	static byte[] gobs(int image, int[][] rows) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(image);
		out.writeByte(7);
		// This is the byte count of what follows: 4 for the two shorts below, plus 20 per row (ten
		// shorts). For example, 95 glyphs give 4 + 1900 = 1904.
		out.writeShort(4 + 20 * rows.length);
		out.writeShort(0);
		out.writeShort(rows.length);
		// The data is written column by column, not row by row: every row's offsetX first, then
		// every offsetY, and so on.
		for (int column = 0; column < 10; column++) {
			for (int[] row : rows) {
				out.writeShort(row[column]);
			}
		}
		return bytes.toByteArray();
	}

	static final int FIRST = 32, LAST = 126, CELL_W = 18, CELL_H = 20, COLUMNS = 16;

	/**
	 * Glyph gobs of one colour band of a glyph sheet, sorted by character code (held in anchor):
	 * offsetX, offsetY, regionX, regionY, width, height, anchor, rotation, advance, frameDelay.
	 */
	static byte[] glyphGobs(int image, Font font, int band) throws IOException {
		FontMetrics m = metrics(font);
		// Each band has (126 - 32) / 16 + 1 = 6 rows of glyphs, so each band is 120 pixels high.
		int rows = (LAST - FIRST) / COLUMNS + 1;
		int[][] glyphs = new int[LAST - FIRST + 1][];
		for (int c = FIRST; c <= LAST; c++) {
			int i = c - FIRST;
			int advance = m.charWidth(c) + 1;
			// The band selects a block of six rows, so band 1 starts at y = 120 in a two-colour
			// sheet. These cells must match the ones glyphSheet draws.
			int x = (i % COLUMNS) * CELL_W, y = (band * rows + i / COLUMNS) * CELL_H;
			// The space gets width 1, since nothing visible is drawn for it. Other glyphs take the
			// advance plus one pixel for the outline, capped at the 18-pixel cell.
			int width = c == ' ' ? 1 : Math.min(advance + 1, CELL_W);
			glyphs[i] = new int[] { -1, -1, x, y, width, CELL_H, c, 0, advance, 0 };
		}
		// These overwrite the frameDelay column of the first three glyphs with font metrics, so
		// they must come after the loop that fills the rows.
		glyphs[0][9] = m.getHeight() + 2; // line height
		glyphs[1][9] = m.getAscent(); // ascent
		glyphs[2][9] = m.charWidth('?'); // advance of a missing character
		return gobs(image, glyphs);
	}

	/** The glyphs in white or the given colours, one band each, with a dark outline. */
	static BufferedImage glyphSheet(Font font, int[] colours) {
		int rows = (LAST - FIRST) / COLUMNS + 1;
		BufferedImage img = new BufferedImage(COLUMNS * CELL_W, rows * CELL_H * colours.length, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setFont(font);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		int ascent = g.getFontMetrics().getAscent();
		for (int band = 0; band < colours.length; band++) {
			for (int c = FIRST; c <= LAST; c++) {
				int i = c - FIRST;
				// The +1 keeps the outline drawn at offset -1 inside the cell. y is the baseline,
				// one ascent below the cell top.
				int x = (i % COLUMNS) * CELL_W + 1, y = (band * rows + i / COLUMNS) * CELL_H + 1 + ascent;
				String ch = String.valueOf((char) c);
				g.setColor(Color.BLACK);
				// The nine offset black draws, centre included, form the outline. The coloured
				// draw must come last so it sits on top.
				for (int dx = -1; dx <= 1; dx++) {
					for (int dy = -1; dy <= 1; dy++) {
						g.drawString(ch, x + dx, y + dy);
					}
				}
				g.setColor(new Color(colours[band]));
				g.drawString(ch, x, y);
			}
		}
		return img;
	}

	static FontMetrics metrics(Font font) {
		Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
		return g.getFontMetrics(font);
	}

	/** Control sprites 21504: seven 40 x 40 cells; [2] is the touch box, [6] the pause button. */
	static byte[] controlGobs() throws IOException {
		int[][] rows = new int[7][];
		for (int i = 0; i < 7; i++) {
			// regionX = i × 40 matches the seven 40-pixel cells that controls draws across its
			// 280-pixel width.
			rows[i] = new int[] { 0, 0, i * 40, 0, 40, 40, 0, 0, 0, 0 };
		}
		return gobs(1, rows);
	}

	static BufferedImage controls(Font font) {
		int[] colours = { 0x4060C0, 0x4060C0, 0x40A060, 0x606060, 0xC08040, 0xC04040, 0x303040 };
		BufferedImage img = new BufferedImage(280, 40, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		for (int i = 0; i < colours.length; i++) {
			g.setColor(new Color(colours[i]));
			g.fillRoundRect(i * 40, 0, 40, 40, 10, 10);
		}
		// Cell 6, at x 240, carries the pause label.
		label(g, font.deriveFont(11f), "Pause", 240, 0, 40, 40, Color.WHITE);
		return img;
	}

	// ---- pictures

	static Res png(BufferedImage img) throws IOException {
		return new Res(-3, encodePng(img, null));
	}

	static BufferedImage box(int w, int h, int rgb) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, w, h);
		return img;
	}

	/** Frames side by side, one solid rounded shape each. */
	static BufferedImage strip(int[] widths, int h, int[] colours) {
		int w = 0;
		for (int fw : widths) {
			w += fw;
		}
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		// Each frame is inset 2 pixels on every side. colours needs at least one entry per width.
		for (int i = 0, x = 0; i < widths.length; x += widths[i++]) {
			g.setColor(new Color(colours[i]));
			g.fillRoundRect(x + 2, 2, widths[i] - 4, h - 4, 12, 12);
		}
		return img;
	}

	/** A critter strip: frames of one colour, each a little lighter, so the animation shows. */
	static BufferedImage critters(int frames, int w, int h, int rgb) {
		int[] widths = new int[frames], colours = new int[frames];
		for (int i = 0; i < frames; i++) {
			widths[i] = w;
			// Odd frames are brighter. The mask drops the alpha byte that getRGB adds.
			colours[i] = i % 2 == 0 ? rgb : new Color(rgb).brighter().getRGB() & 0xFFFFFF;
		}
		return strip(widths, h, colours);
	}

	/** Up and down arrows, side by side. */
	static BufferedImage arrows() {
		BufferedImage img = new BufferedImage(40, 14, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillPolygon(new int[] { 2, 10, 18 }, new int[] { 13, 1, 13 }, 3);
		g.fillPolygon(new int[] { 22, 30, 38 }, new int[] { 1, 13, 1 }, 3);
		return img;
	}

	/**
	 * Soft-key sheet 10240, as Layout cuts it: two 50 x 32 key backgrounds on top, then 44 x 20
	 * label frames No, Back, Menu and OK.
	 */
	static BufferedImage softKeys(Font font) {
		BufferedImage img = new BufferedImage(176, 52, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0x304070));
		g.fillRect(0, 0, 50, 32);
		g.setColor(new Color(0x703040));
		g.fillRect(50, 0, 50, 32);
		String[] words = { "No", "Back", "Menu", "OK" };
		int[] colours = { 0xB03030, 0x505050, 0x3050B0, 0x30A040 };
		for (int i = 0; i < words.length; i++) {
			g.setColor(new Color(colours[i]));
			g.fillRect(i * 44, 32, 44, 20);
			label(g, font.deriveFont(12f), words[i], i * 44, 32, 44, 20, Color.WHITE);
		}
		return img;
	}

	static void label(Graphics2D g, Font font, String word, int x, int y, int w, int h, Color colour) {
		g.setFont(font);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		FontMetrics m = g.getFontMetrics();
		g.setColor(colour);
		// The text is centred horizontally by its width, and vertically by splitting the spare
		// height evenly, then adding the ascent to reach the baseline.
		g.drawString(word, x + (w - m.stringWidth(word)) / 2, y + (h - m.getHeight()) / 2 + m.getAscent());
	}

	/** Turret tiles 19469, an indexed PNG: the base (0, 0, 56, 24) and the barrel (56, 0, 16, 40). */
	static byte[] turretTiles() throws IOException {
		BufferedImage img = new BufferedImage(72, 40, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0x707880));
		g.fillRect(0, 0, 72, 40);
		g.setColor(new Color(0x303840));
		g.fillRect(56, 0, 16, 40);
		// The image holds only these two colours, so every pixel finds its palette entry.
		return encodePng(img, new int[] { 0x707880, 0x303840 });
	}

	/** Turret animation 20480 (little-endian): two rectangles, two frames of base and barrel. */
	static byte[] mapData() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(1);
		// The values are little-endian shorts. 2 × 8 = 16 equals the bytes of the two rectangles
		// that follow (two × four shorts). Those rectangles are the base and barrel regions of the
		// turret tiles.
		le(out, 2 * 8, 0, 0, 56, 24, 56, 0, 16, 40);
		le(out, 1, 2, 0, 0);
		// There are two frames, with barrelY 14 and then 10.
		for (int barrelY = 14; barrelY >= 10; barrelY -= 4) {
			le(out, 2, 157, 0, 0, 0);
			le(out, 48, 0, 0);
			out.write(0);
			out.write(0);
			le(out, 68, barrelY, 1);
			out.write(0);
			out.write(0);
		}
		return out.toByteArray();
	}

	static void le(ByteArrayOutputStream out, int... shorts) {
		// The low byte is written first. Values above 65535 lose their high bits, and negative
		// values are stored in two's complement.
		for (int s : shorts) {
			out.write(s & 255);
			out.write(s >> 8 & 255);
		}
	}

	// ---- PNG and WAV

	/** An 8-bit non-interlaced PNG: RGBA, or indexed with the given palette. */
	static byte[] encodePng(BufferedImage img, int[] palette) throws IOException {
		int w = img.getWidth(), h = img.getHeight(), bpp = palette == null ? 4 : 1;
		byte[] raw = new byte[h * (1 + w * bpp)];
		for (int y = 0, p = 0; y < h; y++) {
			// Each scanline starts with filter type 0. The buffer is h × (1 + w × bpp) bytes, e.g.
			// 40 × 73 = 2920 for the 72 × 40 indexed turret tiles.
			raw[p++] = 0;
			for (int x = 0; x < w; x++) {
				int argb = img.getRGB(x, y);
				if (palette != null) {
					for (int i = 0; i < palette.length; i++) {
						// A pixel that matches no palette entry keeps index 0 from the zeroed
						// array, so it shows in the first palette colour. When palette entries
						// repeat, the last match wins.
						if ((argb & 0xFFFFFF) == palette[i]) {
							raw[p] = (byte) i;
						}
					}
					p++;
				} else {
					// getRGB returns ARGB, but PNG colour type 6 wants R, G, B, A, so alpha moves
					// to the end.
					raw[p++] = (byte) (argb >> 16);
					raw[p++] = (byte) (argb >> 8);
					raw[p++] = (byte) argb;
					raw[p++] = (byte) (argb >>> 24);
				}
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeLong(0x89504E470D0A1A0AL);
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream i = new DataOutputStream(ihdr);
		i.writeInt(w);
		i.writeInt(h);
		// These bytes are bit depth 8, colour type 6 (RGBA) or 3 (indexed), then compression,
		// filter and interlace method 0.
		i.write(new byte[] { 8, (byte) (palette == null ? 6 : 3), 0, 0, 0 });
		pngChunk(out, "IHDR", ihdr.toByteArray());
		if (palette != null) {
			byte[] plte = new byte[palette.length * 3];
			for (int k = 0; k < palette.length; k++) {
				plte[k * 3] = (byte) (palette[k] >> 16);
				plte[k * 3 + 1] = (byte) (palette[k] >> 8);
				plte[k * 3 + 2] = (byte) palette[k];
			}
			pngChunk(out, "PLTE", plte);
		}
		// Deflater's default output is a zlib stream, which is the form IDAT needs. The loop
		// drains it in 8 KB steps until it reports finished.
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!deflater.finished()) {
			idat.write(buf, 0, deflater.deflate(buf));
		}
		pngChunk(out, "IDAT", idat.toByteArray());
		pngChunk(out, "IEND", new byte[0]);
		return bytes.toByteArray();
	}

	static void pngChunk(DataOutputStream out, String type, byte[] data) throws IOException {
		out.writeInt(data.length);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(t);
		out.write(data);
		// The CRC covers the chunk type and data, not the length. The cast keeps its low 32 bits.
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeInt((int) crc.getValue());
	}

	/** A plain tone: 8 kHz, 16-bit mono PCM. */
	static Res wav(int hz, double seconds) throws IOException {
		// The cast truncates toward zero, so 0.4 s gives 3200 samples.
		int samples = (int) (8000 * seconds);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeBytes("RIFF");
		// WAV fields are little-endian while DataOutputStream writes big-endian, hence
		// reverseBytes. The 36 covers "WAVE", the 24-byte fmt chunk and the 8-byte data header.
		// For a 0.4 s tone the value is 36 + 6400 = 6436.
		out.writeInt(Integer.reverseBytes(36 + samples * 2));
		out.writeBytes("WAVEfmt ");
		out.writeInt(Integer.reverseBytes(16));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeInt(Integer.reverseBytes(8000));
		out.writeInt(Integer.reverseBytes(16000));
		out.writeShort(Short.reverseBytes((short) 2));
		out.writeShort(Short.reverseBytes((short) 16));
		out.writeBytes("data");
		out.writeInt(Integer.reverseBytes(samples * 2));
		for (int n = 0; n < samples; n++) {
			// An amplitude of 8000 stays well inside the 16-bit range. Every tone used here is
			// below 4000 Hz, half the 8 kHz rate.
			out.writeShort(Short.reverseBytes((short) (8000 * Math.sin(2 * Math.PI * hz * n / 8000))));
		}
		return new Res(1, bytes.toByteArray());
	}
}
