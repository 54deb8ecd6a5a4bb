/*
 * Waiting screen shown while a scoreboard request runs. startWorker runs run on a new thread,
 * which performs the request chosen by the static pendingAction. Meanwhile paint animates the dots
 * each frame and watches shared static fields for the reply. A reply of YES, NO or Connection
 * Error, or connectionStep reaching 200, sets finished and moves screen 13 to 11.
 */
package unnamed;

public final class ConnectingScreen extends Scene implements Runnable {
    public static int pendingAction = 0;
    public int dotCount;
    public boolean finished;
    public MainGame game;
    public String dots = ".";
    public Thread worker;

    public ConnectingScreen(MainGame game) {
        this.game = game;
    }

    public final void startWorker() {
        try {
            // The last request's reply is cleared first, so paint cannot finish on it.
            ScoreboardClient.resultMessage = "";
            this.worker = new Thread(this);
            this.worker.start();
            this.finished = false;
        } catch (Exception e) {
        }
    }

    public final void paint(Graphics g) {
        try {
            g.setColor(1644825);
            g.fillRect(0, 0, MainGame.screenWidth, MainGame.screenHeight);
            // Dots cycle from one to five: each paint appends one, and on the paint after the
            // fifth dot dotCount is 5, so the string restarts at one dot.
            if (this.dotCount > 4) {
                this.dotCount = 0;
                this.dots = ".";
            }
            GameView.textRenderer.setGlyphs(GameView.mainFont);
            GameView.textRenderer.drawString(g, "Connecting", MainGame.screenWidth >> 1, (MainGame.screenHeight >> 1) - 10, 17);
            // The dots start at the right edge of the centered word, half its width right of
            // screen center.
            GameView.textRenderer.drawString(g, new StringBuilder().append(this.dots).toString(), ((GameView.textRenderer.stringWidth("Connecting") >> 1) + (MainGame.screenWidth >> 1)), (MainGame.screenHeight >> 1) - 10, 20);
            this.dotCount++;
            this.dots = this.dots.concat(".");
            if (MainGame.connectionStep == 200 || ScoreboardClient.resultMessage.equals("YES") || ScoreboardClient.resultMessage.equals("NO") || ScoreboardClient.resultMessage.equals("Connection Error.")) {
                this.dotCount = 0;
                this.finished = true;
                if (MainGame.screenId == 13) {
                    MainGame.screenId = 11;
                }
            }
            MainGame.drawSoftKeys(-1, 1, g);
        } catch (Exception e) {
        }
    }

    public final void run() {
        try {
            switch (pendingAction) {
                case 7:
                    MainGame.connectionStep = 0;
                    ScoreboardClient.resultMessage = "";
                    this.game.scoreboard.fetchPlayerId();
                    this.game.scoreboard.fetchScoreboard();
                    break;
                case 13:
                    MainGame.connectionStep = 0;
                    this.game.scoreboard.fetchPlayerId();
                    // Clearing here, after the id fetch, discards any message it left, so only the
                    // submit or scoreboard reply can end the wait.
                    ScoreboardClient.resultMessage = "";
                    // The score is submitted only when a non-empty player id was obtained; the
                    // scoreboard is fetched either way.
                    if (ScoreboardClient.playerId != null && ScoreboardClient.playerId.length() > 0) {
                        this.game.scoreboard.submitScore(MainGame.highScoreScreen.name, "" + GameCanvasScreen.coins);
                    }
                    this.game.scoreboard.fetchScoreboard();
                    break;
            }
        } catch (Exception e) {
        }
    }
}
