/*
 * Moves, draws and scores one sprite crossing a lane, using static tables and counters shared by
 * all instances. Each frame the caller runs checkHit, which tests a fixed window at baseX, or
 * checkZoneHit, which tests the lane's seven zones. On overlap the sprite is scored and takes a
 * hit lock made of GameCanvasScreen.stageHit plus its own hitDone; otherwise x moves while moving
 * is set. drawFrame advances through the type's sprite-strip frames, mirrored for direction 2.
 * While the lock is held, paint shows the type's hit effect for four paints, then puts the sprite
 * back at its start edge and frees the lock.
 */
package unnamed;

import java.util.Random;

public final class Critter {
      /**
       * Shared gate for scoring: while false, neither hit test can score and sprites only move.
       */
      public static boolean active = false;
      /**
       * Counts the paints of the current hit effect; it reaches 4 on the fourth paint and goes
       * back to 0, and being static one count serves whichever instance holds the hit lock.
       */
      public static byte frameTicks = 0;
      /**
       * Added to the x of every hit window in both tests; a type 4 hit sets it to 5, shifting all
       * windows 5 pixels right, and nothing in this class sets it back.
       */
      public static byte bonusOffset = 0;
      /**
       * Per type, the x of each frame inside the sprite strip; drawing shifts the image left by
       * this so the frame falls inside the clip.
       */
      public static int[][] frameOffsetsX;
      /**
       * Per type, the width of each frame; column 0 also serves as the body width in every hit
       * test, whichever frame is showing.
       */
      public static int[][] frameWidths;
      /**
       * Per type, the frame height; frames are clipped to the band from y minus this down to y, so
       * y is the line the sprite stands on.
       */
      public static int[] frameHeights;
      /**
       * x of the two cells in critterImage that the hit effect alternates; cell 1 starts at 73.
       */
      public static int[] dropOffsets;
      /**
       * Width of each of those two cells, so the clip cuts exactly one cell out of the image.
       */
      public static int[] clipWidths;
      /**
       * Left edge of the fixed window checkHit tests; its right edge is rightEdge.
       */
      public static int baseX;
      public static int baseY;
      /**
       * Left edges of the seven zones checkZoneHit uses on lane A, 35 pixels apart with zone 3 at
       * 160.
       */
      public static int[] zonesNormal;
      /**
       * Zones for lane B, 40 pixels apart.
       */
      public static int[] zonesWide;
      /**
       * Zones for any other y, 50 pixels apart, so the last one spans 310 to 318.
       */
      public static int[] zonesNarrow;
      /**
       * Strip image holding all frames of this sprite's type side by side.
       */
      public GameImage sprite;
      /**
       * 1 adds to x on each move and draws frames as stored; 2 subtracts and draws them mirrored;
       * any other value neither moves, draws nor scores.
       */
      public int direction;
      /**
       * Left edge of the drawn frame.
       */
      public int x;
      /**
       * Line the sprite stands on; it is also compared with the lane Y values to pick the lane
       * flag and the zone table.
       */
      public int y;
      /**
       * Row into the frame tables; types 0 to 6 also choose speed, reward and hit effect.
       */
      public int type;
      /**
       * Zone table picked by the last checkZoneHit call.
       */
      public int[] zones;
      /**
       * Copied from MainGame by every constructor and used to put back the full-screen clip after
       * clipped drawing.
       */
      public static int screenWidth;
      public static int screenHeight;
      /**
       * Move step for types 1 to 3; types 0, 4, 5 and 6 move speed / 2, truncated, so speed 5
       * moves them 2.
       */
      public static byte speed;
      /**
       * Hits on types 0 and 3.
       */
      public static int targetsHit;
      /**
       * Hits on types 1 and 2.
       */
      public static int civiliansHit;
      /**
       * Body span for direction 1, widened by 1 pixel on each side in checkHit and by 2 in
       * checkZoneHit.
       */
      public int checkRight;
      public int checkLeft;
      /**
       * Body span for direction 2, narrowed by 1 pixel on each side in checkHit and by 2 in
       * checkZoneHit.
       */
      public int checkStart;
      public int checkEnd;
      /**
       * This instance's half of the hit lock; together with stageHit it freezes movement and makes
       * paint draw the hit effect.
       */
      public boolean hitDone;
      /**
       * Cleared by each hit paint of types 4 to 6 and set by paint from the third hit paint on.
       */
      public boolean visible = false;
      /**
       * Must be true for a test that finds no hit to move x; paint clears it when a hit is drawn
       * and nothing in this class sets it again.
       */
      public boolean moving = false;
      /**
       * Right edge of the fixed window: 168, as static initialization sets baseX before any
       * instance exists.
       */
      public int rightEdge = baseX + 8;
      /**
       * Width of each zone, so lane A's zone 0 covers 55 to 63.
       */
      public int zoneWidth = 8;
      /**
       * Frame drawFrame draws next, from 0 to lastFrame.
       */
      public byte frameIndex;
      /**
       * Hit-effect step, raised at the start of each drawHitEffect; it wraps to 0 after 10, and
       * paint sets it to 0 when the lock is freed.
       */
      public byte animTick;
      /**
       * Highest frame index of the type, set on each drawFrame call; a type outside 0 to 6 keeps
       * the previous value.
       */
      public byte lastFrame;

