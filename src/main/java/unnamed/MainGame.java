/*
 * Keeps game-wide screen, mode and resource state in static fields, draws the two bottom soft-key
 * corners, and loads shared resources. drawSoftKeys reads screenWidth, screenHeight, the Layout
 * tables and softKeyBackground, which initResources loads, and it records the keys it drew in
 * lastSoftKeyLeft and lastSoftKeyRight. initResources in turn uses screenWidth and screenHeight to
 * size the screen buffer.
 */
package unnamed;

import main.GameMIDlet;

public final class MainGame {
    public static int soundItem;
    public static byte holdFlag;
    public static int levelStartCoins;
    public static int connectionStep;
    public static HighScoreScreen highScoreScreen;
    public static short screenWidth;
    public static short screenHeight;
    public static byte stateFlag;
    public ScoreboardClient scoreboard;
    /**
     * Taken from GameView.instance2 when the object is made, so a later change to that static
     * field does not reach this one.
     */
    public GameView view = GameView.instance2;
    public static byte pressFlag;
    public static GameImage softKeyImage;
    public static GameImage softKeyBackground;
    public static FrameTimer frameTimer;
    public static byte repeatFlag;
    public static byte screenFlagA = 0;
    public static byte continueLevel = 1;
    public static byte screenFlagC = 0;
    public static int continueCoins = 0;
    public static int lastSoftKeyRight;
    public static int lastSoftKeyLeft;
    public static int menuType;
    public static byte modeFlag;
    public static RegionDrawer screenBuffer;
    public static int loadStep;
    public static int screenId;
    public static byte currentMode;
    public static byte fontHeight;
    public static byte defaultIndex;
    public static byte lastLevel;
    public static SavedGame platform = new SavedGame();

    static {
        // Created only for its side effects.
        new XorShiftRandom();
    }

