/*
 * Word-wrapped text box that shows a fixed number of lines and scrolls by whole lines. setText
 * sets the width, lays out the text and decides whether scrolling is possible. scroll moves a
 * non-positive offset and updates the up and down flags. paint draws the layout shifted by that
 * offset inside a clip, with optional arrows, and records the arrow button positions in GameView.
 */
package unnamed;

public final class ScrollingText {
    private TextLayout layout;
    public boolean canScrollDown;
    public boolean canScrollUp;
    public int lineHeight;
    private int maxLines;
    private GameView owner;
    public int padding;
    public int scrollOffset;
    private boolean scrollable;
    public boolean useFontHeight;
    public Bounds bounds;

    public ScrollingText(GameView owner) {
        this.maxLines = 10;
        this.lineHeight = 0;
        this.scrollOffset = 0;
        this.scrollable = false;
        this.owner = owner;
        this.bounds = new Bounds();
        new Bounds();
        // Screens at least 240 wide get 20 pixels of side padding and narrower ones get 10; for
        // example, 240 gives a 200-pixel width.
        if (MainGame.screenWidth >= 240) {
            this.padding = 20;
        } else {
            this.padding = 10;
        }
        this.bounds.width = MainGame.screenWidth - (this.padding * 2);
        resetScroll();
        this.useFontHeight = false;
    }

    private static void drawArrow(Graphics g, int x, int y, boolean up) {
        // The clip shows half of softKeyImage: the left half for up, while for down the image is
        // shifted left so its right half falls inside the clip.
        g.setClip(x, y, MainGame.softKeyImage.getWidth() >> 1, MainGame.softKeyImage.getHeight());
        if (up) {
            GameEngine.drawImageAnchored(g, MainGame.softKeyImage, x, y, 20);
        } else {
            GameEngine.drawImageAnchored(g, MainGame.softKeyImage, x - (MainGame.softKeyImage.getWidth() >> 1), y, 20);
        }
    }

    private void resetScroll() {
        this.scrollOffset = 0;
        this.scrollable = false;
        this.useFontHeight = false;
    }

    public final void paint(Graphics g, int y, boolean drawArrows) {
        int h = MainGame.fontHeight * this.maxLines;
        int td = (MainGame.screenWidth - this.bounds.width) >> 1;
        GameView.textRenderer.setGlyphs(GameView.mainFont);
        // Clip height is maxLines text lines, so lines scrolled past the box edges are hidden; the
        // layout's y adds the non-positive scrollOffset.
        g.setClip(td, y, this.bounds.width, GameView.textRenderer.getHeight() * this.maxLines);
        this.layout.draw(g, (MainGame.screenWidth >> 1) - (this.bounds.width >> 1), this.scrollOffset + y, 4);
        if (drawArrows) {
            if (this.canScrollUp) {
                drawArrow(g, (MainGame.screenWidth - (MainGame.softKeyImage.getWidth() >> 1)) >> 1, (y - (MainGame.softKeyImage.getHeight() << 1)) + 0, true);
            }
            if (this.canScrollDown) {
                drawArrow(g, (MainGame.screenWidth - (MainGame.softKeyImage.getWidth() >> 1)) >> 1, (h + y) + MainGame.softKeyImage.getHeight(), false);
            }
        }
        // Button hit positions are stored on every paint, even without arrows; the up one sits 25
        // pixels left of and 30 above the drawn arrow.
        GameView.buttonX[GameView.btnUp] = (((MainGame.screenWidth - (MainGame.softKeyImage.getWidth() >> 1)) >> 1) - 25);
        GameView.buttonY[GameView.btnUp] = ((y - (MainGame.softKeyImage.getHeight() << 1)) - 30);
        GameView.buttonX[GameView.btnDown] = (((MainGame.screenWidth - (MainGame.softKeyImage.getWidth() >> 1)) >> 1) - 25);
        GameView.buttonY[GameView.btnDown] = (h + y) + MainGame.softKeyImage.getHeight();
    }

    public final void setText(String text, int visibleLines, boolean narrow) {
        if (narrow) {
            // Narrow mode uses five paddings: at 240 wide this gives 140 instead of 200.
            this.bounds.width = MainGame.screenWidth - (this.padding * 5);
        } else {
            this.bounds.width = MainGame.screenWidth - (this.padding * 2);
        }
        this.maxLines = visibleLines;
        if (this.layout == null) {
            this.layout = new TextLayout(this.owner);
        } else {
            resetScroll();
            this.layout.reset();
        }
        GameView.textRenderer.setGlyphs(GameView.mainFont);
        this.lineHeight = GameView.textRenderer.getHeight();
        StringBuffer sb = new StringBuffer(text);
        StringUtil.replace(sb, "<br>", "\n");
        this.layout.layout(GameView.textRenderer, sb.toString(), this.bounds.width);
        // Scrolling is enabled only when the laid-out lines exceed visibleLines; it then starts at
        // the top with only down allowed.
        if (GameView.textRenderer.getHeight() * this.layout.getLineCount() > GameView.textRenderer.getHeight() * this.maxLines) {
            this.scrollable = true;
            this.canScrollUp = false;
            this.canScrollDown = true;
            return;
        }
        this.scrollable = false;
        this.canScrollUp = false;
        this.canScrollDown = false;
    }

    public final void scroll(boolean up) {
        if (this.scrollable) {
            int th;
            if (up) {
                if (this.canScrollUp) {
                    this.scrollOffset += this.lineHeight;
                    // The offset is clamped at 0, the top, where only scrolling down remains
                    // possible.
                    if (this.scrollOffset >= 0) {
                        this.scrollOffset = 0;
                        this.canScrollDown = true;
                        this.canScrollUp = false;
                        return;
                    }
                    this.canScrollUp = true;
                    this.canScrollDown = true;
                    return;
                }
                return;
            }
            if (this.useFontHeight) {
                th = GameView.textRenderer.getHeight();
            } else {
                th = this.lineHeight;
            }
            if (this.canScrollDown) {
                this.scrollOffset -= this.lineHeight;
                // The bottom is reached when the offset drops to -(lines - maxLines) times th:
                // with 14 lines, 10 visible and 12-pixel lines, four presses reach -48.
                if (this.scrollOffset <= (-(layout.getLineCount() - maxLines)) * th) {
                    this.canScrollDown = false;
                    this.canScrollUp = true;
                    return;
                }
                this.canScrollUp = true;
                this.canScrollDown = true;
            }
        }
    }
}