      // per-type animation frame tables and hit zone positions
      static {
            // Eight rows, for types 0 to 7; in each row a frame's offset is the previous offset
            // plus the previous width, e.g. type 7: 0, then 0 + 51, then 51 + 56 = 107.
            frameOffsetsX = new int[][]{{0, 79, 158, 237}, {0, 69, 138}, {0, 66, 132}, {0, 77, 154}, {0, 48, 96, 144}, {0, 45, 90, 135},
                        {0, 46, 92, 138}, {0, 51, 107, 144}};
            frameWidths = new int[][]{{79, 79, 79, 79}, {69, 69, 69}, {66, 66, 66}, {77, 77, 77}, {48, 48, 48, 48}, {45, 45, 45, 45},
                        {46, 46, 46, 46}, {51, 56, 37, 20}};
            frameHeights = new int[]{94, 74, 103, 92, 50, 48, 64, 59};
            dropOffsets = new int[]{0, 73};
            clipWidths = new int[]{73, 73};
            baseX = 160;
            baseY = 124;
            zonesNormal = new int[]{55, 90, 125, 160, 195, 230, 265};
            zonesWide = new int[]{40, 80, 120, 160, 200, 240, 280};
            zonesNarrow = new int[]{10, 60, 110, 160, 210, 260, 310};
      }

      /**
       * Also overwrites the shared screenWidth and screenHeight with MainGame's current size, so
       * every instance clips to the latest values.
       */
      public Critter(int direction, GameImage sprite, int x, int y, int type) {
            new Random();
            screenWidth = MainGame.screenWidth;
            screenHeight = MainGame.screenHeight;
            this.direction = direction;
            this.sprite = sprite;
            this.x = x;
            this.y = y;
            this.type = type;
      }

      /**
       * Draws one frame mirrored left to right, one screen column at a time: column c is clipped
       * to a strip one pixel wide and height tall ending at bottom, and the image is placed so
       * that strip shows source column offsetX + width - 1 - c. With width 3 and offsetX 0, column
       * 0 shows source column 2 and column 2 shows source column 0.
       */
      private static void drawSpriteClipped(Graphics g, GameImage image, int left, int bottom, int width, int height, int offsetX, int offsetY) {
            // Distance from the current column to the last one; it falls by 1 per column, so the
            // image moves 2 pixels right each step while the clip moves 1.
            int shift = width - 1;

            for(int column = 0; column < width; ++column) {
                  g.setClip(left + column, bottom - height, 1, height);
                  GameEngine.drawImageAnchored(g, image, left + column - offsetX - shift, bottom - offsetY, 36);
                  g.setClip(0, 0, screenWidth, screenHeight);
                  --shift;
            }

      }

