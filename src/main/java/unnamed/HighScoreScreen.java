package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import main.GameMIDlet;

/**
 * Name entry after a game (screen 9, multi-tap on the keypad, '#' confirms) and the score tables:
 * the local one of five names and scores, kept in the "sliders" record store that SliderStore
 * reads, and the online one that ScoreboardClient fetches into onlineTable.
 */
public final class HighScoreScreen {
	public static int maxNameLength = 8;
	/**
	 * Parallel to padKeys: entry i gives the letters of key i. Both need the same length, since
	 * paint walks padKeys and indexes this array.
	 */
	private static final String[] padLetters = { "", "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ", "", "OK" };
	private static final String[] padKeys = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "#" };
	public String name = "";
	public int coins;
	/** Set when '#' confirms the name; the next update stores it. */
	public boolean inputActive;
	/** The online table as fetched, one "name TAB score" row each, best first. */
	public String[] onlineTable = new String[0];
	private final TextEntry entry;
	private String[] names;
	private int[] values;

	/**
	 * names and values are SliderStore's own arrays, so changes here show in that instance too.
	 * When the store can't be read, empty five-slot tables are used.
	 */
	public HighScoreScreen(GameView view, MainGame game) {
		this.entry = new TextEntry(view);
		try {
			SliderStore store = SliderStore.getInstance(GameMIDlet.getInstance());
			this.names = store.names;
			this.values = store.values;
		} catch (Exception e) {
			this.names = new String[5];
			this.values = new int[5];
		}
	}

	/** Starts the name entry for a finished game's score. */
	public final void submitResult(int score) {
		this.coins = score;
		this.name = "";
		this.inputActive = false;
		this.entry.beginEdit("");
	}

	/** A key of the name entry: '0'-'9' type letters, '#' confirms (inputActive is set). */
	public final void sendKey(int key) {
		// '#' never goes to the text entry, so it never becomes part of the name.
		if (key != '#') {
			this.entry.handleKeyPress(key);
		}
	}

	/**
	 * Takes the typed letters; once confirmed, puts the name and score in the local table, saves
	 * it and moves on to the "submit online?" question (12), or to the table (39).
	 */
	public final void update() {
		// Keys are only read on the name entry screen.
		if (MainGame.screenId != 9) {
			return;
		}
		// Pending key presses go in first so that name holds the latest letter.
		this.entry.processPending();
		this.name = this.entry.text;
		if (this.inputActive) {
			this.inputActive = false;
			// An empty name keeps the entry open. The confirm is used up, so a second '#' is
			// needed.
			if (this.name.length() > 0) {
				this.entry.endEdit(false);
				addScore(this.name, this.coins);
				shutdown();
				// The string compare is null-safe: a missing setting goes to the table (39).
				MainGame.screenId = "true".equals(GameMIDlet.leaderBoardEnabled) ? 12 : 39;
			}
		}
	}

	/**
	 * Inserts above the first empty slot or the first lower score, and the last entry drops off.
	 * Ties go below the older score. Example: {50, 40, 30, 20, 10} with 35 gives {50, 40, 35, 30,
	 * 20}. A score not above five full slots is not kept.
	 */
	private void addScore(String newName, int score) {
		for (int i = 0; i < this.names.length; i++) {
			if (this.names[i] == null || score > this.values[i]) {
				// Copies from the end backwards so no entry is overwritten before it moves.
				for (int j = this.names.length - 1; j > i; j--) {
					this.names[j] = this.names[j - 1];
					this.values[j] = this.values[j - 1];
				}
				this.names[i] = newName;
				this.values[i] = score;
				return;
			}
		}
	}

	/** Screen 9: the name and the keypad, the key held down told apart; screen 39: the table. */
	public final void paint(Graphics g) {
		if (MainGame.screenId == 39) {
			paintScreen(g, 6);
			return;
		}
		clear(g, 60);
		g.setColor(0x404040);
		g.fillRoundRect(20, 40, MainGame.screenWidth - 40, MainGame.fontHeight + 12, GameConfig.nameLengthLimit, GameConfig.nameLengthLimit);
		GameView.textRenderer.setGlyphs(GameView.mainFont);
		GameView.textRenderer.drawString(g, this.name + "_", MainGame.screenWidth >> 1, 46, 17);
		GameView.textRenderer.drawString(g, "" + this.coins, MainGame.screenWidth >> 1, 80 + MainGame.fontHeight, 17);
		for (int i = 0; i < padKeys.length; i++) {
			// Assumes the pad buttons have consecutive ids from btnPad1, in padKeys order.
			int button = GameView.btnPad1 + i;
			int x = GameView.buttonX[button];
			int y = GameView.buttonY[button];
			g.setColor(GameView.buttonHeld && GameView.pressedButton == button ? 0xFFC000 : 0x2050A0);
			g.fillRoundRect(x, y, GameView.buttonWidth, GameView.buttonHeight, GameConfig.nameLengthLimit, GameConfig.nameLengthLimit);
			GameView.textRenderer.setGlyphs(GameView.mainFont);
			GameView.textRenderer.drawString(g, padKeys[i], x + (GameView.buttonWidth >> 1), y + 4, 17);
			GameView.textRenderer.setGlyphs(GameView.menuFont);
			GameView.textRenderer.drawString(g, padLetters[i], x + (GameView.buttonWidth >> 1), y + GameView.buttonHeight - 18, 17);
		}
		MainGame.drawSoftKeys(-1, 1, g);
	}

	/** Screen 11: the online table after a submit. */
	public final void render(Graphics g, int screen) {
		// The screen argument is ignored; this always draws the online table.
		paintScreen(g, 7);
	}

	/** 6: the local table; 7: the online table, or the connection error. */
	public final void paintScreen(Graphics g, int screen) {
		clear(g, screen == 6 ? 44 : 47);
		String[] rows = this.onlineTable;
		if (screen == 6) {
			rows = new String[this.names.length];
			// Stops at the first empty slot and leaves the rest of rows null; the draw loop below
			// stops there too.
			for (int i = 0; i < rows.length && this.names[i] != null; i++) {
				rows[i] = this.names[i] + "\t" + this.values[i];
			}
		}
		GameView.textRenderer.setGlyphs(GameView.mainFont);
		int y = 50;
		for (int i = 0; i < rows.length && rows[i] != null; i++, y += MainGame.fontHeight + 6) {
			// Every row needs a tab: without one indexOf gives -1 and substring throws.
			int tab = rows[i].indexOf('\t');
			// Anchors follow the MIDP values: 17 is top centre, 20 top left, 24 top right.
			GameView.textRenderer.drawString(g, (i + 1) + ". " + rows[i].substring(0, tab), 20, y, 20);
			GameView.textRenderer.drawString(g, rows[i].substring(tab + 1), MainGame.screenWidth - 20, y, 24);
		}
		if (screen != 6 && ScoreboardClient.resultMessage.equals("Connection Error.")) {
			GameView.textRenderer.drawString(g, ScoreboardClient.resultMessage, MainGame.screenWidth >> 1, y + 10, 17);
		}
		MainGame.drawSoftKeys(-1, 1, g);
	}

	private static void clear(Graphics g, int title) {
		g.setClip(0, 0, MainGame.screenWidth, MainGame.screenHeight);
		g.setColor(0x191919);
		g.fillRect(0, 0, MainGame.screenWidth, MainGame.screenHeight);
		GameView.textRenderer.setGlyphs(GameView.mainFont);
		GameView.textRenderer.drawString(g, GameView.stringTable.getString(title), MainGame.screenWidth >> 1, 14, 17);
	}

	/** Leaves the name entry. */
	public final void reset() {
		this.name = "";
		this.inputActive = false;
		this.entry.endEdit(false);
	}

	/** Wipes the local table. */
	public final void clearState() {
		for (int i = 0; i < this.names.length; i++) {
			this.names[i] = null;
			this.values[i] = 0;
		}
	}

	/** Saves the local table in the layout SliderStore reads. */
	public final void shutdown() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			int count = 0;
			// Slots fill from the top, so the first null ends the table.
			while (count < this.names.length && this.names[count] != null) {
				count++;
			}
			// Layout: two zero ints, the count, then for each row the name and the score as UTF
			// text.
			out.writeInt(0);
			out.writeInt(0);
			out.writeInt(count);
			for (int i = 0; i < count; i++) {
				out.writeUTF(this.names[i]);
				out.writeUTF("" + this.values[i]);
			}
		} catch (IOException e) {
		}
		SavedGame.writeRecord("sliders", bytes.toByteArray());
	}

	/** Whether the local table holds a score. */
	public final boolean isActive() {
		// Slot 0 is filled first, so it tells whether any score exists.
		return this.names[0] != null;
	}
}