    /**
     * When GameMIDlet.running is true, the two key arguments are swapped, so the second one goes
     * to the left corner. Each key with a string draws a corner background and then, for a few
     * known English labels, one strip of softKeyBackground: the clip opens a window
     * levelOffsets[i] wide and asciiSpace tall, and the image is drawn shifted levelThresholds[i]
     * left and asciiDot up, so only that strip of the image shows.
     */
    public static void drawSoftKeys(int leftKey, int secondKey, Graphics painter) {
        int rightKey;
        if (GameMIDlet.running) {
            rightKey = leftKey;
            leftKey = secondKey;
        } else {
            rightKey = secondKey;
        }

        GameView.textRenderer.setGlyphs(GameView.mainFont);
        String label;
        // A key of -1, or one with no string, skips the left corner entirely.
        if (leftKey != -1 && GameView.stringTable.getString(leftKey) != null) {
            label = GameView.stringTable.getString(leftKey);
            GameView.textRenderer.stringWidth(label);

            // Limits the corner background to an asciiUnderscore by asciiDot rectangle at the
            // bottom left.
            painter.setClip(0, screenHeight - Layout.asciiDot, Layout.asciiUnderscore, Layout.asciiDot);

            GameEngine.drawImageAnchored(painter, softKeyBackground, 0, screenHeight - Layout.asciiDot, 20);
            // The clip is reset to the full screen after every clipped draw so that later drawing
            // is not cut off.
            painter.setClip(0, 0, screenWidth, screenHeight);
            // With the keys swapped, the left corner serves the No, Back and Menu strips;
            // otherwise it serves the confirming labels, inset 20 from the left edge.
            if (GameMIDlet.running) {
                if (label.equals("No")) {
                    painter.setClip(0, screenHeight - Layout.asciiSpace, Layout.levelOffsets[Layout.frameJump], Layout.asciiSpace);
                    GameEngine.drawImageAnchored(painter, softKeyBackground, 0 - Layout.levelThresholds[Layout.frameJump], screenHeight - Layout.asciiSpace - Layout.asciiDot, 20);
                }

                if (label.equals("Back")) {
                    painter.setClip(0, screenHeight - Layout.asciiSpace, Layout.levelOffsets[Layout.frameFall], Layout.asciiSpace);
                    GameEngine.drawImageAnchored(painter, softKeyBackground, 0 - Layout.levelThresholds[Layout.frameFall], screenHeight - Layout.asciiSpace - Layout.asciiDot, 20);
                }

                if (label.equals("Menu")) {
                    painter.setClip(0, screenHeight - Layout.asciiSpace, Layout.levelOffsets[Layout.frameRun], Layout.asciiSpace);
                    GameEngine.drawImageAnchored(painter, softKeyBackground, 0 - Layout.levelThresholds[Layout.frameRun], screenHeight - Layout.asciiSpace - Layout.asciiDot, 20);
                }
            } else if (label.equals("Yes") || label.equals("Select") || label.equals("OK") || label.equals("Submit") || label.equals("Save")) {
                painter.setClip(20, screenHeight - Layout.asciiSpace, Layout.levelOffsets[Layout.frameIdle], Layout.asciiSpace);
                GameEngine.drawImageAnchored(painter, softKeyBackground, 20 - Layout.levelThresholds[Layout.frameIdle], screenHeight - Layout.asciiSpace - Layout.asciiDot, 20);
            }

            painter.setClip(0, 0, screenWidth, screenHeight);
        }

        if (rightKey != -1 && GameView.stringTable.getString(rightKey) != null) {
            label = GameView.stringTable.getString(rightKey);
            GameView.textRenderer.stringWidth(label);

            // Same corner box mirrored to the right; the image is drawn one asciiUnderscore
            // further left than the clip, so columns asciiUnderscore to twice that show here
            // instead of the first ones.
            painter.setClip(screenWidth - Layout.asciiUnderscore, screenHeight - Layout.asciiDot, Layout.asciiUnderscore, Layout.asciiDot);

            GameEngine.drawImageAnchored(painter, softKeyBackground, screenWidth - Layout.asciiUnderscore * 2, screenHeight - Layout.asciiDot, 20);
            painter.setClip(0, 0, screenWidth, screenHeight);
            // The roles flip here: the confirming labels sit flush right when running, and
            // otherwise No, Back and Menu sit inset 20 from the right edge.
            if (GameMIDlet.running) {
                if (label.equals("Yes") || label.equals("Select") || label.equals("OK") || label.equals("Submit") || label.equals("Save")) {
                    painter.setClip(screenWidth - Layout.levelOffsets[Layout.frameIdle], screenHeight - Layout.asciiSpace, Layout.levelOffsets[Layout.frameIdle], Layout.asciiSpace);
                    GameEngine.drawImageAnchored(painter, softKeyBackground, screenWidth - Layout.levelOffsets[Layout.frameIdle] - Layout.levelThresholds[Layout.frameIdle], screenHeight - Layout.asciiSpace - Layout.asciiDot, 20);
                }
            } else {
                if (label.equals("No")) {
                    painter.setClip(screenWidth - Layout.levelOffsets[Layout.frameJump] - 20, screenHeight - Layout.asciiSpace, Layout.levelOffsets[Layout.frameJump], Layout.asciiSpace);
                    GameEngine.drawImageAnchored(painter, softKeyBackground, screenWidth - Layout.levelOffsets[Layout.frameJump] - Layout.levelThresholds[Layout.frameJump] - 20, screenHeight - Layout.asciiSpace - Layout.asciiDot, 20);
                }

                if (label.equals("Back")) {
                    painter.setClip(screenWidth - Layout.levelOffsets[Layout.frameFall] - 20, screenHeight - Layout.asciiSpace, Layout.levelOffsets[Layout.frameFall], Layout.asciiSpace);
                    GameEngine.drawImageAnchored(painter, softKeyBackground, screenWidth - Layout.levelOffsets[Layout.frameFall] - Layout.levelThresholds[Layout.frameFall] - 20, screenHeight - Layout.asciiSpace - Layout.asciiDot, 20);
                }

                if (label.equals("Menu")) {
                    painter.setClip(screenWidth - Layout.levelOffsets[Layout.frameRun] - 20, screenHeight - Layout.asciiSpace, Layout.levelOffsets[Layout.frameRun], Layout.asciiSpace);
                    GameEngine.drawImageAnchored(painter, softKeyBackground, screenWidth - Layout.levelOffsets[Layout.frameRun] - Layout.levelThresholds[Layout.frameRun] - 20, screenHeight - Layout.asciiSpace - Layout.asciiDot, 20);
                }
            }

            painter.setClip(0, 0, screenWidth, screenHeight);
        }

        // Stores the keys after any swap, so these hold the left and right corner keys as drawn,
        // including -1.
        lastSoftKeyLeft = leftKey;
        lastSoftKeyRight = rightKey;
    }

    /**
     * Loads the string table, shared screens and images. Images and the high score screen are made
     * only once and kept across calls; the timer, scoreboard client and screen buffer are made anew
     * each time.
     */
    public final void initResources() {
        frameTimer = new FrameTimer();
        // Loads resource 1025 both as the shared string table and into the view's text resources.
        GameView.stringTable = Resources.openSized(1025);
        this.view.loadTextResource(1025);
        if (highScoreScreen == null) {
            highScoreScreen = new HighScoreScreen(this.view, this);
        }

        this.scoreboard = new ScoreboardClient(this);
        if (softKeyImage == null) {
            softKeyImage = Resources.getImage(4097);
        }

        if (softKeyBackground == null) {
            softKeyBackground = Resources.getImage(10240);
        }

        new DataReader();

        // Sized from screenWidth and screenHeight as they stand now, so both must be set before
        // this call.
        screenBuffer = new RegionDrawer(screenWidth, screenHeight);

        // Runs last, after every Resources load in this method.
        Resources.releaseResources();
    }
}