      /**
       * Sets the flag of the lane whose Y equals y; a y matching none of the three sets nothing.
       */
      private void markStageHit() {
            if(this.y == GameCanvasScreen.laneYA) {
                  GameCanvasScreen.hasRoadA = true;
            } else if(this.y == GameCanvasScreen.laneYB) {
                  GameCanvasScreen.hasRoadB = true;
            } else if(this.y == GameCanvasScreen.laneYC) {
                  GameCanvasScreen.hasRoadC = true;
            }

      }

      /**
       * Draws one step of the hit effect chosen by type. Types 0 to 3 flash between the two
       * critterImage cells and raise a string 15 pixels per step; types 4 to 6 hide the sprite,
       * lift y by 60 pixels and draw one or two strings there.
       */
      private void drawHitEffect(Graphics g) {
            switch(this.type) {
            case 0:
            case 3:
                  // Counts 1 up to 10 and then wraps to 0; paint resets it after four hit paints,
                  // so starting from 0 only steps 1 to 4 occur in one hit.
                  ++this.animTick;
                  if(this.animTick > 10) {
                        this.animTick = 0;
                  }

                  // Step 1 draws cell 1 and breaks before the text, so the text and the hideLine
                  // reset start at step 2.
                  if(this.animTick == 1) {
                        if(this.animTick == 1) {
                              g.setClip(this.x, this.y - GameConfig.menuOffsetX, clipWidths[1], GameCanvasScreen.critterImage.getHeight());
                              GameEngine.drawImageAnchored(g, GameCanvasScreen.critterImage, this.x - dropOffsets[1], this.y - GameConfig.menuOffsetX, 20);
                        }
                        break;
                  }

                  // Steps 2, 3 and 4 draw cells 0, 1 and 0; later steps draw no cell but still
                  // draw the text.
                  if(this.animTick == 2) {
                        g.setClip(this.x, this.y - GameConfig.menuOffsetX, clipWidths[0], GameCanvasScreen.critterImage.getHeight());
                        GameEngine.drawImageAnchored(g, GameCanvasScreen.critterImage, this.x - dropOffsets[0], this.y - GameConfig.menuOffsetX, 20);
                  }

                  if(this.animTick == 3) {
                        g.setClip(this.x, this.y - GameConfig.menuOffsetX, clipWidths[1], GameCanvasScreen.critterImage.getHeight());
                        GameEngine.drawImageAnchored(g, GameCanvasScreen.critterImage, this.x - dropOffsets[1], this.y - GameConfig.menuOffsetX, 20);
                  }

                  if(this.animTick == 4) {
                        g.setClip(this.x, this.y - GameConfig.menuOffsetX, clipWidths[0], GameCanvasScreen.critterImage.getHeight());
                        GameEngine.drawImageAnchored(g, GameCanvasScreen.critterImage, this.x - dropOffsets[0], this.y - GameConfig.menuOffsetX, 20);
                  }

                  // The clip goes back to full screen first so the text is not cut by the cell's
                  // clip.
                  g.setClip(0, 0, MainGame.screenWidth, MainGame.screenHeight);
                  GameView.textRenderer.setGlyphs(GameView.popupFont);
                  // The text rises 15 pixels per step: step 2 draws it at y - 90, step 4 at y -
                  // 120.
                  GameView.textRenderer.drawString(g, GameView.stringTable.getString(84), this.x, this.y - 60 - this.animTick * 15, 17);
                  GameCanvasScreen.hideLine = false;
                  break;
            // Same steps as types 0 and 3, with string 85 instead of 84.
            case 1:
            case 2:
                  ++this.animTick;
                  if(this.animTick > 10) {
                        this.animTick = 0;
                  }

                  if(this.animTick == 1) {
                        if(this.animTick == 1) {
                              g.setClip(this.x, this.y - GameConfig.menuOffsetX, clipWidths[1], GameCanvasScreen.critterImage.getHeight());
                              GameEngine.drawImageAnchored(g, GameCanvasScreen.critterImage, this.x - dropOffsets[1], this.y - GameConfig.menuOffsetX, 20);
                        }
                        break;
                  }

                  if(this.animTick == 2) {
                        g.setClip(this.x, this.y - GameConfig.menuOffsetX, clipWidths[0], GameCanvasScreen.critterImage.getHeight());
                        GameEngine.drawImageAnchored(g, GameCanvasScreen.critterImage, this.x - dropOffsets[0], this.y - GameConfig.menuOffsetX, 20);
                  }

                  if(this.animTick == 3) {
                        g.setClip(this.x, this.y - GameConfig.menuOffsetX, clipWidths[1], GameCanvasScreen.critterImage.getHeight());
                        GameEngine.drawImageAnchored(g, GameCanvasScreen.critterImage, this.x - dropOffsets[1], this.y - GameConfig.menuOffsetX, 20);
                  }

                  if(this.animTick == 4) {
                        g.setClip(this.x, this.y - GameConfig.menuOffsetX, clipWidths[0], GameCanvasScreen.critterImage.getHeight());
                        GameEngine.drawImageAnchored(g, GameCanvasScreen.critterImage, this.x - dropOffsets[0], this.y - GameConfig.menuOffsetX, 20);
                  }

                  g.setClip(0, 0, MainGame.screenWidth, MainGame.screenHeight);
                  GameView.textRenderer.setGlyphs(GameView.popupFont);
                  GameView.textRenderer.drawString(g, GameView.stringTable.getString(85), this.x, this.y - 60 - this.animTick * 15, 17);
                  GameCanvasScreen.hideLine = false;
                  break;
            // Each of the four hit paints lifts y by 60, a total of 240 that paint adds back once
            // the lock is freed.
            case 4:
                  this.visible = false;
                  this.y -= 60;
                  GameView.textRenderer.setGlyphs(GameView.popupFont);
                  GameView.textRenderer.drawString(g, GameView.stringTable.getString(77), this.x - 20, this.y, 17);
                  GameView.textRenderer.drawString(g, GameView.stringTable.getString(78), this.x - 20, this.y + 25, 17);
                  GameCanvasScreen.hideLine = false;
                  break;
            case 5:
                  this.visible = false;
                  this.y -= 60;
                  GameView.textRenderer.setGlyphs(GameView.popupFont);
                  GameView.textRenderer.drawString(g, GameView.stringTable.getString(87), this.x, this.y, 17);
                  GameCanvasScreen.hideLine = false;
                  break;
            case 6:
                  this.visible = false;
                  this.y -= 60;
                  GameView.textRenderer.setGlyphs(GameView.popupFont);
                  GameView.textRenderer.drawString(g, GameView.stringTable.getString(86), this.x, this.y, 17);
                  GameCanvasScreen.hideLine = false;
            }

      }

