/*
 * Drives one game scene as a state machine keyed by MainGame.screenId. render paints the state
 * chosen by paintState and, while the id is 33, advances play by one tick through run; onKey sends
 * input to handleMenuKey on id 2 and to handleGameKey otherwise, and both change the id. During
 * play, Critter objects in the lanes array cross three rows, and updateLanes releases them one by
 * one by distance. Levels 1 to 3 fire a vertical beam; higher levels fire along a line that
 * advancePhases sweeps. Much of the state is static and shared with Critter and MainGame, and
 * loadImages must have fetched the images before the play screen is painted.
 */
package unnamed;

import java.util.Random;
import java.util.Timer;

import main.GameMIDlet;

public final class GameCanvasScreen
  extends Scene
{
  /**
   * Coin total shown on the play HUD. It is copied to savedCoins and MainGame.levelStartCoins when
   * a level starts from screen 25, and restored from savedCoins when screen 26 is confirmed with
   * key 21.
   */
  public static int coins;
  /**
   * Created anew in setPaused each time the scene resumes, so setPaused(false) must run before any
   * menu page is painted or handled.
   */
  public static ListMenu menu;
  /**
   * Index of the menu page on show. showMenuPage sets it to the page it builds, and handleMenuKey,
   * handleMenuSelect and paintState use it to pick that page's entry.
   */
  public static int menuIndex;
  /**
   * Images are fetched lazily by loadImages, which only fills a field that is null, and are
   * dropped by releaseImages. Group 24 holds skyImage, hudImage, frameImage and titleImage; group
   * 23 holds groundImage, critterImage and the lettered critter images.
   */
  public static GameImage skyImage;
  public static GameImage groundImage;
  public static GameImage hudImage;
  public static GameImage critterImageA;
  public static GameImage critterImageB;
  public static GameImage critterImageC;
  public static GameImage critterImageD;
  public static GameImage critterImageE;
  public static GameImage critterImageF;
  public static GameImage critterImageG;
  public static GameImage frameImage;
  public static GameImage titleImage;
  public static GameImage critterImage;
  public static GameImage spareImage;
  /**
   * When set, a critter whose hitDone is true lets updateLanes release the next one without
   * waiting for its distance threshold. Every layout spawn clears it, and so does backing out of
   * screen 26 with key 29.
   */
  public static boolean stageHit;
  /**
   * Width of sprites[3], refreshed by layoutPanels on every play frame.
   */
  public static int panelWidth;
  /**
   * layoutPanels reads sprites[3] and paintFrame draws flippedSprites[6], so both arrays must hold
   * those entries before the play screen is painted.
   */
  public static Gob[] sprites;
  public static Gob[] flippedSprites;
  /**
   * Seconds left in the level. loadLevel and setLevelParams set it per level and run lowers it
   * once every 21 ticks. paintGame ends the level when it reaches zero and shows screen 30 once
   * when it equals 15.
   */
  public static int timeLeft = 30;
  /**
   * Current level, 1 to 10 in loadLevel. Levels 1 to 3 use the vertical beam, spawnLayoutA and
   * Critter.checkHit. Higher levels use the swept aim line, spawnLayoutB and Critter.checkZoneHit.
   */
  public static byte levelNumber = 1;
  /**
   * The road flags pick the row that a shot reaches. C takes precedence over B, then A. This class
   * only clears them, which it does whenever a level starts from screen 25.
   */
  public static boolean hasRoadA = false;
  public static boolean hasRoadB = false;
  public static boolean hasRoadC = false;
  /**
   * Starting with only phaseA set, advancePhases keeps exactly one of phaseA to phaseG true.
   * paintGame maps A to G onto seven aim positions from left to right.
   */
  public static boolean phaseA = true;
  public static boolean phaseB = false;
  public static boolean phaseC = false;
  public static boolean phaseD = false;
  public static boolean phaseE = false;
  public static boolean phaseF = false;
  public static boolean phaseG = false;
  /**
   * Ticks spent in the current phase. All seven phases share it, and it resets to 0 on each
   * switch.
   */
  public static byte phaseTimer = 0;
  /**
   * In levels above 3: targetX is the lower-end x of the shot line, picked per phase from a
   * Critter zone table or from a fraction of the screen width. barX is the upper-end x that both
   * lines share, and barY is used as the lower-end x of the idle line.
   */
  public static int targetX = 0;
  public static int barX = 0;
  public static int barY = 0;
  /**
   * Used as the lower-end y of the idle line. It is GameConfig.menuOffsetY plus 0, 2, 4, 6, 4, 2,
   * 0 for phases A to G, with lineOffsetStep as the step, so it is largest at phase D.
   */
  public static int lineColorOffset = GameConfig.menuOffsetY;
  public static int lineOffsetStep = 2;
  /**
   * Upper-end y of both lines drawn in levels above 3.
   */
  public static int lineY = 124;
  /**
   * Critter slots. A layout fills indices 0 to laneLimit - 1, which is at most 12 of the 13 slots,
   * and updateLanes sets a slot to null once its critter leaves the screen.
   */
  public static Critter[] lanes = new Critter[13];
  public static int spacing = 80;
  public static int laneMargin = 20;
  public static int screenHeight = MainGame.screenHeight;
  /**
   * The rows sit at screenHeight - laneMargin minus spacing * 2, spacing and 0; a height of 320
   * gives 140, 220 and 300. screenHeight is copied from MainGame.screenHeight when this class is
   * initialised, so these constants do not follow a later change to it.
   */
  public static final int laneLimitA = GameCanvasScreen.screenHeight - GameCanvasScreen.laneMargin - GameCanvasScreen.spacing * 2;
  public static final int laneLimitB = GameCanvasScreen.screenHeight - GameCanvasScreen.laneMargin - GameCanvasScreen.spacing;
  public static final int laneLimitC = GameCanvasScreen.screenHeight - GameCanvasScreen.laneMargin;
  /**
   * laneYA to laneYC are the y values given to every Critter constructor; they equal laneLimitA to
   * laneLimitC.
   */
  public static final int laneYA = GameCanvasScreen.laneLimitA;
  public static final int laneYB = GameCanvasScreen.laneLimitB;
  public static final int laneYC = GameCanvasScreen.laneLimitC;
  /**
   * Maximum civilian hits; reaching it ends the level on screen 29. Every loadLevel case sets it
   * to 5.
   */
  public static byte maxAttempts = 5;
  /**
   * Widens the beam and the shot line with an extra column on each side. run clears it every 101
   * ticks, and a level start from screen 25 clears it unless the level is 1.
   */
  public static boolean flashOn = false;
  /**
   * Suppresses both lines in levels above 3. It is cleared at each level start.
   */
  public static boolean hideLine = false;
  /**
   * One-shot flags: each lets its panel (31, 30 or 32) appear once per level. All three are
   * cleared when a level starts from screen 25.
   */
  public static boolean hintAShown = false;
  public static boolean warnShown = false;
  public static boolean hintBShown = false;
  /**
   * Six slots, of which layoutPanels fills only 4 and 5, and paintFrame reads only 5.
   */
  public static int[] panelX;
  public static int[] panelY;
  public static int panelMargin;
  /**
   * Fill percentage of the progress bar, derived from MainGame.loadStep in paintFade.
   */
  public int fadeStep;
  /**
   * Animated sprite drawn above the lanes. ensureSprite creates it and releaseImages drops it;
   * spriteFrame is its current frame within sequence 0.
   */
  public MapData sprite;
  public int spriteFrame;
  /**
   * Left x and step of the idle line's seven end positions. Both are set at the start of each
   * paint of a level above 3.
   */
  public int laneX;
  public int laneStep;
  /**
   * savedCoins and savedLevel snapshot coins and levelNumber when a level starts from screen 25,
   * so screens 26 and 37 can restart that level.
   */
  public int savedCoins;
  /**
   * Number of critters in the current layout (9, 11 or 12). updateLanes keeps releasing until
   * laneCount exceeds it.
   */
  public byte laneLimit;
  /**
   * Per-critter release distances. Critter i lets the next one go once its x reaches laneDelays[i]
   * when moving right, or falls to it when moving left.
   */
  public int[] laneDelays;
  /**
   * While true, render shows only the progress bar and onKey ignores input. paintFade clears it
   * when the bar is full.
   */
  public boolean loading;
  /**
   * Number of critters released so far; painting and hit checks cover slots 0 to laneCount - 1. In
   * this class laneIndex and delayIndex always equal laneCount - 1, because all three are reset
   * together and incremented together.
   */
  public int laneCount;
  /**
   * Targets needed to clear the level. The HUD shows Critter.targetsHit against it.
   */
  public byte targetCount;
  /**
   * secondTicker counts ticks toward one second of timeLeft. flashTicker counts ticks toward
   * clearing flashOn, and hitFlashTicks counts how long Critter.active has been set.
   */
  public byte secondTicker;
  public byte flashTicker;
  public byte hitFlashTicks;
  /**
   * When set, the loading bar is drawn over menu pages 1 and 3.
   */
  public boolean showLoadingBar;
  /**
   * True until the transition screen 42 has been painted once. While it is true, confirming screen
   * 24 goes to 42 instead of 25.
   */
  public boolean firstRun = true;
  /**
   * Horizontal scroll offsets. run moves them left each tick and wraps them back to 0 after a full
   * screen width.
   */
  public int skyOffsetA;
  public int skyOffsetB;
  public int groundOffset;
  /**
   * Width used to centre the animated sprite, which is drawn at x = (screenWidth - 157) / 2 + 3.
   */
  public int spriteWidth;
  public byte savedLevel;
  /**
   * Layout number, 1 to 4. updateLanes cycles it after each layout runs out, and loadLevel resets
   * it to 1.
   */
  public byte laneGroup;
  public byte delayIndex;
  public byte laneIndex;
  /**
   * True while the sweep runs back from phaseG toward phaseA.
   */
  public boolean reverseFlag;
  /**
   * A phase ends when phaseTimer exceeds this value.
   */
  public byte phaseDuration;
  /**
   * game is the scene's monitor. controller supplies sounds, scrolling text and the loading bar,
   * and gameFlow runs the worker for screen 13.
   */
  public MainGame game;
  public GameView controller;
  public ConnectingScreen gameFlow;

  /**
   * Allocates the panel position arrays that layoutPanels writes on every play frame.
   */
  static
  {
    new Random();
    panelX = new int[6];
    panelY = new int[6];
    panelMargin = 10;
  }

  /**
   * Sets the starting scroll offsets, sprite width, level snapshot, layout and phase values, marks
   * the scene settings as looping and sets MainGame.screenId to 4. GameView.instance2 is read once
   * here, so the controller does not follow a later change to that field.
   */
  public GameCanvasScreen()
  {
    new Timer();
    new Random();
    int[] offsets = new int[3];
    offsets[1] = 64;
    offsets[2] = 128;
    int[] sizes = {64, 64, 64};
    this.skyOffsetA = 0;
    this.skyOffsetB = 0;
    this.groundOffset = 0;
    this.spriteWidth = 157;
    this.savedLevel = 1;
    this.laneGroup = 1;
    this.delayIndex = 0;
    this.laneIndex = 0;
    this.reverseFlag = false;
    this.phaseDuration = 3;
    new Random();
    this.game = (MainGame) getMonitor();
    this.settings.looping = true;
    MainGame.screenId = 4;
    this.controller = GameView.instance2;
    this.gameFlow = new ConnectingScreen(this.game);
  }

  /**
   * Paints one play frame, then checks the end-of-level and hint conditions. Each check assigns
   * MainGame.screenId, so a later one overrides an earlier one in the same frame; for example,
   * screen 29 wins over 28 when both limits are reached at once. render calls run only if the id
   * is still 33 afterwards, so a frame that changes the id skips its tick.
   */
  private void paintGame(Graphics graphics)
  {
    groundImage.getHeight();
    // Two sky copies, at the offset and at offset + screenWidth, cover the screen while skyOffsetA
    // runs from 0 down to -screenWidth.
    for (int i = 0; i < 2; i++)
    {
      GameEngine.drawImageAnchored(graphics, skyImage, this.skyOffsetA + MainGame.screenWidth * i, 0, 20);
    }
    // Nine ground tiles placed from groundOffset, anchored at the screen height. groundOffset
    // wraps after a full screen width.
    for (int i = 0; i < 9; i++)
    {
      GameEngine.drawImageAnchored(graphics, groundImage, this.groundOffset + groundImage.getWidth() * i, MainGame.screenHeight, 36);
    }
    // The HUD image is split into three rows. Time and coins are centred in the first row, and the
    // civilian and target counts sit at the bottom of the second.
    int rowHeight = hudImage.getHeight() / 3;
    GameEngine.drawImageAnchored(graphics, hudImage, 0, 0, 20);
    GameView.textRenderer.setGlyphs(GameView.mainFont);
    GameView.textRenderer.drawString(graphics, "" + timeLeft, MainGame.screenWidth / 2 - 60 + 11, rowHeight / 2 + 3, 17);
    GameView.textRenderer.drawString(graphics, "" + coins, MainGame.screenWidth / 2 + 60 + 8, rowHeight / 2 + 3, 17);
    GameView.textRenderer.drawString(graphics, Critter.civiliansHit + "/" + (int) maxAttempts, 30, rowHeight * 2 - 1, 17);
    GameView.textRenderer.drawString(graphics, Critter.targetsHit + "/" + (int) this.targetCount, MainGame.screenWidth - 30, rowHeight * 2 - 1, 17);
    // Levels 1 to 3: a vertical beam straight down from the shooter.
    if (levelNumber <= 3)
    {
      int lineEnd;
      // lineEnd is passed as the beam's rectangle height below Critter.baseY, not as an end point.
      // Road C is checked first, then B, then A; with no flag set, the C row is used as well.
      if (!hasRoadC)
      {
        if (hasRoadB)
        {
          lineEnd = laneYB - GameConfig.rowHeight;
        }
        else if (hasRoadA)
        {
          lineEnd = laneYA - GameConfig.rowHeight;
        }
        else
        {
          lineEnd = laneYC - GameConfig.rowHeight;
        }
      }
      else
      {
        lineEnd = laneYC - GameConfig.rowHeight;
      }
      // vertical shot beam
      if (Critter.active && Critter.frameTicks == 0)
      {
        // The beam only exists while a shot is active and no frame effect is running. Normally it
        // is four columns, baseX to baseX + 3, with the middle two in the second colour; flashOn
        // adds a column on each side.
        if (flashOn)
        {
          graphics.setColor(52942);
          graphics.fillRect(Critter.baseX - 1, Critter.baseY, 1, lineEnd);
          graphics.setColor(16777215);
          graphics.fillRect(Critter.baseX, Critter.baseY, 1, lineEnd);
          graphics.fillRect(Critter.baseX + 1, Critter.baseY, 2, lineEnd);
          graphics.fillRect(Critter.baseX + 3, Critter.baseY, 1, lineEnd);
          graphics.setColor(52942);
          graphics.fillRect(Critter.baseX + 4, Critter.baseY, 1, lineEnd);
        }
        else
        {
          graphics.setColor(52942);
          graphics.fillRect(Critter.baseX, Critter.baseY, 1, lineEnd);
          graphics.setColor(16777215);
          graphics.fillRect(Critter.baseX + 1, Critter.baseY, 2, lineEnd);
          graphics.setColor(52942);
          graphics.fillRect(Critter.baseX + 3, Critter.baseY, 1, lineEnd);
        }
      }
      // Critters are painted after the beam, so they appear over it.
      for (int i = 0; i < this.laneCount; i++)
      {
        if (lanes[i] != null)
        {
          lanes[i].paint(graphics);
        }
      }
      // Advances the sprite one frame per paint and wraps to 0 from the last section; with 4
      // sections the frames run 0, 1, 2, 3, 0.
      if (this.spriteFrame >= this.sprite.sequences[0].sectionCount - 1)
      {
        this.spriteFrame = 0;
      }
      else
      {
        this.spriteFrame++;
      }
      this.sprite.drawSequence(graphics, MainGame.screenBuffer, false, 0, this.spriteFrame, (MainGame.screenWidth - this.spriteWidth) / 2 + 3, hudImage.getHeight() - 30, 0);
    }
    else
    {
      // Levels above 3. On a 240-wide screen laneX is 120 - 30 = 90, so the idle line's lower end
      // moves through x = 90, 104, ..., 174 for phases A to G.
      this.laneX = MainGame.screenWidth / 2 - MainGame.screenWidth / 8;
      this.laneStep = 14;
      int lineEnd;
      // the aiming line sweeps through seven positions
      if (phaseA)
      {
        // barX shifts one pixel per phase, from screenWidth / 2 - 3 in A to + 3 in G. With no road
        // flag, the shot ends at y = 600 and x = 0, screenWidth / 6, / 3, / 2, 2 / 3, 5 / 6 or
        // screenWidth. Otherwise it ends at the phase's entry in the active road's zone table.
        barX = MainGame.screenWidth / 2 - 3;
        barY = this.laneX;
        lineColorOffset = GameConfig.menuOffsetY;
        if (hasRoadC)
        {
          lineEnd = laneYC - GameConfig.rowHeight;
          targetX = Critter.zonesNarrow[0];
        }
        else if (hasRoadB)
        {
          lineEnd = laneYB - GameConfig.rowHeight;
          targetX = Critter.zonesWide[0];
        }
        else if (hasRoadA)
        {
          lineEnd = laneYA - GameConfig.rowHeight;
          targetX = Critter.zonesNormal[0];
        }
        else
        {
          lineEnd = 600;
          targetX = 0;
        }
      }
      else if (phaseB)
      {
        if (hasRoadC)
        {
          lineEnd = laneYC - GameConfig.rowHeight;
          targetX = Critter.zonesNarrow[1];
        }
        else if (hasRoadB)
        {
          lineEnd = laneYB - GameConfig.rowHeight;
          targetX = Critter.zonesWide[1];
        }
        else if (hasRoadA)
        {
          lineEnd = laneYA - GameConfig.rowHeight;
          targetX = Critter.zonesNormal[1];
        }
        else
        {
          lineEnd = 600;
          targetX = MainGame.screenWidth / 6;
        }
        barX = MainGame.screenWidth / 2 - 2;
        barY = this.laneX + this.laneStep;
        lineColorOffset = GameConfig.menuOffsetY + lineOffsetStep;
      }
      else if (phaseC)
      {
        if (hasRoadC)
        {
          lineEnd = laneYC - GameConfig.rowHeight;
          targetX = Critter.zonesNarrow[2];
        }
        else if (hasRoadB)
        {
          lineEnd = laneYB - GameConfig.rowHeight;
          targetX = Critter.zonesWide[2];
        }
        else if (hasRoadA)
        {
          lineEnd = laneYA - GameConfig.rowHeight;
          targetX = Critter.zonesNormal[2];
        }
        else
        {
          lineEnd = 600;
          targetX = MainGame.screenWidth / 3;
        }
        barX = MainGame.screenWidth / 2 - 1;
        barY = this.laneX + this.laneStep * 2;
        lineColorOffset = GameConfig.menuOffsetY + lineOffsetStep * 2;
      }
      else if (phaseD)
      {
        if (hasRoadC)
        {
          lineEnd = laneYC - GameConfig.rowHeight;
          targetX = Critter.zonesNarrow[3];
        }
        else if (hasRoadB)
        {
          lineEnd = laneYB - GameConfig.rowHeight;
          targetX = Critter.zonesWide[3];
        }
        else if (hasRoadA)
        {
          lineEnd = laneYA - GameConfig.rowHeight;
          targetX = Critter.zonesNormal[3];
        }
        else
        {
          lineEnd = 600;
          targetX = MainGame.screenWidth / 2;
        }
        barX = MainGame.screenWidth / 2;
        barY = this.laneX + this.laneStep * 3;
        lineColorOffset = GameConfig.menuOffsetY + lineOffsetStep * 3;
      }
      else if (phaseE)
      {
        if (hasRoadC)
        {
          lineEnd = laneYC - GameConfig.rowHeight;
          targetX = Critter.zonesNarrow[4];
        }
        else if (hasRoadB)
        {
          lineEnd = laneYB - GameConfig.rowHeight;
          targetX = Critter.zonesWide[4];
        }
        else if (hasRoadA)
        {
          lineEnd = laneYA - GameConfig.rowHeight;
          targetX = Critter.zonesNormal[4];
        }
        else
        {
          lineEnd = 600;
          targetX = MainGame.screenWidth * 2 / 3;
        }
        barX = MainGame.screenWidth / 2 + 1;
        barY = this.laneX + this.laneStep * 4;
        lineColorOffset = GameConfig.menuOffsetY + lineOffsetStep * 2;
      }
      else if (phaseF)
      {
        if (hasRoadC)
        {
          lineEnd = laneYC - GameConfig.rowHeight;
          targetX = Critter.zonesNarrow[5];
        }
        else if (hasRoadB)
        {
          lineEnd = laneYB - GameConfig.rowHeight;
          targetX = Critter.zonesWide[5];
        }
        else if (hasRoadA)
        {
          lineEnd = laneYA - GameConfig.rowHeight;
          targetX = Critter.zonesNormal[5];
        }
        else
        {
          lineEnd = 600;
          targetX = MainGame.screenWidth * 5 / 6;
        }
        barX = MainGame.screenWidth / 2 + 2;
        barY = this.laneX + this.laneStep * 5;
        lineColorOffset = GameConfig.menuOffsetY + lineOffsetStep;
      }
      else if (phaseG)
      {
        if (hasRoadC)
        {
          lineEnd = laneYC - GameConfig.rowHeight;
          targetX = Critter.zonesNarrow[6];
        }
        else if (hasRoadB)
        {
          lineEnd = laneYB - GameConfig.rowHeight;
          targetX = Critter.zonesWide[6];
        }
        else if (hasRoadA)
        {
          lineEnd = laneYA - GameConfig.rowHeight;
          targetX = Critter.zonesNormal[6];
        }
        else
        {
          lineEnd = 600;
          targetX = MainGame.screenWidth;
        }
        barX = MainGame.screenWidth / 2 + 3;
        barY = this.laneX + this.laneStep * 6;
        lineColorOffset = GameConfig.menuOffsetY;
      }
      else
      {
        // With no phase flag set, the line ends at y = 0, and targetX, barX and barY keep their
        // last values.
        lineEnd = 0;
      }
      // While a shot is active, the line runs from (barX, lineY) to the phase target: three
      // parallel lines, or six with flashOn. Otherwise a three-line idle marker goes to (barY,
      // lineColorOffset).
      if (!hideLine)
      {
        if (Critter.active)
        {
          if (flashOn)
          {
            graphics.setColor(52942);
            graphics.drawLine(barX - 2, lineY, targetX - 2, lineEnd);
            graphics.setColor(16777215);
            graphics.drawLine(barX - 1, lineY, targetX - 1, lineEnd);
            graphics.drawLine(barX, lineY, targetX, lineEnd);
            graphics.drawLine(barX + 1, lineY, targetX + 1, lineEnd);
            graphics.drawLine(barX + 2, lineY, targetX + 2, lineEnd);
            graphics.setColor(52942);
            graphics.drawLine(barX + 3, lineY, targetX + 3, lineEnd);
          }
          else
          {
            graphics.setColor(52942);
            graphics.drawLine(barX - 1, lineY, targetX - 1, lineEnd);
            graphics.setColor(16777215);
            graphics.drawLine(barX, lineY, targetX, lineEnd);
            graphics.setColor(52942);
            graphics.drawLine(barX + 1, lineY, targetX + 1, lineEnd);
          }
        }
        else
        {
          graphics.setColor(52942);
          graphics.drawLine(barX - 1, lineY, barY - 1, lineColorOffset);
          graphics.setColor(16777215);
          graphics.drawLine(barX, lineY, barY, lineColorOffset);
          graphics.setColor(52942);
          graphics.drawLine(barX + 1, lineY, barY + 1, lineColorOffset);
        }
      }
      for (int i = 0; i < this.laneCount; i++)
      {
        if (lanes[i] != null)
        {
          lanes[i].paint(graphics);
        }
      }
      if (this.spriteFrame >= this.sprite.sequences[0].sectionCount - 1)
      {
        this.spriteFrame = 0;
      }
      else
      {
        this.spriteFrame++;
      }
      this.sprite.drawSequence(graphics, MainGame.screenBuffer, false, 0, this.spriteFrame, (MainGame.screenWidth - this.spriteWidth) / 2 + 3, hudImage.getHeight() - 30, 0);
    }
    // Critters whose visible flag is false also get their frame drawn, for both level styles.
    for (int i = 0; i < this.laneCount; i++)
    {
      if (lanes[i] != null && !lanes[i].visible)
      {
        lanes[i].drawFrame(graphics);
      }
    }
    // Time out. A full target count counts as a win (screen 28); anything else is a loss (screen
    // 27) with the clock held at 0.
    if (timeLeft <= 0)
    {
      if (Critter.targetsHit == this.targetCount)
      {
        Critter.active = false;
        MainGame.screenId = 28;
      }
      else
      {
        timeLeft = 0;
        MainGame.screenId = 27;
      }
    }
    // The target and civilian limits only end the level on a frame where Critter.frameTicks is 0;
    // until then play carries on.
    if (Critter.targetsHit >= this.targetCount && Critter.frameTicks == 0)
    {
      Critter.active = false;
      MainGame.screenId = 28;
    }
    if (Critter.civiliansHit >= maxAttempts && Critter.frameTicks == 0)
    {
      Critter.active = false;
      MainGame.screenId = 29;
    }
    if (!warnShown && timeLeft == 15)
    {
      warnShown = true;
      MainGame.screenId = 30;
    }
    // Hint A fires once, when the civiliansHit count is exactly 3 and no frame effect is running.
    if (!hintAShown && Critter.civiliansHit == 3 && Critter.frameTicks == 0)
    {
      hintAShown = true;
      MainGame.screenId = 31;
    }
    // Hint B appears once, when exactly three targets remain; for example, 10 targets with 7 hits.
    if (!hintBShown && this.targetCount - Critter.targetsHit == 3 && Critter.frameTicks == 0)
    {
      hintBShown = true;
      MainGame.screenId = 32;
    }
    // paintFrame runs last, so its sprite sits over everything else.
    paintFrame(graphics);
  }

  /**
   * Paints the background and HUD of a play frame without lanes, lines or state checks. The panel
   * screens paint it underneath their text.
   */
  private void paintHud(Graphics graphics)
  {
    for (int i = 0; i < 2; i++)
    {
      GameEngine.drawImageAnchored(graphics, skyImage, this.skyOffsetA + i * MainGame.screenWidth, 0, 20);
    }
    for (int i = 0; i < 9; i++)
    {
      GameEngine.drawImageAnchored(graphics, groundImage, this.groundOffset + groundImage.getWidth() * i, MainGame.screenHeight, 36);
    }
    int rowHeight = hudImage.getHeight() / 3;
    GameEngine.drawImageAnchored(graphics, hudImage, 0, 0, 20);
    GameView.textRenderer.setGlyphs(GameView.mainFont);
    GameView.textRenderer.drawString(graphics, "" + timeLeft, MainGame.screenWidth / 2 - 60 + 11, rowHeight / 2 + 3, 17);
    GameView.textRenderer.drawString(graphics, "" + coins, MainGame.screenWidth / 2 + 60 + 7, rowHeight / 2 + 3, 17);
    GameView.textRenderer.drawString(graphics, Critter.civiliansHit + "/" + (int) maxAttempts, 30, rowHeight * 2 - 1, 17);
    GameView.textRenderer.drawString(graphics, Critter.targetsHit + "/" + (int) this.targetCount, MainGame.screenWidth - 30, rowHeight * 2 - 1, 17);
  }

  /**
   * Draws the controller's loading bar only while showLoadingBar is set.
   */
  private void paintOverlay(Graphics graphics)
  {
    if (this.showLoadingBar)
    {
      this.controller.drawLoadingBar(graphics);
    }
  }

  /**
   * Recomputes the panel positions on each call, resets the clip to the full screen and draws
   * flippedSprites[6] at the left edge, 45 pixels above the bottom.
   */
  private static void paintFrame(Graphics graphics)
  {
    layoutPanels();
    graphics.setClip(0, 0, MainGame.screenWidth, MainGame.screenHeight);
    flippedSprites[6].paint(graphics, panelX[5], panelY[5], 0);
  }

  private void refreshAssets()
  {
    GameView.loadSpriteSheets();
  }

  /**
   * Reloads the current level, including its first layout, from levelNumber.
   */
  private void resetLevel()
  {
    loadLevel(levelNumber);
  }

  /**
   * Moves the sweep one tick; four increments of phaseTimer end a phase. The blocks are checked in
   * order A to G within one call, so after a forward switch the new phase takes its first
   * increment at once and stays for three calls. After a backward switch its block has already
   * been passed, so it stays for four, as does the first A. G always turns back to F and A forward
   * to B, so the sweep runs A to G and back repeatedly.
   */
  private void advancePhases()
  {
    if (phaseA)
    {
      phaseTimer++;
      if (phaseTimer > this.phaseDuration)
      {
        phaseA = false;
        phaseB = true;
        this.reverseFlag = false;
        phaseTimer = 0;
      }
    }
    if (phaseB)
    {
      phaseTimer++;
      if (phaseTimer > this.phaseDuration)
      {
        phaseB = false;
        if (!this.reverseFlag)
        {
          phaseC = true;
        }
        else
        {
          phaseA = true;
        }
        phaseTimer = 0;
      }
    }
    if (phaseC)
    {
      phaseTimer++;
      if (phaseTimer > this.phaseDuration)
      {
        phaseC = false;
        if (!this.reverseFlag)
        {
          phaseD = true;
        }
        else
        {
          phaseB = true;
        }
        phaseTimer = 0;
      }
    }
    if (phaseD)
    {
      phaseTimer++;
      if (phaseTimer > this.phaseDuration)
      {
        phaseD = false;
        if (!this.reverseFlag)
        {
          phaseE = true;
        }
        else
        {
          phaseC = true;
        }
        phaseTimer = 0;
      }
    }
    if (phaseE)
    {
      phaseTimer++;
      if (phaseTimer > this.phaseDuration)
      {
        phaseE = false;
        if (!this.reverseFlag)
        {
          phaseF = true;
        }
        else
        {
          phaseD = true;
        }
        phaseTimer = 0;
      }
    }
    if (phaseF)
    {
      phaseTimer++;
      if (phaseTimer > this.phaseDuration)
      {
        phaseF = false;
        if (!this.reverseFlag)
        {
          phaseG = true;
        }
        else
        {
          phaseE = true;
        }
        phaseTimer = 0;
      }
    }
    if (phaseG)
    {
      phaseTimer++;
      if (phaseTimer > this.phaseDuration)
      {
        phaseG = false;
        this.reverseFlag = true;
        phaseF = true;
        phaseTimer = 0;
      }
    }
  }

  /**
   * Releases critters one at a time and starts the next layout when all have gone. For example, in
   * layout 1 of spawnLayoutA lanes[0] has delay 160, so lanes[1] starts moving once lanes[0].x
   * reaches 160.
   */
  private void updateLanes()
  {
    // release the next critter once the current one has moved far enough
    if (this.laneCount <= this.laneLimit)
    {
      // A critter with direction 1 starts at x 0 and must grow to its delay; any other direction
      // starts at screenWidth and must shrink to it.
      if (lanes[this.laneIndex] != null)
      {
        if (lanes[this.laneIndex].direction == 1)
        {
          // Direction 1 enters at x = 0 and moves right, so it must reach the delay distance from
          // the left edge. A hit critter also frees the next one, but only while stageHit is
          // set.
          if (lanes[this.laneIndex].x >= this.laneDelays[this.delayIndex] || lanes[this.laneIndex].hitDone && stageHit)
          {
            // When the last critter is current (laneCount equals laneLimit), the counters only
            // pass beyond the layout once the critter at laneLimit - 2 is gone or has reached the
            // edge that the current critter moves toward. Until then, the current one is just kept
            // moving.
            if (lanes[this.laneLimit - 2] == null || this.laneCount != this.laneLimit || lanes[this.laneLimit - 2].x >= MainGame.screenWidth)
            {
              this.laneCount++;
              this.laneIndex++;
              this.delayIndex++;
            }
            // Once the counters pass the last critter, laneCount exceeds laneLimit and no slot is
            // set moving.
            if (this.laneCount <= this.laneLimit)
            {
              lanes[this.laneIndex].moving = true;
            }
          }
        }
        else if (lanes[this.laneIndex].x <= this.laneDelays[this.delayIndex] || lanes[this.laneIndex].hitDone && stageHit)
        {
          if (lanes[this.laneLimit - 2] == null || this.laneCount != this.laneLimit || lanes[this.laneLimit - 2].x <= 0)
          {
            this.laneCount++;
            this.laneIndex++;
            this.delayIndex++;
          }
          if (this.laneCount <= this.laneLimit)
          {
            lanes[this.laneIndex].moving = true;
          }
        }
      }
      else if (lanes[this.laneLimit - 2] == null
          || (lanes[this.laneLimit - 2].direction != 1 || lanes[this.laneLimit - 2].x >= MainGame.screenWidth)
          && (lanes[this.laneLimit - 2].direction != 2 || lanes[this.laneLimit - 2].x <= 0))
      {
        // The current slot is already empty. The counters advance once the critter at laneLimit -
        // 2 is gone, or has crossed its exit edge: the right edge for direction 1, the left edge
        // for direction 2.
        this.laneCount++;
        this.laneIndex++;
        this.delayIndex++;
      }
    }
    else if (Critter.frameTicks == 0)
    {
      // laneCount has passed laneLimit. The next of the four layouts is spawned, but only on a
      // tick where Critter.frameTicks is 0; otherwise this is retried on later ticks. laneGroup 4
      // wraps to 1.
      if (levelNumber <= 3)
      {
        this.laneGroup++;
        if (this.laneGroup > 4)
        {
          this.laneGroup = 1;
        }
        spawnLayoutA(this.laneGroup);
      }
      else
      {
        this.laneGroup++;
        if (this.laneGroup > 4)
        {
          this.laneGroup = 1;
        }
        spawnLayoutB(this.laneGroup);
      }
    }
    // drop critters that left the screen
    for (int i = 0; i < this.laneCount; i++)
    {
      if (lanes[i] != null)
      {
        // Direction 1 critters leave past the right edge (x > screenWidth) and direction 2
        // critters past the left (x < 0). The critter's visible flag is set before its slot is
        // cleared.
        if (lanes[i].direction == 1 && lanes[i].x > MainGame.screenWidth)
        {
          lanes[i].visible = true;
          lanes[i] = null;
        }
        else if (lanes[i].direction == 2 && lanes[i].x < 0)
        {
          lanes[i].visible = true;
          lanes[i] = null;
        }
      }
    }
  }

  /**
   * Builds the sprite only when none exists. spriteFrame is reset so the frame index starts at 0
   * for the new sequence.
   */
  private void ensureSprite()
  {
    if (this.sprite == null)
    {
      this.spriteFrame = 0;
      this.sprite = new MapData();
      this.sprite.initTileSets(19469);
      this.sprite.loadData(20480);
    }
  }

  /**
   * Drops the image references when leaving through the menu. titleImage and critterImage are left
   * alone.
   */
  private void releaseImages()
  {
    // Clearing these fields makes the next loadImages call fetch them again, and makes
    // ensureSprite rebuild the sprite.
    if (this.sprite != null) {
      this.sprite = null;
    }
    if (frameImage != null) {
      frameImage = null;
    }
    if (hudImage != null) {
      hudImage = null;
    }
    if (skyImage != null) {
      skyImage = null;
    }
    if (groundImage != null) {
      groundImage = null;
    }
    if (critterImageA != null) {
      critterImageA = null;
    }
    if (critterImageB != null) {
      critterImageB = null;
    }
    if (critterImageE != null) {
      critterImageE = null;
    }
    if (critterImageF != null) {
      critterImageF = null;
    }
    if (critterImageG != null) {
      critterImageG = null;
    }
    if (critterImageC != null) {
      critterImageC = null;
    }
    if (critterImageD != null) {
      critterImageD = null;
    }
    if (spareImage != null) {
      spareImage = null;
    }
  }

  /**
   * Slot 4 is right-aligned with panelMargin as a gap and centred vertically. Slot 5 is at x 0, 45
   * pixels above the bottom.
   */
  private static void layoutPanels()
  {
    panelWidth = sprites[3].width;
    panelX[4] = MainGame.screenWidth - panelWidth - panelMargin;
    panelY[4] = MainGame.screenHeight >> 1;
    panelX[5] = 0;
    panelY[5] = MainGame.screenHeight - 45;
  }

  /**
   * Handles keys on every screen except the menu. Screen 9 forwards keys to the high score screen.
   * Elsewhere, key 15 acts like 29, and keys 21, 27 and 29 run the transition for the current
   * screen. Keys 21 and 27 lead to the same screen in most cases but differ on screens 11, 12, 26,
   * 33, 36 and 41.
   */
  private void handleGameKey(int key)
  {
    if (MainGame.screenId == 9)
    {
      switch (key)
      {
      case 29:
        GameScreen.currentScreen = 0;
        MainGame.defaultIndex = 0;
        setScene(1, true);
        break;
      default:
      {
        // number keys become their character codes, 3 becomes '#'
        if (key == 16) {
          // Key 16 becomes 48 ('0') and so on up to 25, which becomes 57 ('9'). Any other key is
          // passed on unchanged.
          key = 48;
        }
        if (key == 17) {
          key = 49;
        }
        if (key == 18) {
          key = 50;
        }
        if (key == 19) {
          key = 51;
        }
        if (key == 20) {
          key = 52;
        }
        if (key == 21) {
          key = 53;
        }
        if (key == 22) {
          key = 54;
        }
        if (key == 23) {
          key = 55;
        }
        if (key == 24) {
          key = 56;
        }
        if (key == 25) {
          key = 57;
        }
        // Key 3 also turns on the high score screen's input before it is forwarded.
        if (key == 3)
        {
          key = 35;
          MainGame.highScoreScreen.inputActive = true;
        }
        MainGame.highScoreScreen.sendKey(key);
        break;
      }
      }
    }
    else
    {
      // Key 15 is folded into 29 only for this switch; the key variable itself is not changed.
      switch (key == 15 ? 29 : key)
      {
      // Keys 1 and 18 call scroll(true), and keys 6 and 24 call scroll(false), only on screens 23
      // and 24.
      case 1:
      case 18:
        if (MainGame.screenId == 23)
        {
          this.controller.scrollingText.scroll(true);
          break;
        }
        if (MainGame.screenId == 24)
        {
          this.controller.scrollingText.scroll(true);
        }
        break;
      case 6:
      case 24:
        if (MainGame.screenId == 23)
        {
          this.controller.scrollingText.scroll(false);
          break;
        }
        if (MainGame.screenId == 24)
        {
          this.controller.scrollingText.scroll(false);
        }
        break;
      case 21:
        switch (MainGame.screenId)
        {
        // Moving from 23 to 24 loads group 24's images first, so they exist when later screens
        // paint them.
        case 23:
          loadImages(24);
          MainGame.screenId = 24;
          setScene(2, true);
          break;
        // From 24, loads group 23's images and rebuilds menu page 0. It then goes to the
        // transition screen 42 on the first run, or to the level screen 25 otherwise.
        case 24:
          loadImages(23);
          showMenuPage(0, true);
          if (this.firstRun)
          {
            MainGame.screenId = 42;
            break;
          }
          MainGame.screenId = 25;
          break;
        // Starting a level: resetLevel sets targets, time and the first layout. The flags left
        // from the previous level are then cleared, and coins and level are recorded for a retry
        // (savedCoins, savedLevel) and for continue (MainGame's continue fields). Play opens on 33
        // with no shot active.
        case 25:
          resetLevel();
          if (levelNumber != 1) {
            flashOn = false;
          }
          hideLine = false;
          Critter.frameTicks = 0;
          hasRoadA = false;
          hasRoadC = false;
          hasRoadB = false;
          warnShown = false;
          hintBShown = false;
          hintAShown = false;
          MainGame.screenId = 33;
          Critter.active = false;
          this.hitFlashTicks = 0;
          this.savedLevel = levelNumber;
          this.savedCoins = coins;
          MainGame.levelStartCoins = coins;
          MainGame.continueCoins = MainGame.levelStartCoins;
          MainGame.lastLevel = levelNumber;
          MainGame.continueLevel = MainGame.lastLevel;
          break;
        // Key 21 on screen 26 restarts the level: coins and level go back to the snapshot and the
        // level screen shows again.
        case 26:
          coins = this.savedCoins;
          levelNumber = this.savedLevel;
          MainGame.screenId = 25;
          break;
        // Screens 27 and 29 lead to 26 with sound 6; screen 28 leads to 36 with sound 5.
        case 27:
          MainGame.screenId = 26;
          this.controller.playSound((byte) 6);
          break;
        case 28:
          MainGame.screenId = 36;
          this.controller.playSound((byte) 5);
          break;
        case 29:
          MainGame.screenId = 26;
          this.controller.playSound((byte) 6);
          break;
        // Dismissing a warning or hint panel resumes play.
        case 30:
        case 31:
        case 32:
          MainGame.screenId = 33;
          break;
        // On the play screen key 21 fires: Critter.active is set, and run clears it after three
        // ticks.
        case 33:
          if (!Critter.active) {
            Critter.active = true;
          }
          break;
        case 34:
          MainGame.highScoreScreen.submitResult(MainGame.levelStartCoins);
          MainGame.screenId = 9;
          break;
        // Next level. Past GameConfig.scoreLimit, screen 34 is shown instead; otherwise the hit
        // counts are reset before the level screen.
        case 36:
          levelNumber++;
          if (levelNumber >= GameConfig.scoreLimit + 1)
          {
            MainGame.screenId = 34;
            break;
          }
          Critter.targetsHit = 0;
          Critter.civiliansHit = 0;
          MainGame.screenId = 25;
          break;
        // Screen 37 goes back to the saved level with fresh hit counts.
        case 37:
          levelNumber = this.savedLevel;
          Critter.targetsHit = 0;
          Critter.civiliansHit = 0;
          MainGame.screenId = 25;
          break;
        case 42:
          MainGame.screenId = 25;
          break;
        default:
          break;
        }
        break;
      case 27:
        switch (MainGame.screenId)
        {
        // Unless ScoreboardClient.resultMessage is "YES", fetches the player id and submits the
        // name and coins only if that id is non-empty. It then fetches the scoreboard whether or
        // not a score was sent.
        case 11:
          if (!ScoreboardClient.resultMessage.equals("YES"))
          {
            this.game.scoreboard.fetchPlayerId();
            if (ScoreboardClient.playerId != null && ScoreboardClient.playerId.length() > 0)
            {
              this.game.scoreboard.submitScore(MainGame.highScoreScreen.name, "" + MainGame.highScoreScreen.coins);
            }
            this.game.scoreboard.fetchScoreboard();
          }
          break;
        // Moves to 13 and starts the gameFlow worker with pending action 13.
        case 12:
          MainGame.screenId = 13;
          ConnectingScreen.pendingAction = 13;
          this.gameFlow.startWorker();
          break;
        case 23:
          loadImages(24);
          MainGame.screenId = 24;
          setScene(2, true);
          break;
        case 24:
          loadImages(23);
          showMenuPage(0, true);
          if (this.firstRun)
          {
            MainGame.screenId = 42;
            break;
          }
          MainGame.screenId = 25;
          break;
        case 25:
          resetLevel();
          if (levelNumber != 1) {
            flashOn = false;
          }
          hideLine = false;
          Critter.frameTicks = 0;
          hasRoadA = false;
          hasRoadC = false;
          hasRoadB = false;
          warnShown = false;
          hintBShown = false;
          hintAShown = false;
          MainGame.screenId = 33;
          Critter.active = false;
          this.hitFlashTicks = 0;
          this.savedLevel = levelNumber;
          this.savedCoins = coins;
          MainGame.levelStartCoins = coins;
          MainGame.continueCoins = MainGame.levelStartCoins;
          MainGame.lastLevel = levelNumber;
          MainGame.continueLevel = MainGame.lastLevel;
          break;
        // Submits the level-start coins and opens the high score screen, but only when coins > 0.
        // paintScoreScreen draws the left soft key under the same condition.
        case 26:
          if (coins > 0)
          {
            MainGame.highScoreScreen.submitResult(MainGame.levelStartCoins);
            MainGame.screenId = 9;
          }
          break;
        case 27:
          MainGame.screenId = 26;
          this.controller.playSound((byte) 6);
          break;
        case 28:
          MainGame.screenId = 36;
          this.controller.playSound((byte) 5);
          break;
        case 29:
          MainGame.screenId = 26;
          this.controller.playSound((byte) 6);
          break;
        case 30:
        case 31:
        case 32:
          MainGame.screenId = 33;
          break;
        // Key 27 during play switches to screen 2.
        case 33:
          MainGame.screenId = 2;
          break;
        case 34:
          MainGame.highScoreScreen.submitResult(MainGame.levelStartCoins);
          MainGame.screenId = 9;
          break;
        // This path fixes the last level at 10, so levelNumber 11 leads to 34.
        case 36:
          levelNumber++;
          if (levelNumber >= 11)
          {
            MainGame.screenId = 34;
            break;
          }
          Critter.targetsHit = 0;
          Critter.civiliansHit = 0;
          MainGame.screenId = 25;
          break;
        case 37:
          levelNumber = this.savedLevel;
          Critter.targetsHit = 0;
          Critter.civiliansHit = 0;
          MainGame.screenId = 25;
          break;
        // Continue: loads both image groups and menu page 0. With no coins and no continue coins,
        // it goes to the start screen 23. Otherwise it goes to the level screen and restores coins
        // and level from MainGame's continue fields, except that levelNumber 0 only zeroes coins.
        case 41:
          loadImages(23);
          loadImages(24);
          showMenuPage(0, true);
          if (coins <= 0 && MainGame.continueCoins <= 0)
          {
            MainGame.screenId = 23;
            break;
          }
          MainGame.screenId = 25;
          if (levelNumber == 0)
          {
            coins = 0;
            break;
          }
          coins = MainGame.continueCoins;
          levelNumber = MainGame.continueLevel;
          break;
        case 42:
          MainGame.screenId = 25;
          break;
        default:
          break;
        }
        break;
      case 29:
        switch (MainGame.screenId)
        {
        // Leaving the scoreboard screens clears MainGame.connectionStep and the worker state, so
        // the next visit starts over.
        case 11:
          MainGame.connectionStep = 0;
          this.gameFlow.finished = false;
          this.gameFlow.worker = null;
          GameScreen.currentScreen = 0;
          MainGame.defaultIndex = 0;
          setScene(1, true);
          break;
        case 12:
          GameScreen.currentScreen = 0;
          MainGame.defaultIndex = 0;
          setScene(1, true);
          break;
        case 13:
          MainGame.connectionStep = 0;
          this.gameFlow.finished = false;
          this.gameFlow.worker = null;
          GameScreen.currentScreen = 0;
          MainGame.defaultIndex = 0;
          setScene(1, true);
          break;
        // Leaving after a loss also clears the civilian count, stageHit and the frame effect.
        case 26:
          Critter.civiliansHit = 0;
          stageHit = false;
          Critter.frameTicks = 0;
          setScene(1, true);
          MainGame.currentMode = 1;
          break;
        case 34:
        case 36:
        case 37:
        case 39:
          setScene(1, true);
          MainGame.currentMode = 1;
          break;
        // From 41, key 29 starts over: screen 23, level 1, no time and no coins.
        case 41:
          MainGame.screenId = 23;
          setScene(2, true);
          levelNumber = 1;
          timeLeft = 0;
          coins = 0;
          break;
        default:
          break;
        }
        break;
      default:
        break;
      }
    }
  }

  /**
   * On menu pages, key 15 acts as 29. Keys 1/18 and 6/24 scroll page 2's text or move the
   * selection on other pages. Keys 21 and 27 select, and 29 shows the page's extra target if it
   * has one.
   */
  private void handleMenuKey(int key)
  {
    if (key == 15) {
      key = 29;
    }
    switch (key)
    {
    case 1:
    case 18:
      if (menuIndex == 2)
      {
        this.controller.scrollingText.scroll(true);
        break;
      }
      menu.selectPrevious(menuIndex);
      break;
    case 6:
    case 24:
      if (menuIndex == 2)
      {
        this.controller.scrollingText.scroll(false);
        break;
      }
      menu.selectNext(menuIndex);
      break;
    case 21:
    case 27:
      handleMenuSelect(key);
      break;
    case 29:
      updateMenuSprite();
      break;
    default:
      break;
    }
  }

  /**
   * Records the highlighted item for the page and acts on it. handled stays 0 on every path except
   * item 21, so unless the method returns early, the page's action key picks the next page. That
   * page is rebuilt with a reset entry only when it differs from the current one. Only keys 21 and
   * 27 reach this method, so pages 1 and 3 act only on key 27.
   */
  private void handleMenuSelect(int key)
  {
    menu.entries[menuIndex].selected = (byte) GameView.selectedMenuItem;
    int handled;
    select: switch (menuIndex)
    {
    case 0:
      // Label ids -1 and -2 carry no action.
      if (menu.items[menu.entries[menuIndex].selected].labelId != -1 && menu.items[menu.entries[menuIndex].selected].labelId != -2)
      {
        switch (menu.items[menu.entries[menuIndex].selected].labelId)
        {
        // Codes 10 and 11 switch the sound off and on. Their soundItem value becomes the code
        // of that menu item next time page 0 is built.
        case 10:
          MainGame.soundItem = 11;
          GameView.soundOn = false;
          this.controller.stopSounds();
          handled = 0;
          break select;
        case 11:
          MainGame.soundItem = 10;
          GameView.soundOn = true;
          this.controller.stopSounds();
          this.controller.playSound((byte) 4);
          break;
        // Item 21 resets the frame timer and starts play on screen 33; handled 1 stops the menu
        // from opening another page.
        case 21:
          MainGame.frameTimer.reset();
          MainGame.screenId = 33;
          handled = 1;
          break select;
        default:
          break;
        }
        handled = 0;
        break;
      }
      handled = 0;
      break;
    case 1:
      if (key != 8 && key != 21)
      {
        refreshAssets();
        handled = 0;
        break;
      }
      return;
    // Page 3 leaves the scene: it returns to scene 1, drops the images and resets the high score
    // screen.
    case 3:
      if (key != 8 && key != 21)
      {
        GameScreen.currentScreen = 0;
        MainGame.defaultIndex = 0;
        setScene(1, true);
        releaseImages();
        MainGame.highScoreScreen.reset();
        handled = 0;
        break;
      }
      return;
    default:
      handled = 0;
      break;
    }
    if (handled == 0 && menu.hasAction(menuIndex))
    {
      int nextPage = menu.getActionKey(menuIndex);
      showMenuPage(nextPage, nextPage != menuIndex);
    }
  }

  /**
   * Fills targetCount and timeLeft for a level and touches nothing else; an unknown level leaves
   * both as they are. paintLevelScreen calls it on every paint, so screen 25 shows the numbers for
   * levelNumber. loadLevel uses the same values but sets targetCount to 1 when
   * GameMIDlet.cheatEnabled is set.
   */
  private void setLevelParams(int level)
  {
    switch (level)
    {
    case 1:
      this.targetCount = 10;
      timeLeft = 60;
      break;
    case 2:
      this.targetCount = 14;
      timeLeft = 60;
      break;
    case 3:
      this.targetCount = 18;
      timeLeft = 60;
      break;
    case 4:
      this.targetCount = 15;
      timeLeft = 75;
      break;
    case 5:
      this.targetCount = 18;
      timeLeft = 90;
      break;
    case 6:
      this.targetCount = 22;
      timeLeft = 90;
      break;
    case 7:
      this.targetCount = 26;
      timeLeft = 105;
      break;
    case 8:
      this.targetCount = 30;
      timeLeft = 105;
      break;
    case 9:
      this.targetCount = 34;
      timeLeft = 110;
      break;
    case 10:
      this.targetCount = 38;
      timeLeft = 120;
      break;
    default:
      break;
    }
  }

  /**
   * Sets the critter speed, target count, time, civilian limit and hit counts for a level, then
   * spawns its first layout with laneGroup 1. Speeds are 13, 17 and 21 for levels 1 to 3, then
   * rise by 2 from 13 at level 4 to 25 at level 10. An unknown level changes nothing.
   */
  private void loadLevel(int level)
  {
    switch (level)
    {
    case 1:
      Critter.speed = 13;
      if (GameMIDlet.cheatEnabled) {
        this.targetCount = 1;
      } else {
        this.targetCount = 10;
      }
      timeLeft = 60;
      maxAttempts = 5;
      this.laneGroup = 1;
      Critter.civiliansHit = 0;
      Critter.targetsHit = 0;
      spawnLayoutA(this.laneGroup);
      break;
    case 2:
      this.laneGroup = 1;
      Critter.speed = 17;
      if (GameMIDlet.cheatEnabled) {
        this.targetCount = 1;
      } else {
        this.targetCount = 14;
      }
      timeLeft = 60;
      maxAttempts = 5;
      Critter.civiliansHit = 0;
      Critter.targetsHit = 0;
      spawnLayoutA(this.laneGroup);
      break;
    case 3:
      this.laneGroup = 1;
      Critter.speed = 21;
      if (GameMIDlet.cheatEnabled) {
        this.targetCount = 1;
      } else {
        this.targetCount = 18;
      }
      timeLeft = 60;
      maxAttempts = 5;
      Critter.civiliansHit = 0;
      Critter.targetsHit = 0;
      spawnLayoutA(this.laneGroup);
      break;
    case 4:
      this.laneGroup = 1;
      Critter.speed = 13;
      if (GameMIDlet.cheatEnabled) {
        this.targetCount = 1;
      } else {
        this.targetCount = 15;
      }
      timeLeft = 75;
      maxAttempts = 5;
      Critter.civiliansHit = 0;
      Critter.targetsHit = 0;
      spawnLayoutB(this.laneGroup);
      break;
    case 5:
      this.laneGroup = 1;
      Critter.speed = 15;
      if (GameMIDlet.cheatEnabled) {
        this.targetCount = 1;
      } else {
        this.targetCount = 18;
      }
      timeLeft = 90;
      maxAttempts = 5;
      Critter.civiliansHit = 0;
      Critter.targetsHit = 0;
      spawnLayoutB(this.laneGroup);
      break;
    case 6:
      this.laneGroup = 1;
      Critter.speed = 17;
      if (GameMIDlet.cheatEnabled) {
        this.targetCount = 1;
      } else {
        this.targetCount = 22;
      }
      timeLeft = 90;
      maxAttempts = 5;
      Critter.civiliansHit = 0;
      Critter.targetsHit = 0;
      spawnLayoutB(this.laneGroup);
      break;
    case 7:
      this.laneGroup = 1;
      Critter.speed = 19;
      if (GameMIDlet.cheatEnabled) {
        this.targetCount = 1;
      } else {
        this.targetCount = 26;
      }
      timeLeft = 105;
      maxAttempts = 5;
      Critter.civiliansHit = 0;
      Critter.targetsHit = 0;
      spawnLayoutB(this.laneGroup);
      break;
    case 8:
      this.laneGroup = 1;
      Critter.speed = 21;
      if (GameMIDlet.cheatEnabled) {
        this.targetCount = 1;
      } else {
        this.targetCount = 30;
      }
      timeLeft = 105;
      maxAttempts = 5;
      Critter.civiliansHit = 0;
      Critter.targetsHit = 0;
      spawnLayoutB(this.laneGroup);
      break;
    case 9:
      this.laneGroup = 1;
      Critter.speed = 23;
      if (GameMIDlet.cheatEnabled) {
        this.targetCount = 1;
      } else {
        this.targetCount = 34;
      }
      timeLeft = 110;
      maxAttempts = 5;
      Critter.civiliansHit = 0;
      Critter.targetsHit = 0;
      spawnLayoutB(this.laneGroup);
      break;
    case 10:
      this.laneGroup = 1;
      Critter.speed = 25;
      if (GameMIDlet.cheatEnabled) {
        this.targetCount = 1;
      } else {
        this.targetCount = 38;
      }
      timeLeft = 120;
      maxAttempts = 5;
      Critter.civiliansHit = 0;
      Critter.targetsHit = 0;
      spawnLayoutB(this.laneGroup);
      break;
    default:
      break;
    }
  }

  /**
   * Builds one of four layouts for levels 1 to 3 into lanes and resets the release state.
   * Direction 1 critters start at x 0 and direction 2 at screenWidth. laneCount 1 counts lanes[0],
   * the only one set moving, as released. hitDone is cleared on every slot of the layout, and
   * stageHit is cleared so hits do not free the next critter until it is set again.
   */
  private void spawnLayoutA(int layout)
  {
    switch (layout)
    {
    case 1:
    {
      this.laneCount = 1;
      this.laneIndex = 0;
      this.delayIndex = 0;
      stageHit = false;
      this.laneLimit = 9;
      // Layout 1: three critters from the left, then six from the right.
      lanes[0] = new Critter(1, critterImageD, 0, laneYB, 2);
      lanes[1] = new Critter(1, critterImageB, 0, laneYA, 3);
      lanes[2] = new Critter(1, critterImageC, 0, laneYC, 1);
      lanes[3] = new Critter(2, critterImageA, MainGame.screenWidth, laneYB, 0);
      lanes[4] = new Critter(2, critterImageD, MainGame.screenWidth, laneYA, 2);
      lanes[5] = new Critter(2, critterImageB, MainGame.screenWidth, laneYC, 3);
      lanes[6] = new Critter(2, critterImageF, MainGame.screenWidth, laneYA, 5);
      lanes[7] = new Critter(2, critterImageC, MainGame.screenWidth, laneYB, 1);
      lanes[8] = new Critter(2, critterImageB, MainGame.screenWidth, laneYC, 3);
      int[] delays = new int[9];
      delays[0] = 160;
      delays[1] = 240;
      delays[2] = 80;
      delays[3] = 160;
      delays[4] = 160;
      delays[5] = 240;
      delays[6] = 240;
      delays[7] = 160;
      this.laneDelays = delays;
      lanes[0].moving = true;
      for (int i = 0; i < this.laneLimit; i++)
      {
        lanes[i].hitDone = false;
      }
      break;
    }
    case 2:
      this.laneCount = 1;
      this.laneIndex = 0;
      this.delayIndex = 0;
      stageHit = false;
      this.laneLimit = 9;
      // Layout 2: five critters from the right, then four from the left.
      lanes[0] = new Critter(2, critterImageG, MainGame.screenWidth, laneYB, 6);
      lanes[1] = new Critter(2, critterImageC, MainGame.screenWidth, laneYA, 1);
      lanes[2] = new Critter(2, critterImageA, MainGame.screenWidth, laneYB, 0);
      lanes[3] = new Critter(2, critterImageD, MainGame.screenWidth, laneYC, 2);
      lanes[4] = new Critter(2, critterImageB, MainGame.screenWidth, laneYA, 3);
      lanes[5] = new Critter(1, critterImageD, 0, laneYC, 2);
      lanes[6] = new Critter(1, critterImageB, 0, laneYB, 3);
      lanes[7] = new Critter(1, critterImageC, 0, laneYA, 1);
      lanes[8] = new Critter(1, critterImageB, 0, laneYB, 3);
      this.laneDelays = new int[]{240, 240, 160, 240, 80, 160, 80, 80, 320};
      lanes[0].moving = true;
      for (int i = 0; i < this.laneLimit; i++)
      {
        lanes[i].hitDone = false;
      }
      break;
    case 3:
    {
      this.laneCount = 1;
      this.laneIndex = 0;
      this.delayIndex = 0;
      stageHit = false;
      this.laneLimit = 12;
      // Layout 3: twelve critters, six from the left, then six from the right.
      lanes[0] = new Critter(1, critterImageD, 0, laneYA, 2);
      lanes[1] = new Critter(1, critterImageB, 0, laneYC, 3);
      lanes[2] = new Critter(1, critterImageA, 0, laneYA, 0);
      lanes[3] = new Critter(1, critterImageC, 0, laneYB, 1);
      lanes[4] = new Critter(1, critterImageB, 0, laneYB, 3);
      lanes[5] = new Critter(1, critterImageD, 0, laneYC, 2);
      lanes[6] = new Critter(2, critterImageC, MainGame.screenWidth, laneYA, 1);
      lanes[7] = new Critter(2, critterImageB, MainGame.screenWidth, laneYA, 3);
      lanes[8] = new Critter(2, critterImageF, MainGame.screenWidth, laneYB, 5);
      lanes[9] = new Critter(2, critterImageA, MainGame.screenWidth, laneYA, 0);
      lanes[10] = new Critter(2, critterImageD, MainGame.screenWidth, laneYC, 2);
      lanes[11] = new Critter(2, critterImageB, MainGame.screenWidth, laneYC, 3);
      int[] delays = new int[12];
      delays[0] = 80;
      delays[1] = 80;
      delays[2] = 80;
      delays[3] = 160;
      delays[4] = 80;
      delays[5] = 240;
      delays[6] = 240;
      delays[7] = 240;
      delays[8] = 240;
      delays[9] = 240;
      delays[10] = 160;
      this.laneDelays = delays;
      lanes[0].moving = true;
      for (int i = 0; i < this.laneLimit; i++)
      {
        lanes[i].hitDone = false;
      }
      break;
    }
    case 4:
      this.laneCount = 1;
      this.laneIndex = 0;
      this.delayIndex = 0;
      stageHit = false;
      this.laneLimit = 9;
      // Layout 4: six critters from the right, then three from the left.
      lanes[0] = new Critter(2, critterImageC, MainGame.screenWidth, laneYB, 1);
      lanes[1] = new Critter(2, critterImageA, MainGame.screenWidth, laneYC, 0);
      lanes[2] = new Critter(2, critterImageE, MainGame.screenWidth, laneYA, 4);
      lanes[3] = new Critter(2, critterImageD, MainGame.screenWidth, laneYB, 2);
      lanes[4] = new Critter(2, critterImageC, MainGame.screenWidth, laneYC, 1);
      lanes[5] = new Critter(2, critterImageB, MainGame.screenWidth, laneYA, 3);
      lanes[6] = new Critter(1, critterImageC, 0, laneYB, 1);
      lanes[7] = new Critter(1, critterImageB, 0, laneYC, 3);
      lanes[8] = new Critter(1, critterImageD, 0, laneYA, 2);
      this.laneDelays = new int[]{240, 240, 240, 160, 240, 160, 80, 160, 320};
      lanes[0].moving = true;
      for (int i = 0; i < this.laneLimit; i++)
      {
        lanes[i].hitDone = false;
      }
      break;
    default:
      break;
    }
  }

  /**
   * Works like spawnLayoutA but for levels above 3, with its own four layouts of 9, 12, 11 and 9
   * critters.
   */
  private void spawnLayoutB(int layout)
  {
    switch (layout)
    {
    case 1:
      this.laneCount = 1;
      this.laneIndex = 0;
      this.delayIndex = 0;
      stageHit = false;
      this.laneLimit = 9;
      lanes[0] = new Critter(2, critterImageB, MainGame.screenWidth, laneYA, 3);
      lanes[1] = new Critter(2, critterImageA, MainGame.screenWidth, laneYA, 0);
      lanes[2] = new Critter(2, critterImageC, MainGame.screenWidth, laneYB, 1);
      lanes[3] = new Critter(2, critterImageD, MainGame.screenWidth, laneYC, 2);
      lanes[4] = new Critter(2, critterImageD, MainGame.screenWidth, laneYB, 2);
      lanes[5] = new Critter(2, critterImageB, MainGame.screenWidth, laneYC, 3);
      lanes[6] = new Critter(1, critterImageC, 0, laneYB, 1);
      lanes[7] = new Critter(1, critterImageB, 0, laneYC, 3);
      lanes[8] = new Critter(1, critterImageD, 0, laneYA, 2);
      this.laneDelays = new int[]{240, 240, 240, 240, 240, 80, 80, 80, 320};
      lanes[0].moving = true;
      for (int i = 0; i < this.laneLimit; i++)
      {
        lanes[i].hitDone = false;
      }
      break;
    case 2:
    {
      this.laneCount = 1;
      this.laneIndex = 0;
      this.delayIndex = 0;
      stageHit = false;
      this.laneLimit = 12;
      lanes[0] = new Critter(1, critterImageC, 0, laneYA, 1);
      lanes[1] = new Critter(1, critterImageB, 0, laneYC, 3);
      lanes[2] = new Critter(1, critterImageD, 0, laneYB, 2);
      lanes[3] = new Critter(1, critterImageC, 0, laneYC, 1);
      lanes[4] = new Critter(1, critterImageB, 0, laneYA, 3);
      lanes[5] = new Critter(1, critterImageD, 0, laneYB, 2);
      lanes[6] = new Critter(2, critterImageD, MainGame.screenWidth, laneYC, 2);
      lanes[7] = new Critter(2, critterImageA, MainGame.screenWidth, laneYA, 0);
      lanes[8] = new Critter(2, critterImageD, MainGame.screenWidth, laneYB, 2);
      lanes[9] = new Critter(2, critterImageF, MainGame.screenWidth, laneYC, 5);
      lanes[10] = new Critter(2, critterImageB, MainGame.screenWidth, laneYA, 3);
      lanes[11] = new Critter(2, critterImageC, MainGame.screenWidth, laneYB, 1);
      int[] delays = new int[12];
      delays[0] = 80;
      delays[1] = 80;
      delays[2] = 80;
      delays[3] = 80;
      delays[4] = 80;
      delays[5] = 160;
      delays[6] = 240;
      delays[7] = 240;
      delays[8] = 240;
      delays[9] = 240;
      delays[10] = 160;
      this.laneDelays = delays;
      lanes[0].moving = true;
      for (int i = 0; i < this.laneLimit; i++)
      {
        lanes[i].hitDone = false;
      }
      break;
    }
    case 3:
      this.laneCount = 1;
      this.laneIndex = 0;
      this.delayIndex = 0;
      stageHit = false;
      this.laneLimit = 11;
      lanes[0] = new Critter(2, critterImageB, MainGame.screenWidth, laneYA, 3);
      lanes[1] = new Critter(2, critterImageC, MainGame.screenWidth, laneYC, 1);
      lanes[2] = new Critter(2, critterImageD, MainGame.screenWidth, laneYB, 2);
      lanes[3] = new Critter(2, critterImageE, MainGame.screenWidth, laneYA, 4);
      lanes[4] = new Critter(2, critterImageC, MainGame.screenWidth, laneYB, 1);
      lanes[5] = new Critter(2, critterImageB, MainGame.screenWidth, laneYC, 3);
      lanes[6] = new Critter(1, critterImageD, 0, laneYA, 2);
      lanes[7] = new Critter(1, critterImageA, 0, laneYA, 0);
      lanes[8] = new Critter(1, critterImageC, 0, laneYB, 1);
      lanes[9] = new Critter(1, critterImageB, 0, laneYC, 3);
      lanes[10] = new Critter(1, critterImageD, 0, laneYB, 2);
      this.laneDelays = new int[]{240, 240, 240, 160, 240, 80, 80, 160, 80, 80, 320};
      lanes[0].moving = true;
      for (int i = 0; i < this.laneLimit; i++)
      {
        lanes[i].hitDone = false;
      }
      break;
    case 4:
    {
      this.laneCount = 1;
      this.laneIndex = 0;
      this.delayIndex = 0;
      stageHit = false;
      this.laneLimit = 9;
      lanes[0] = new Critter(1, critterImageD, 0, laneYB, 2);
      lanes[1] = new Critter(1, critterImageB, 0, laneYA, 3);
      lanes[2] = new Critter(1, critterImageC, 0, laneYC, 1);
      lanes[3] = new Critter(2, critterImageG, MainGame.screenWidth, laneYB, 6);
      lanes[4] = new Critter(2, critterImageD, MainGame.screenWidth, laneYA, 2);
      lanes[5] = new Critter(2, critterImageA, MainGame.screenWidth, laneYC, 0);
      lanes[6] = new Critter(2, critterImageF, MainGame.screenWidth, laneYA, 5);
      lanes[7] = new Critter(2, critterImageC, MainGame.screenWidth, laneYB, 1);
      lanes[8] = new Critter(2, critterImageB, MainGame.screenWidth, laneYC, 3);
      int[] delays = new int[9];
      delays[0] = 80;
      delays[1] = 80;
      delays[2] = 160;
      delays[3] = 240;
      delays[4] = 240;
      delays[5] = 240;
      delays[6] = 160;
      delays[7] = 240;
      this.laneDelays = delays;
      lanes[0].moving = true;
      for (int i = 0; i < this.laneLimit; i++)
      {
        lanes[i].hitDone = false;
      }
      break;
    }
    default:
      break;
    }
  }

  /**
   * Loads one group of images, fetching only fields that are null, so it can be called again after
   * releaseImages or on repeat visits. Group 23 is the ground and critter images; group 24 is the
   * sprite, title, HUD, frame and sky. Any other value does nothing.
   */
  private void loadImages(int screen)
  {
    switch (screen)
    {
    case 23:
      if (groundImage == null) {
        groundImage = Resources.getImage(19467);
      }
      if (critterImageA == null) {
        critterImageA = Resources.getImage(19457);
      }
      if (critterImageB == null) {
        critterImageB = Resources.getImage(19468);
      }
      if (critterImageE == null) {
        critterImageE = Resources.getImage(19456);
      }
      if (critterImageF == null) {
        critterImageF = Resources.getImage(19461);
      }
      if (critterImageG == null) {
        critterImageG = Resources.getImage(19470);
      }
      if (critterImageC == null) {
        critterImageC = Resources.getImage(19459);
      }
      if (critterImageD == null) {
        critterImageD = Resources.getImage(19462);
      }
      if (critterImage == null) {
        critterImage = Resources.getImage(8192);
      }
      break;
    case 24:
      ensureSprite();
      if (titleImage == null) {
        titleImage = Resources.getImage(9216);
      }
      if (hudImage == null) {
        hudImage = Resources.getImage(19464);
      }
      if (frameImage == null) {
        frameImage = Resources.getImage(19458);
      }
      if (skyImage == null) {
        skyImage = Resources.getImage(19460);
      }
      break;
    default:
      break;
    }
  }

  /**
   * Makes page the current menu page and fills its entry; -1 means page 0 with a reset entry.
   * Pages 0 to 3, 23 and 24 get content. Any other page only becomes menuIndex with the common
   * layout.
   */
  private void showMenuPage(int page, boolean resetEntry)
  {
    GameView.textRenderer.setGlyphs(GameView.mainFont);
    if (page == -1)
    {
      menuIndex = 0;
      page = 0;
      resetEntry = true;
    }
    menuIndex = page;
    menu.setMaxVisible(8);
    menu.setMode(0);
    if (resetEntry)
    {
      menu.entries[page].reset();
    }
    menu.layoutMenu(5);
    switch (page)
    {
    case 0:
    {
      // Page 0 has four items, and the second uses MainGame.soundItem. Its targets are {-1, 0, 2,
      // 3}; index 1 keeps the array default of 0.
      int[] actions = {21, MainGame.soundItem, 16, 22};
      int[] targets = new int[4];
      targets[0] = -1;
      targets[2] = 2;
      targets[3] = 3;
      int length = actions.length;
      menu.setEntryData(page, actions, targets, -1, -1, length, -1, -1, -1, -1);
      menu.setEntryChoices(page, actions, length);
      break;
    }
    case 1:
    {
      // Pages 1 and 3 lay out a text block within screenWidth - 2 * ListMenu.titleY. They centre
      // it vertically with ListMenu.textX = (screenHeight - fontHeight - textHeight) >> 1, because
      // >> binds after -. With 320, 16 and 100, that gives 102.
      GameView.textLayout.layout(GameView.textRenderer, GameView.stringTable.getString(41), MainGame.screenWidth - (ListMenu.titleY << 1));
      ListMenu.spare = GameView.textLayout.getHeight();
      ListMenu.textX = MainGame.screenHeight - MainGame.fontHeight - ListMenu.spare >> 1;
      menu.setEntryData(page, null, null, -1, -1, 0, -1, 0, 2, 3);
      break;
    }
    case 2:
    {
      // Lines that fit in the scroll area at a pitch of fontHeight * 1.25. For a height of 320 and
      // font 16, that is 292 / 20 = 14 lines; pages 23 and 24 reserve 50 more pixels, giving 242 /
      // 20 = 12.
      int lines = (MainGame.screenHeight - 28) / (MainGame.fontHeight + (MainGame.fontHeight >> 2));
      // The text is string 48, a blank line, then string 27 or string 82, depending on
      // GameMIDlet.running.
      String text = new StringBuilder(String.valueOf(GameView.stringTable.getString(48))).append("\n").append("\n")
          .append(GameMIDlet.running ? GameView.stringTable.getString(27) : GameView.stringTable.getString(82)).toString();
      this.controller.scrollingText.setText(text, lines, false);
      menu.setEntryData(page, null, null, 16, -1, 0, -1, 0, -1, 1);
      break;
    }
    case 3:
    {
      GameView.textLayout.layout(GameView.textRenderer, GameView.stringTable.getString(42), MainGame.screenWidth - (ListMenu.titleY << 1));
      ListMenu.spare = GameView.textLayout.getHeight();
      ListMenu.textX = MainGame.screenHeight - MainGame.fontHeight - ListMenu.spare >> 1;
      menu.setEntryData(page, null, null, -1, -1, 0, -1, 0, 2, 3);
      break;
    }
    case 23:
    {
      int lines = (MainGame.screenHeight - 50 - 28) / (MainGame.fontHeight + (MainGame.fontHeight >> 2));
      String text = GameView.stringTable.getString(59);
      this.controller.scrollingText.setText(text, lines, false);
      menu.setEntryData(page, null, null, 59, -1, 0, -1, 0, -1, 1);
      break;
    }
    case 24:
    {
      int lines = (MainGame.screenHeight - 50 - 28) / (MainGame.fontHeight + (MainGame.fontHeight >> 2));
      String text = new StringBuilder(String.valueOf(GameView.stringTable.getString(48))).append("\n").append("\n")
          .append(GameMIDlet.running ? GameView.stringTable.getString(27) : GameView.stringTable.getString(82)).toString();
      this.controller.scrollingText.setText(text, lines, false);
      menu.setEntryData(page, null, null, 58, -1, 0, -1, 23, -1, 1);
      break;
    }
    default:
      break;
    }
  }

  /**
   * Draws a bordered box: an outer rounded rectangle, then a smaller one in colour 0 inside it.
   * Size 240 gives a title bar plus a body below it. Any other size (this class passes 160 and
   * 320) gives one body between the frame and the bottom, topped with frameImage, so it needs
   * hudImage and frameImage loaded.
   */
  private static void drawPanel(Graphics graphics, int size)
  {
    if (size == 240)
    {
      // The body starts two font heights plus 12 down; with font 16 that is 44, and the body
      // height is screenHeight - 88 + 7.
      int top = (MainGame.fontHeight << 1) + 5 + 7;
      graphics.setColor(7039851);
      graphics.fillRoundRect(5, 5, MainGame.screenWidth - 10, MainGame.fontHeight << 1, GameConfig.nameLengthLimit, GameConfig.nameLengthLimit);
      graphics.setColor(0);
      graphics.fillRoundRect(6, 6, MainGame.screenWidth - 10 - 2, (MainGame.fontHeight << 1) - 2, GameConfig.nameLengthLimit, GameConfig.nameLengthLimit);
      graphics.setColor(7039851);
      graphics.fillRoundRect(5, top, MainGame.screenWidth - 10, MainGame.screenHeight - top * 2 + 7, GameConfig.nameLengthLimit, GameConfig.nameLengthLimit);
      graphics.setColor(0);
      graphics.fillRoundRect(6, top + 1, MainGame.screenWidth - 10 - 2, MainGame.screenHeight - top * 2 - 2 + 7, GameConfig.nameLengthLimit, GameConfig.nameLengthLimit);
    }
    else
    {
      // The body spans from 12 pixels above the bottom of frameImage, which is stacked under the
      // HUD, to hudImage's height above the screen bottom. The inner fill is inset 3 pixels.
      int top = hudImage.getHeight() + frameImage.getHeight() - 12;
      int innerTop = top + 3;
      graphics.setColor(7039851);
      graphics.fillRoundRect(5, top, MainGame.screenWidth - 10, MainGame.screenHeight - top - hudImage.getHeight(), GameConfig.nameLengthLimit, GameConfig.nameLengthLimit);
      graphics.setColor(0);
      graphics.fillRoundRect(8, innerTop, MainGame.screenWidth - 16, MainGame.screenHeight - innerTop - hudImage.getHeight() - 3, GameConfig.nameLengthLimit, GameConfig.nameLengthLimit);
      GameEngine.drawImageAnchored(graphics, frameImage, MainGame.screenWidth / 2, hudImage.getHeight(), 17);
    }
  }

  /**
   * Paints a progress bar and advances MainGame.loadStep by one per paint. fadeStep is loadStep *
   * 4, capped at 100, so the bar fills over 26 paints (loadStep 0 to 25); then loading ends and
   * both counters reset.
   */
  private void paintFade(Graphics graphics)
  {
    graphics.setColor(0);
    graphics.fillRect(0, 0, MainGame.screenWidth, MainGame.screenHeight);
    this.fadeStep = MainGame.loadStep * 100 / 25;
    if (this.fadeStep >= 100)
    {
      this.fadeStep = 100;
    }
    graphics.setColor(16777215);
    // Integer division rounds the width down to whole hundreds. A 240-wide screen gives 204, and
    // the fill width 204 / 100 * progress reaches 200 at 100 percent.
    int barWidth = MainGame.screenWidth / 100 * 100 + 4;
    int barTop = MainGame.screenHeight - 30 - 10;
    int barLeft = MainGame.screenWidth - barWidth >> 1;
    graphics.setColor(0);
    GameView.fillRoundedRectangle(graphics, barLeft, barTop, barWidth, 15, 15, 15);
    graphics.setColor(4342338);
    GameView.fillRoundedRectangle(graphics, barLeft + 1, barTop + 1, barWidth - 2, 13, 13, 13);
    graphics.setColor(57343);
    int progress = this.fadeStep;
    GameView.fillRoundedRectangle(graphics, barLeft + 2, barTop + 2, barWidth / 100 * progress, 11, 11, 11);
    if (this.fadeStep < 100)
    {
      MainGame.loadStep++;
    }
    else
    {
      this.loading = false;
      this.fadeStep = 0;
      MainGame.loadStep = 0;
    }
  }

  /**
   * Loading message centred 10 pixels above the middle, with full-screen clip restored before the
   * soft keys.
   */
  private void paintLoading(Graphics graphics)
  {
    graphics.setColor(1644825);
    graphics.fillRect(0, 0, MainGame.screenWidth, MainGame.screenHeight);
    GameView.textRenderer.setGlyphs(GameView.mainFont);
    GameView.textRenderer.drawString(graphics, GameView.stringTable.getString(6), MainGame.screenWidth >> 1, (MainGame.screenHeight >> 1) - 10, 17);
    graphics.setClip(0, 0, MainGame.screenWidth, MainGame.screenHeight);
    MainGame.drawSoftKeys(2, 3, graphics);
  }

  /**
   * Picks the painter for MainGame.screenId; ids not listed paint nothing. Screen 33 clears
   * ListMenu's shared images before painting play.
   */
  private void paintState(Graphics graphics)
  {
    switch (MainGame.screenId)
    {
    case 2:
      if (menuIndex == 1 || menuIndex == 3)
      {
        paintOverlay(graphics);
      }
      menu.paint(graphics, menuIndex);
      break;
    case 9:
    case 39:
      MainGame.highScoreScreen.update();
      MainGame.highScoreScreen.paint(graphics);
      break;
    case 11:
      MainGame.highScoreScreen.render(graphics, MainGame.screenId);
      break;
    case 12:
      paintLoading(graphics);
      break;
    case 13:
      this.gameFlow.paint(graphics);
      break;
    case 23:
      paintStartScreen(graphics);
      break;
    case 24:
      paintIntroScreen(graphics);
      break;
    case 25:
      paintLevelScreen(graphics);
      break;
    case 26:
      paintScoreScreen(graphics);
      break;
    case 27:
      paintLoseScreen(graphics);
      break;
    case 28:
      paintWinScreen(graphics);
      break;
    case 29:
      paintRetryScreen(graphics);
      break;
    case 30:
      paintWarnScreen(graphics);
      break;
    case 31:
      paintHintScreen(graphics);
      break;
    case 32:
      paintTipScreen(graphics);
      break;
    case 33:
      ListMenu.clearSharedImages();
      paintGame(graphics);
      break;
    case 34:
      paintBonusScreen(graphics);
      break;
    case 36:
      paintNextScreen(graphics);
      break;
    case 37:
      paintTargetScreen(graphics);
      break;
    case 41:
      paintResultScreen(graphics);
      break;
    case 42:
      paintTransitionScreen(graphics);
      break;
    default:
      break;
    }
  }

  /**
   * Screen 41: text block centred vertically, leaving room for two extra font heights. The first
   * fillRect uses whatever colour the graphics context holds.
   */
  private void paintResultScreen(Graphics graphics)
  {
    graphics.fillRect(0, 0, MainGame.screenWidth, MainGame.screenHeight);
    ListMenu.loadImages();
    GameEngine.drawImageAnchored(graphics, ListMenu.backgroundImage, 0, 0, 20);
    GameView.textRenderer.setGlyphs(GameView.mainFont);
    GameView.textLayout.layout(GameView.textRenderer, GameView.stringTable.getString(54), MainGame.screenWidth - (ListMenu.titleY << 1));
    int blockHeight = (MainGame.fontHeight << 1) + GameView.textLayout.getHeight();
    int top = (MainGame.screenHeight >> 1) - (blockHeight >> 1);
    GameView.textLayout.draw(graphics, MainGame.screenWidth - GameView.textLayout.maxWidth >> 1, top + GameView.textRenderer.kernedCharWidth('R'), 17);
    MainGame.drawSoftKeys(2, 3, graphics);
  }

  /**
   * The panel screens share one pattern: the HUD, a 160 panel, then a string wrapped to half the
   * screen width and drawn at the middle plus the width of 'R'. This one shows string 61 on screen
   * 27.
   */
  private void paintLoseScreen(Graphics graphics)
  {
    paintHud(graphics);
    drawPanel(graphics, 160);
    GameView.textRenderer.setGlyphs(GameView.mainFont);
    GameView.textLayout.layout(GameView.textRenderer, GameView.stringTable.getString(61), MainGame.screenWidth >> 1);
    int centerY = MainGame.screenHeight >> 1;
    GameView.textLayout.draw(graphics, MainGame.screenWidth - GameView.textLayout.maxWidth >> 1, centerY + GameView.textRenderer.kernedCharWidth('R'), 17);
    MainGame.drawSoftKeys(80, -1, graphics);
  }

  /**
   * Same pattern with string 62, for screen 29.
   */
  private void paintRetryScreen(Graphics graphics)
  {
    paintHud(graphics);
    drawPanel(graphics, 160);
    GameView.textRenderer.setGlyphs(GameView.mainFont);
    GameView.textLayout.layout(GameView.textRenderer, GameView.stringTable.getString(62), MainGame.screenWidth >> 1);
    int centerY = MainGame.screenHeight >> 1;
    GameView.textLayout.draw(graphics, MainGame.screenWidth - GameView.textLayout.maxWidth >> 1, centerY + GameView.textRenderer.kernedCharWidth('R'), 17);
    MainGame.drawSoftKeys(80, -1, graphics);
  }

  /**
   * Same pattern with string 63, for screen 28.
   */
  private void paintWinScreen(Graphics graphics)
  {
    paintHud(graphics);
    drawPanel(graphics, 160);
    GameView.textRenderer.setGlyphs(GameView.mainFont);
    GameView.textLayout.layout(GameView.textRenderer, GameView.stringTable.getString(63), MainGame.screenWidth >> 1);
    int centerY = MainGame.screenHeight >> 1;
    GameView.textLayout.draw(graphics, MainGame.screenWidth - GameView.textLayout.maxWidth >> 1, centerY + GameView.textRenderer.kernedCharWidth('R'), 17);
    MainGame.drawSoftKeys(80, -1, graphics);
  }

  /**
   * Shows the page's extra target, if it has one, without resetting that page's entry; this is the
   * back action on menu pages.
   */
  private void updateMenuSprite()
  {
    if (menu.hasExtra(menuIndex))
    {
      showMenuPage(menu.getExtraKey(menuIndex), false);
    }
  }

  /**
   * Score screen 26 shows coins. The left soft key is drawn only when coins > 0, which matches key
   * 27's condition on this screen.
   */
  private void paintScoreScreen(Graphics graphics)
  {
    paintHud(graphics);
    paintHud(graphics);
    drawPanel(graphics, 320);
    GameView.textRenderer.setGlyphs(GameView.mainFont);
    GameView.textRenderer.drawString(graphics, GameView.stringTable.getString(88), MainGame.screenWidth / 2, MainGame.screenHeight / 2, 17);
    GameView.textRenderer.drawString(graphics, new StringBuilder(String.valueOf(GameView.stringTable.getString(40))).append(" : ").append(coins).toString(), MainGame.screenWidth / 2,
        MainGame.screenHeight / 2 + 25, 17);
    if (coins > 0)
    {
      MainGame.drawSoftKeys(32, 7, graphics);
    }
    else
    {
      MainGame.drawSoftKeys(-1, 7, graphics);
    }
  }

  /**
   * Screen 37 covers the HUD with a filled rectangle and draws its text with the graphics
   * context's own drawString rather than textRenderer.
   */
  private void paintTargetScreen(Graphics graphics)
  {
    paintHud(graphics);
    graphics.setColor(1644825);
    graphics.fillRect(0, 0, MainGame.screenWidth, MainGame.screenHeight);
    drawPanel(graphics, 320);
    graphics.drawString("RETRY", MainGame.screenWidth / 2 - 30, MainGame.screenHeight / 2 - 20, 0);
    graphics.drawString("TRAGET : " + Critter.targetsHit, MainGame.screenWidth / 2, MainGame.screenHeight / 2, 17);
    MainGame.drawSoftKeys(46, 1, graphics);
  }

  /**
   * Screen 36 shows string 66 and the coin count, placed two font heights below the text block.
   */
  private void paintNextScreen(Graphics graphics)
  {
    paintHud(graphics);
    drawPanel(graphics, 320);
    GameView.textRenderer.setGlyphs(GameView.mainFont);
    GameView.textLayout.layout(GameView.textRenderer, GameView.stringTable.getString(66), MainGame.screenWidth >> 1);
    int gap = MainGame.fontHeight << 1;
    int blockHeight = GameView.textLayout.getHeight() + gap;
    int centerY = MainGame.screenHeight >> 1;
    GameView.textLayout.draw(graphics, MainGame.screenWidth - GameView.textLayout.maxWidth >> 1, GameView.textRenderer.kernedCharWidth('R') + centerY, 17);
    GameView.textRenderer.drawString(graphics, new StringBuilder(String.valueOf(GameView.stringTable.getString(40))).append(" : ").append(coins).toString(), MainGame.screenWidth / 2,
        centerY + blockHeight, 17);
    MainGame.drawSoftKeys(80, 7, graphics);
  }

  /**
   * One play tick, in order: shot timers and the clock, then the background scroll, then hit
   * checks on each released critter, then updateLanes, which may clear slots or spawn a new
   * layout, then advancePhases. Any exception ends the tick early and is discarded.
   */
  private void run()
  {
    try
    {
      MainGame.screenId = 33;
      if (Critter.active)
      {
        // A shot lasts three ticks: hitFlashTicks counts 1, 2, 3, and the third clears
        // Critter.active.
        this.hitFlashTicks++;
        if (this.hitFlashTicks > 2)
        {
          this.hitFlashTicks = 0;
          Critter.active = false;
        }
      }
      // flashTicker returns to 0 after passing 100, clearing flashOn and Critter.bonusOffset once
      // every 101 ticks.
      this.flashTicker++;
      if (this.flashTicker > 100)
      {
        this.flashTicker = 0;
        Critter.bonusOffset = 0;
        flashOn = false;
      }
      // one second of play time
      this.secondTicker++;
      // timeLeft drops once per 21 ticks, since the counter resets when it passes 20.
      if (this.secondTicker > 20)
      {
        this.secondTicker = 0;
        timeLeft--;
      }
      // skyOffsetA moves 1 pixel per tick and returns to 0 at -screenWidth; groundOffset moves 2
      // pixels and wraps at the same bound.
      if (this.skyOffsetA <= -MainGame.screenWidth)
      {
        this.skyOffsetA = 0;
      }
      else
      {
        this.skyOffsetA--;
      }
      if (this.skyOffsetB < -MainGame.screenWidth)
      {
        this.skyOffsetB = 0;
      }
      else
      {
        this.skyOffsetB--;
      }
      if (this.groundOffset <= -MainGame.screenWidth)
      {
        this.groundOffset = 0;
      }
      else
      {
        this.groundOffset -= 2;
      }
      // Levels up to 3 test hits with checkHit; higher levels use checkZoneHit.
      for (int i = 0; i < this.laneCount; i++)
      {
        if (lanes[i] != null)
        {
          if (levelNumber <= 3)
          {
            lanes[i].checkHit();
          }
          else
          {
            lanes[i].checkZoneHit();
          }
        }
      }
      updateLanes();
      advancePhases();
      return;
    }
    catch (Exception e) {}
  }

  /**
   * Screen 34 shows string 67 and the coin count, 25 pixels higher than on screen 36.
   */
  private void paintBonusScreen(Graphics graphics)
  {
    paintHud(graphics);
    drawPanel(graphics, 320);
    GameView.textRenderer.setGlyphs(GameView.mainFont);
    GameView.textLayout.layout(GameView.textRenderer, GameView.stringTable.getString(67), MainGame.screenWidth >> 1);
    int gap = MainGame.fontHeight << 1;
    int blockHeight = GameView.textLayout.getHeight() + gap;
    int centerY = MainGame.screenHeight >> 1;
    GameView.textLayout.draw(graphics, MainGame.screenWidth - GameView.textLayout.maxWidth >> 1, GameView.textRenderer.kernedCharWidth('R') + centerY, 17);
    GameView.textRenderer.drawString(graphics, new StringBuilder(String.valueOf(GameView.stringTable.getString(40))).append(" :").append(coins).toString(), MainGame.screenWidth / 2,
        blockHeight + centerY - 25, 17);
    MainGame.drawSoftKeys(32, 7, graphics);
  }

  /**
   * Hint panel for screen 31, string 68.
   */
  private void paintHintScreen(Graphics graphics)
  {
    paintHud(graphics);
    drawPanel(graphics, 160);
    GameView.textRenderer.setGlyphs(GameView.mainFont);
    GameView.textLayout.layout(GameView.textRenderer, GameView.stringTable.getString(68), MainGame.screenWidth >> 1);
    int centerY = MainGame.screenHeight >> 1;
    GameView.textLayout.draw(graphics, MainGame.screenWidth - GameView.textLayout.maxWidth >> 1, centerY + GameView.textRenderer.kernedCharWidth('R'), 17);
    MainGame.drawSoftKeys(80, -1, graphics);
  }

  /**
   * Panel for screen 32, string 69.
   */
  private void paintTipScreen(Graphics graphics)
  {
    paintHud(graphics);
    drawPanel(graphics, 160);
    GameView.textRenderer.setGlyphs(GameView.mainFont);
    GameView.textLayout.layout(GameView.textRenderer, GameView.stringTable.getString(69), MainGame.screenWidth >> 1);
    int centerY = MainGame.screenHeight >> 1;
    GameView.textLayout.draw(graphics, MainGame.screenWidth - GameView.textLayout.maxWidth >> 1, centerY + GameView.textRenderer.kernedCharWidth('R'), 17);
    MainGame.drawSoftKeys(80, -1, graphics);
  }

  /**
   * Warning panel for screen 30, string 70, shown once when timeLeft hits 15.
   */
  private void paintWarnScreen(Graphics graphics)
  {
    paintHud(graphics);
    drawPanel(graphics, 160);
    GameView.textRenderer.setGlyphs(GameView.mainFont);
    GameView.textLayout.layout(GameView.textRenderer, GameView.stringTable.getString(70), MainGame.screenWidth >> 1);
    int centerY = MainGame.screenHeight >> 1;
    GameView.textLayout.draw(graphics, MainGame.screenWidth - GameView.textLayout.maxWidth >> 1, centerY + GameView.textRenderer.kernedCharWidth('R'), 17);
    MainGame.drawSoftKeys(80, -1, graphics);
  }

  /**
   * Screen 23: title string 71 in the top bar of a 240 panel, with the scrolling text below it.
   * menu.scroll.y is forced to 30, and the clip is reset afterwards.
   */
  private void paintStartScreen(Graphics graphics)
  {
    graphics.setColor(4275256);
    graphics.fillRect(0, 0, MainGame.screenWidth, MainGame.screenHeight);
    drawPanel(graphics, 240);
    GameView.textRenderer.setGlyphs(GameView.mainFont);
    GameView.textRenderer.drawString(graphics, GameView.stringTable.getString(71), MainGame.screenWidth / 2, 14, 17);
    menu.scroll.y = 30;
    this.controller.scrollingText.paint(graphics, menu.scroll.y + (MainGame.fontHeight << 1) + 5, true);
    graphics.setClip(0, 0, MainGame.screenWidth, MainGame.screenHeight);
    MainGame.drawSoftKeys(80, -1, graphics);
  }

  /**
   * Screen 24 uses the same layout with title string 72.
   */
  private void paintIntroScreen(Graphics graphics)
  {
    graphics.setColor(4275256);
    graphics.fillRect(0, 0, MainGame.screenWidth, MainGame.screenHeight);
    drawPanel(graphics, 240);
    GameView.textRenderer.setGlyphs(GameView.mainFont);
    GameView.textRenderer.drawString(graphics, GameView.stringTable.getString(72), MainGame.screenWidth / 2, 14, 17);
    menu.scroll.y = 30;
    this.controller.scrollingText.paint(graphics, menu.scroll.y + (MainGame.fontHeight << 1) + 5, true);
    graphics.setClip(0, 0, MainGame.screenWidth, MainGame.screenHeight);
    MainGame.drawSoftKeys(80, -1, graphics);
  }

  /**
   * Screen 25 drops titleImage, which in this class only the transition screen draws. It then
   * shows the level, targets and time from setLevelParams, plus two more strings.
   */
  private void paintLevelScreen(Graphics graphics)
  {
    if (titleImage != null)
    {
      titleImage = null;
    }
    paintHud(graphics);
    drawPanel(graphics, 320);
    setLevelParams(levelNumber);
    GameView.textRenderer.setGlyphs(GameView.mainFont);
    GameView.textRenderer.drawString(graphics, new StringBuilder(String.valueOf(GameView.stringTable.getString(73))).append(" ").append(levelNumber).toString(), MainGame.screenWidth / 2,
        MainGame.screenHeight / 2 - 25 + 10, 17);
    GameView.textRenderer.drawString(graphics,
        new StringBuilder(String.valueOf(GameView.stringTable.getString(75))).append(" ").append(this.targetCount).append(" militants").toString(),
        MainGame.screenWidth / 2, MainGame.screenHeight / 2 + 10, 17);
    GameView.textRenderer.drawString(graphics,
        new StringBuilder(String.valueOf(GameView.stringTable.getString(74))).append(" ").append(timeLeft).append(" seconds").toString(),
        MainGame.screenWidth / 2, MainGame.screenHeight / 2 + 25 + 10, 17);
    GameView.textRenderer.drawString(graphics, GameView.stringTable.getString(76), MainGame.screenWidth / 2, MainGame.screenHeight / 2 + 50 + 10, 17);
    GameView.textRenderer.drawString(graphics, GameView.stringTable.getString(79), MainGame.screenWidth / 2, MainGame.screenHeight / 2 + 75 + 10, 17);
    MainGame.drawSoftKeys(80, -1, graphics);
  }

  /**
   * Screen 42 paints the background and HUD, titleImage below the frame and frameImage over it. It
   * clears firstRun so later runs skip this screen, and it needs titleImage still loaded.
   */
  private void paintTransitionScreen(Graphics graphics)
  {
    this.firstRun = false;
    for (int i = 0; i < 2; i++)
    {
      GameEngine.drawImageAnchored(graphics, skyImage, this.skyOffsetA + i * MainGame.screenWidth, 0, 20);
    }
    for (int i = 0; i < 9; i++)
    {
      GameEngine.drawImageAnchored(graphics, groundImage, this.groundOffset + groundImage.getWidth() * i, MainGame.screenHeight, 36);
    }
    hudImage.getHeight();
    GameEngine.drawImageAnchored(graphics, hudImage, 0, 0, 20);
    GameEngine.drawImageAnchored(graphics, titleImage, MainGame.screenWidth / 2, hudImage.getHeight() + frameImage.getHeight() - 8, 17);
    GameEngine.drawImageAnchored(graphics, frameImage, MainGame.screenWidth / 2, hudImage.getHeight(), 17);
    MainGame.drawSoftKeys(80, -1, graphics);
  }

  /**
   * While loading, only the fade bar is drawn. Otherwise the frame timer is updated, the screen is
   * painted, and on the play screen one tick runs after the paint.
   */
  @Override
  public final void render(Graphics graphics)
  {
    // run follows paintState, and only if the id is still 33, because paintGame may have switched
    // to an end or hint screen.
    if (!this.loading)
    {
      MainGame.frameTimer.update();
      paintState(graphics);
      if (MainGame.screenId == 33)
      {
        run();
      }
    }
    else
    {
      paintFade(graphics);
    }
  }

  @Override
  public final void setActive(boolean active) {}

  /**
   * On resume, builds a new menu, shows the page whose number equals the current screen id, and
   * reloads the sprite sheets. Pausing during play switches to menu screen 2.
   */
  @Override
  public final void setPaused(boolean paused)
  {
    if (!paused)
    {
      menu = new ListMenu(this.game);
      menu.init(8, 4);
      showMenuPage(MainGame.screenId, false);
      refreshAssets();
    }
    else if (MainGame.screenId == 33)
    {
      MainGame.screenId = 2;
    }
  }

  /**
   * Ignores keys while loading. Screen 2 goes to the menu handler; every other screen goes to
   * handleGameKey.
   */
  @Override
  public final void onKey(int key)
  {
    if (!this.loading)
    {
      switch (MainGame.screenId)
      {
      case 2:
        handleMenuKey(key);
        break;
      default:
        handleGameKey(key);
        break;
      }
    }
  }
}