      /**
       * Clears all three lane flags; paint calls it when the hit lock is freed.
       */
      private static void clearStageFlags() {
            GameCanvasScreen.hasRoadC = false;
            GameCanvasScreen.hasRoadA = false;
            GameCanvasScreen.hasRoadB = false;
      }

      /**
       * Scores a hit by type: 0 and 3 add a target and 100 coins, 1 and 2 add a civilian and take
       * 50 coins, 5 adds 500 coins, 6 adds 3 to timeLeft, and 4 sets bonusOffset to 5 and turns on
       * flashOn.
       */
      private void awardHit() {
            if(this.type == 0 || this.type == 3) {
                  ++targetsHit;
                  GameCanvasScreen.coins += 100;
            } else if(this.type == 1 || this.type == 2) {
                  ++civiliansHit;
                  // The deduction is skipped only when coins is exactly 0.
                  if(GameCanvasScreen.coins != 0) {
                        GameCanvasScreen.coins -= 50;
                  }
            } else if(this.type == 5) {
                  GameCanvasScreen.coins += 500;
            } else if(this.type == 6) {
                  GameCanvasScreen.timeLeft += 3;
            } else if(this.type == 4) {
                  bonusOffset = 5;
                  GameCanvasScreen.flashOn = true;
            }

      }

      /**
       * Tests the body span against the fixed window from baseX to rightEdge, both shifted by
       * bonusOffset, and scores when they overlap while active, no hit holds the lock and this one
       * has not scored. A scoring call does not move x, the lock holder stays put, and otherwise
       * moving decides whether x changes. Example: type 0 (width 79) with direction 1 at x 85
       * spans 84 to 165, which reaches 160, so it scores; at x 79 the span ends at 159 and it does
       * not.
       */
      public final void checkHit() {
            switch(this.direction) {
            case 1:
                  this.checkRight = this.x + frameWidths[this.type][0] + 1;
                  this.checkLeft = this.x - 1;
                  if(baseX + bonusOffset <= this.checkRight && this.rightEdge + bonusOffset >= this.checkLeft && active && !GameCanvasScreen.stageHit && !this.hitDone) {
                        // Scoring comes first, then stageHit and hitDone are set, so no instance
                        // can score again until paint clears them.
                        this.markStageHit();
                        this.awardHit();
                        GameCanvasScreen.stageHit = true;
                        this.hitDone = true;
                        return;
                  }

                  // Another instance holding the lock does not stop this one; only the lock holder
                  // is frozen.
                  if(GameCanvasScreen.stageHit && this.hitDone) {
                        return;
                  }

                  if(this.moving) {
                        switch(this.type) {
                        case 0:
                              this.x += speed / 2;
                              return;
                        case 1:
                              this.x += speed;
                              return;
                        case 2:
                              this.x += speed;
                              return;
                        case 3:
                              this.x += speed;
                              return;
                        case 4:
                              this.x += speed / 2;
                              return;
                        case 5:
                              this.x += speed / 2;
                              return;
                        case 6:
                              this.x += speed / 2;
                              return;
                        default:
                              return;
                        }
                  }
                  break;
            // Mirrors direction 1: the span is narrowed instead of widened, and x shrinks instead
            // of growing.
            case 2:
                  this.checkStart = this.x + 1;
                  this.checkEnd = this.x + frameWidths[this.type][0] - 1;
                  if(this.rightEdge + bonusOffset >= this.checkStart && baseX + bonusOffset <= this.checkEnd && active && !GameCanvasScreen.stageHit && !this.hitDone) {
                        this.markStageHit();
                        this.awardHit();
                        GameCanvasScreen.stageHit = true;
                        this.hitDone = true;
                        return;
                  }

                  if(GameCanvasScreen.stageHit && this.hitDone) {
                        return;
                  }

                  if(this.moving) {
                        switch(this.type) {
                        case 0:
                              this.x -= speed / 2;
                              return;
                        case 1:
                              this.x -= speed;
                              return;
                        case 2:
                              this.x -= speed;
                              return;
                        case 3:
                              this.x -= speed;
                              return;
                        case 4:
                              this.x -= speed / 2;
                              return;
                        case 5:
                              this.x -= speed / 2;
                              return;
                        case 6:
                              this.x -= speed / 2;
                              return;
                        default:
                              return;
                        }
                  }
            }

      }

      /**
       * Draws the current frame, then advances frameIndex, wrapping after lastFrame; e.g. type 5
       * shows frames 0, 1, 0, 1 even though its tables list four.
       */
      public final void drawFrame(Graphics g) {
            switch(this.type) {
            case 0:
                  this.lastFrame = 3;
                  break;
            case 1:
                  this.lastFrame = 2;
                  break;
            case 2:
                  this.lastFrame = 2;
                  break;
            case 3:
                  this.lastFrame = 2;
                  break;
            case 4:
                  this.lastFrame = 3;
                  break;
            case 5:
                  this.lastFrame = 1;
                  break;
            case 6:
                  this.lastFrame = 3;
            }

            switch(this.direction) {
            case 1:
                  // Clips to the frame's rectangle at x and shifts the strip left by the frame's
                  // offset, so only that frame shows.
                  g.setClip(this.x, this.y - frameHeights[this.type], frameWidths[this.type][this.frameIndex], frameHeights[this.type]);
                  GameEngine.drawImageAnchored(g, this.sprite, this.x - frameOffsetsX[this.type][this.frameIndex], this.y, 36);
                  g.setClip(0, 0, screenWidth, screenHeight);
                  ++this.frameIndex;
                  if(this.frameIndex > this.lastFrame) {
                        this.frameIndex = 0;
                        return;
                  }
                  break;
            case 2:
                  // Direction 2 draws the same frame mirrored, with its bottom at y.
                  drawSpriteClipped(g, this.sprite, this.x, this.y, frameWidths[this.type][this.frameIndex], frameHeights[this.type], frameOffsetsX[this.type][this.frameIndex], 0);
                  g.setClip(0, 0, screenWidth, screenHeight);
                  ++this.frameIndex;
                  if(this.frameIndex > this.lastFrame) {
                        this.frameIndex = 0;
                        return;
                  }
            }

      }

      /**
       * Same scoring and movement as checkHit, but tests seven zones of the lane's table instead
       * of the fixed window, each only while its phase flag (phaseA for zone 0 up to phaseG for
       * zone 6) is on, and also sets hideLine on a hit. Zones are tried in order and the first
       * overlap scores. Example: on lane B zone 0 covers 40 to 48; a type 4 sprite (width 48) with
       * direction 1 at x -5 spans -7 to 45 and scores if phaseA is on.
       */
      public final void checkZoneHit() {
            // Lane A uses the 35-pixel table and lane B the 40-pixel one; every other y, lane C
            // included, uses the 50-pixel one.
            if(this.y == GameCanvasScreen.laneYA) {
                  zones = zonesNormal;
            } else if(this.y == GameCanvasScreen.laneYB) {
                  zones = zonesWide;
            } else {
                  zones = zonesNarrow;
            }

            switch(this.direction) {
            case 1:
                  this.checkRight = this.x + frameWidths[this.type][0] + 2;
                  this.checkLeft = this.x - 2;
                  if(zones[0] + bonusOffset <= this.checkRight && zones[0] + this.zoneWidth + bonusOffset >= this.checkLeft && GameCanvasScreen.phaseA && active && !GameCanvasScreen.stageHit && !this.hitDone) {
                        this.markStageHit();
                        this.awardHit();
                        GameCanvasScreen.hideLine = true;
                        GameCanvasScreen.stageHit = true;
                        this.hitDone = true;
                        return;
                  }

                  if(zones[1] + bonusOffset <= this.checkRight && zones[1] + this.zoneWidth + bonusOffset >= this.checkLeft && GameCanvasScreen.phaseB && active && !GameCanvasScreen.stageHit && !this.hitDone) {
                        this.markStageHit();
                        this.awardHit();
                        GameCanvasScreen.hideLine = true;
                        GameCanvasScreen.stageHit = true;
                        this.hitDone = true;
                        return;
                  }

                  if(zones[2] + bonusOffset <= this.checkRight && zones[2] + this.zoneWidth + bonusOffset >= this.checkLeft && GameCanvasScreen.phaseC && active && !GameCanvasScreen.stageHit && !this.hitDone) {
                        this.markStageHit();
                        this.awardHit();
                        GameCanvasScreen.hideLine = true;
                        GameCanvasScreen.stageHit = true;
                        this.hitDone = true;
                        return;
                  }

                  if(zones[3] + bonusOffset <= this.checkRight && zones[3] + this.zoneWidth + bonusOffset >= this.checkLeft && GameCanvasScreen.phaseD && active && !GameCanvasScreen.stageHit && !this.hitDone) {
                        this.markStageHit();
                        this.awardHit();
                        GameCanvasScreen.hideLine = true;
                        GameCanvasScreen.stageHit = true;
                        this.hitDone = true;
                        return;
                  }

                  if(zones[4] + bonusOffset <= this.checkRight && zones[4] + this.zoneWidth + bonusOffset >= this.checkLeft && GameCanvasScreen.phaseE && active && !GameCanvasScreen.stageHit && !this.hitDone) {
                        this.markStageHit();
                        this.awardHit();
                        GameCanvasScreen.hideLine = true;
                        GameCanvasScreen.stageHit = true;
                        this.hitDone = true;
                        return;
                  }

                  if(zones[5] + bonusOffset <= this.checkRight && zones[5] + this.zoneWidth + bonusOffset >= this.checkLeft && GameCanvasScreen.phaseF && active && !GameCanvasScreen.stageHit && !this.hitDone) {
                        this.markStageHit();
                        this.awardHit();
                        GameCanvasScreen.stageHit = true;
                        GameCanvasScreen.hideLine = true;
                        this.hitDone = true;
                        return;
                  }

                  if(zones[6] + bonusOffset <= this.checkRight && zones[6] + this.zoneWidth + bonusOffset >= this.checkLeft && GameCanvasScreen.phaseG && active && !GameCanvasScreen.stageHit && !this.hitDone) {
                        this.markStageHit();
                        this.awardHit();
                        GameCanvasScreen.stageHit = true;
                        GameCanvasScreen.hideLine = true;
                        this.hitDone = true;
                        return;
                  }

                  // Reached only when no zone scored: a lock holder stays frozen and any other
                  // sprite moves as in checkHit.
                  if(GameCanvasScreen.stageHit && this.hitDone) {
                        return;
                  }

                  if(this.moving) {
                        switch(this.type) {
                        case 0:
                              this.x += speed / 2;
                              return;
                        case 1:
                              this.x += speed;
                              return;
                        case 2:
                              this.x += speed;
                              return;
                        case 3:
                              this.x += speed;
                              return;
                        case 4:
                              this.x += speed / 2;
                              return;
                        case 5:
                              this.x += speed / 2;
                              return;
                        case 6:
                              this.x += speed / 2;
                              return;
                        default:
                              return;
                        }
                  }
                  break;
            case 2:
                  this.checkStart = this.x + 2;
                  this.checkEnd = this.x + frameWidths[this.type][0] - 2;
                  if(zones[0] + this.zoneWidth + bonusOffset >= this.checkStart && zones[0] + bonusOffset <= this.checkEnd && GameCanvasScreen.phaseA && active && !GameCanvasScreen.stageHit && !this.hitDone) {
                        this.markStageHit();
                        this.awardHit();
                        GameCanvasScreen.hideLine = true;
                        GameCanvasScreen.stageHit = true;
                        this.hitDone = true;
                        return;
                  }

                  if(zones[1] + this.zoneWidth + bonusOffset >= this.checkStart && zones[1] + bonusOffset <= this.checkEnd && GameCanvasScreen.phaseB && active && !GameCanvasScreen.stageHit && !this.hitDone) {
                        this.markStageHit();
                        this.awardHit();
                        GameCanvasScreen.hideLine = true;
                        GameCanvasScreen.stageHit = true;
                        this.hitDone = true;
                        return;
                  }

                  if(zones[2] + this.zoneWidth + bonusOffset >= this.checkStart && zones[2] + bonusOffset <= this.checkEnd && GameCanvasScreen.phaseC && active && !GameCanvasScreen.stageHit && !this.hitDone) {
                        this.markStageHit();
                        this.awardHit();
                        GameCanvasScreen.hideLine = true;
                        GameCanvasScreen.stageHit = true;
                        this.hitDone = true;
                        return;
                  }

                  if(zones[3] + this.zoneWidth + bonusOffset >= this.checkStart && zones[3] + bonusOffset <= this.checkEnd && GameCanvasScreen.phaseD && active && !GameCanvasScreen.stageHit && !this.hitDone) {
                        this.markStageHit();
                        this.awardHit();
                        GameCanvasScreen.hideLine = true;
                        GameCanvasScreen.stageHit = true;
                        this.hitDone = true;
                        return;
                  }

                  if(zones[4] + this.zoneWidth + bonusOffset >= this.checkStart && zones[4] + bonusOffset <= this.checkEnd && GameCanvasScreen.phaseE && active && !GameCanvasScreen.stageHit && !this.hitDone) {
                        this.markStageHit();
                        this.awardHit();
                        GameCanvasScreen.hideLine = true;
                        GameCanvasScreen.stageHit = true;
                        this.hitDone = true;
                        return;
                  }

                  if(zones[5] + this.zoneWidth + bonusOffset >= this.checkStart && zones[5] + bonusOffset <= this.checkEnd && GameCanvasScreen.phaseF && active && !GameCanvasScreen.stageHit && !this.hitDone) {
                        this.markStageHit();
                        this.awardHit();
                        GameCanvasScreen.hideLine = true;
                        GameCanvasScreen.stageHit = true;
                        this.hitDone = true;
                        return;
                  }

                  if(zones[6] + this.zoneWidth + bonusOffset >= this.checkStart && zones[6] + bonusOffset <= this.checkEnd && GameCanvasScreen.phaseG && active && !GameCanvasScreen.stageHit && !this.hitDone) {
                        this.markStageHit();
                        this.awardHit();
                        GameCanvasScreen.hideLine = true;
                        GameCanvasScreen.stageHit = true;
                        this.hitDone = true;
                        return;
                  }

                  if(GameCanvasScreen.stageHit && this.hitDone) {
                        return;
                  }

                  if(this.moving) {
                        switch(this.type) {
                        case 0:
                              this.x -= speed / 2;
                              return;
                        case 1:
                              this.x -= speed;
                              return;
                        case 2:
                              this.x -= speed;
                              return;
                        case 3:
                              this.x -= speed;
                              return;
                        case 4:
                              this.x -= speed / 2;
                              return;
                        case 5:
                              this.x -= speed / 2;
                              return;
                        case 6:
                              this.x -= speed / 2;
                              return;
                        default:
                              return;
                        }
                  }
            }

      }

      /**
       * Only acts while this object holds the hit lock. frameTicks is shared and advances once per
       * paint. After a third tick the object is made visible. After a fourth, the road flags are
       * cleared, the object goes back to its start edge (screenWidth or -30) and its row, and the
       * lock is released.
       */
      public final void paint(Graphics g) {
            if(GameCanvasScreen.stageHit && this.hitDone) {
                  this.moving = false;
                  this.drawHitEffect(g);
                  // Counting after drawHitEffect means the effect is drawn on all four paints,
                  // including the one that frees the lock.
                  ++frameTicks;
                  if(frameTicks > 2) {
                        // Set after the effect, so types 4 to 6, which clear it while drawing, end
                        // the third and fourth paints visible.
                        this.visible = true;
                  }

                  if(frameTicks > 3) {
                        frameTicks = 0;
                        clearStageFlags();
                        if(this.direction == 1) {
                              this.x = screenWidth;
                        } else {
                              this.x = -30;
                        }

                        GameCanvasScreen.stageHit = false;
                        this.hitDone = false;
                        GameCanvasScreen.hideLine = false;
                        // The next hit's effect starts from its first cell again, and types 4 to 6
                        // go back down the 60 pixels each of the four hit paints took them up.
                        this.animTick = 0;
                        if(this.type > 3) {
                              this.y += 240;
                        }
                  }
            }

      }
}
