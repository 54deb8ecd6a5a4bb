/*
 * Scrolling list menu. Each MenuPage entry keeps its own selection, title, soft-key ids and shown
 * count. One shared pool of MenuItem rows holds the labels and actions for the entry being filled.
 * Callers run init to allocate items, entries and eight row slots, then layoutMenu to size the
 * menu area, then setEntryData to copy labels into items, then setEntryChoices to place rows on
 * screen. selectNext and selectPrevious move the selection and slide visibleIndexes, the window
 * from screen rows to item indexes. paint and paintSelected draw the result. The background,
 * overlay and cursor images are static, so every instance shares them.
 */
package unnamed;

import main.GameMIDlet;

public final class ListMenu {
   /**
    * Horizontal offset passed to GameView.textLayout when drawing text pages.
    */
   public static int textX = 0;
   public static int spare = 0;
   /**
    * Y position for GameView.textLayout in paint. The constructor sets it to 5.
    */
   public static int titleY = 0;
   public static GameImage cursorImage = null;
   public static GameImage backgroundImage = null;
   public static GameImage overlayImage = null;
   public int itemCount;
   public int entryCount;
   public int optionCount;
   /**
    * Menu area. layoutMenu sizes it, setEntryChoices places rows relative to it, and the text-page
    * paths pin its y to 30.
    */
   public Bounds scroll;
   /**
    * The cursor image is a strip of three 62-pixel frames. Painting clips to cursorWidths[frame]
    * at x=30 and draws the image shifted left by cursorOffsets[frame], so only that frame shows.
    */
   public int[] cursorOffsets;
   public int[] cursorWidths;
   /**
    * In paintSelected it advances once per call while GameMIDlet.hasCatalog is set. The matching
    * item is hidden while the counter is between 7 and 14 inclusive.
    */
   public int blinkCounter;
   /**
    * Cycles 0, 1, 2, advancing each time the selected row is drawn.
    */
   public int cursorFrame;
   /**
    * Cycles 0 to 16, advancing once per painted frame. The overlay is drawn only at values 2 and
    * 4, which is two frames of every seventeen.
    */
   public int flashCounter;
   public GameView view;
   public MainGame game;
   public MenuItem[] items;
   public MenuPage[] entries;
   /**
    * Item index shown on each screen row, or -1 when the row is empty.
    */
   public int[] visibleIndexes;
   /**
    * Per-row cursor positions. Their y is copied from the item y in setEntryChoices, and painting
    * draws each row's text and cursor there.
    */
   public CursorPosition[] cursors;
   /**
    * Only mode 0 lays out rows and lets the selection move. setMode accepts only 0 and 1.
    */
   public int mode;
   public int maxVisible;
   /**
    * The gap between rows in layoutMenu is rowHeight >> spacingShift. A screen taller than 220 px
    * gets half a row of gap, and a smaller screen gets a quarter.
    */
   public int spacingShift;

   public ListMenu(MainGame game) {
      this.cursorOffsets = new int[]{0, 62, 124};
      this.cursorWidths = new int[]{62, 62, 62};
      this.blinkCounter = 0;
      this.cursorFrame = 0;
      this.flashCounter = 0;
      this.view = GameView.instance2;
      this.game = game;
      this.items = null;
      this.entries = null;
      this.visibleIndexes = null;
      this.cursors = null;
      this.mode = 0;
      this.maxVisible = 8;
      // The cursor image is loaded once and kept for every later instance.
      if(cursorImage == null) {
         cursorImage = Resources.getImage(6144);
      }

      if(MainGame.screenHeight > 220) {
         this.spacingShift = 1;
      } else {
         this.spacingShift = 2;
      }

      // The arrays are still null here, so reset changes nothing. The real allocation happens in
      // init.
      this.reset();
      titleY = 5;
   }

   /**
    * Drops only the background. loadImages reloads it on the next paint.
    */
   public static void clearSharedImages() {
      if (backgroundImage != null) {
         backgroundImage = null;
      }
   }

   /**
    * Marks every row empty and its cursor as (-1,-1). This needs the arrays from init.
    */
   private void clearVisible() {
      for(int row = this.maxVisible - 1; row >= 0; --row) {
         this.visibleIndexes[row] = -1;
         this.cursors[row].set(-1, -1);
      }

      this.optionCount = 0;
   }

   /**
    * Points the window at items from the top. Rows at or past itemCount keep their old values:
    * with 8 rows and 5 items, rows 5 to 7 are untouched.
    */
   private void initVisible() {
      for(int row = 0; row < this.maxVisible && row < this.itemCount; ++row) {
         this.visibleIndexes[row] = row;
      }

   }

   /**
    * Loads each shared image only when it is missing, so every paint can call this cheaply.
    */
   public static void loadImages() {
      if (backgroundImage == null) {
         backgroundImage = Resources.getImage(19466);
      }

      if(overlayImage == null) {
         overlayImage = Resources.getImage(19465);
      }

   }

   /**
    * Uses the old counts to null out every array slot, so init can rebuild with new sizes.
    */
   private void destroy() {
      int index;
      if(this.visibleIndexes != null) {
         this.visibleIndexes = null;
      }

      if(this.cursors != null) {
         for(index = this.maxVisible - 1; index >= 0; --index) {
            this.cursors[index] = null;
         }

         this.cursors = null;
      }

      if(this.items != null) {
         for(index = this.itemCount - 1; index >= 0; --index) {
            if(this.items[index] != null) {
               this.items[index] = null;
            }
         }

         this.items = null;
      }

      if(this.entries != null) {
         for(index = this.entryCount - 1; index >= 0; --index) {
            if(this.entries[index] != null) {
               this.entries[index] = null;
            }
         }

         this.entries = null;
      }

   }

   /**
    * Clears the window and resets every item and entry while keeping the arrays.
    */
   private void reset() {
      int index;
      if(this.visibleIndexes != null) {
         this.clearVisible();
      }

      this.optionCount = 0;
      if(this.items != null) {
         for(index = this.itemCount - 1; index >= 0; --index) {
            this.items[index].reset();
         }
      }

      if(this.entries != null) {
         for(index = this.entryCount - 1; index >= 0; --index) {
            this.entries[index].reset();
         }
      }

   }

   /**
    * shownCount is first set to the full count, then reduced by hidden labels; this happens even
    * when the range check below fails.
    */
   public final void setEntryChoices(int entry, int[] labels, int count) {
      // The window returns to the top before any range check, so it moves even when the call is
      // rejected.
      this.initVisible();
      this.entries[entry].shownCount = (byte)count;
      // The clamp happens after shownCount is stored. With 12 choices, shownCount starts at 12 but
      // only 8 rows are placed.
      if(count > this.maxVisible) {
         count = this.maxVisible;
      }

      if(entry >= 0 && entry < this.entryCount && count > 0 && count <= this.itemCount) {
         // Font height is rounded up to an even value, so 15 becomes 16, which keeps the halves
         // and quarters used below whole.
         int rowHeight = MainGame.fontHeight;
         if(rowHeight % 2 != 0) {
            ++rowHeight;
         }

         int hidden;
         if(labels != null) {
            hidden = 0;
            for(int index = 0; index < count; ++index) {
               // Only the first count labels are checked. Each -1 is a hidden choice and lowers
               // shownCount.
               if(labels[index] == -1) {
                  ++hidden;
               }
            }
         } else {
            hidden = 0;
         }

         int shown = count - hidden;
         this.entries[entry].shownCount = (byte)(this.entries[entry].shownCount - hidden);
         switch(this.mode) {
         case 0: {
            // Places the first shown items, which setEntryData has already compacted past hidden
            // labels. The step is 1.75 rows: with rowHeight 16 and scroll.y 40, rows land at y 44,
            // 72, 100 and so on. Each row's y is copied to GameView.menuItemY and the cursor so
            // the view and painting agree.
            this.optionCount = shown;
            int x = MainGame.screenWidth - 30 + this.scroll.x;
            int y = (rowHeight >> 2) + this.scroll.y;

            for(int row = 0; row < shown; ++row) {
               this.items[row].x = x;
               this.items[row].y = y;
               GameView.menuItemX = MainGame.screenWidth >> 2;
               GameView.menuItemY[row] = this.items[row].y;
               this.cursors[row].y = this.items[row].y;
               y += (rowHeight >> 1) + (rowHeight >> 2) + rowHeight;
            }
            break;
         }
         default:
            break;
         }
      }
   }

   public final void setEntryData(int entry, int[] labels, int[] actions, int fireKey, int unused, int count, int softKeyLeft, int softKeyRight, int lastActionCode, int lastKeyCode) {
      // An out-of-range entry is ignored.
      if(entry >= 0 && entry < this.entryCount) {
         // Every row and item is cleared first, so nothing from the previous entry survives.
         this.clearVisible();

         for(int index = 0; index < this.itemCount; ++index) {
            this.items[index].reset();
         }

         this.entries[entry].fireKey = fireKey;
         this.entries[entry].lastActionCode = lastActionCode;
         this.entries[entry].lastKeyCode = lastKeyCode;
         // A selection outside the new count restarts at 0.
         if(this.entries[entry].selected < 0 || this.entries[entry].selected >= count) {
            this.entries[entry].selected = 0;
         }

         int hidden = 0;
         if(labels != null) {
            int slot = 0;
            hidden = 0;

            // Labels of -1 are skipped and the remaining items are packed together. For example,
            // {5,-1,7} gives items[0]=5 and items[1]=7, with one hidden and a shownCount of 2.
            for(int index = 0; index < count; ++index) {
               if(labels[index] != -1) {
                  this.items[slot].labelId = labels[index];
                  // Without a matching action, an item keeps whatever its reset left.
                  if(actions != null && index < actions.length) {
                     this.items[slot].actionId = actions[index];
                  }

                  ++slot;
                  // Once the pool is full, later labels keep overwriting the last item.
                  if(slot >= this.items.length) {
                     slot = this.items.length - 1;
                  }
               } else {
                  ++hidden;
               }
            }
         } else {
            // Null labels mark every item -2, which painting treats as empty when the item has no
            // labelText. shownCount becomes 0.
            for(int index = this.itemCount - 1; index >= 0; --index) {
               this.items[index].labelId = -2;
            }
         }

         if(labels != null) {
            this.entries[entry].shownCount = (byte)(count - hidden);
         } else {
            this.entries[entry].shownCount = 0;
         }

         // The left soft key is stored as a byte, so values outside -128 to 127 wrap.
         this.entries[entry].softKeyLeft = (byte)softKeyLeft;
         this.entries[entry].softKeyRight = softKeyRight;
      }
   }

   /**
    * Sizes the menu area for the given number of rows, capped at maxVisible. For example,
    * fontHeight 15 gives rowHeight 16 and spacingShift 1 gives a gap of 8. Four rows then need 3*8
    * + 16 + 64 = 104 px. The margin is twice the font height rounded down to even, here 28. On a
    * 320 px screen, y becomes (320-104)>>1 = 108.
    */
   public final void layoutMenu(int rows) {
      this.scroll.reset();
      if(rows > this.maxVisible) {
         rows = this.maxVisible;
      }

      int rowHeight = MainGame.fontHeight;
      if(rowHeight % 2 != 0) {
         ++rowHeight;
      }

      int gap = rowHeight >> this.spacingShift;
      int content = MainGame.fontHeight;
      int margin = (content % 2 != 0 ? content - 1 : content) * 2;
      if(margin % 2 != 0) {
         --margin;
      }

      this.scroll.x = 0;
      this.scroll.width = MainGame.screenWidth;
      // Besides the rows and the gaps between them, the height includes one extra rowHeight of
      // padding. The result is capped to leave the margin free.
      this.scroll.height = (rows - 1) * gap + (rowHeight + rows * rowHeight);
      if(this.scroll.height > MainGame.screenHeight - margin) {
         this.scroll.height = MainGame.screenHeight - margin;
      }

      if(this.scroll.height % 2 != 0) {
         --this.scroll.height;
      }

      // Center the menu vertically.
      this.scroll.y = (MainGame.screenHeight - this.scroll.height) >> 1;
   }

   public final void selectNext(int entry) {
      // Moves only in mode 0. Entry 1 also needs the high-score screen to be active.
      if((entry != 1 || MainGame.highScoreScreen.isActive()) && this.mode == 0) {
         if(this.entries[entry].selected < this.entries[entry].shownCount - 1) {
            ++this.entries[entry].selected;
            // When the selection passes the bottom shown row, the window slides down by one. With
            // optionCount 5, going from 4 to 5 makes first 1, so rows show 1 to 5. Rows past
            // shownCount become -1.
            if(this.entries[entry].selected > this.visibleIndexes[this.optionCount - 1]) {
               int first = this.entries[entry].selected - (this.optionCount - 1);

               for(int row = 0; row < this.maxVisible; ++row) {
                  if(first + row < this.entries[entry].shownCount) {
                     this.visibleIndexes[row] = first + row;
                  } else {
                     this.visibleIndexes[row] = -1;
                  }
               }
            }
         } else {
            // Wrap around to the first entry.
            this.entries[entry].selected = 0;
            // The window returns to the top only when there is something to show.
            if(this.entries[entry].shownCount > 0) {
               this.initVisible();
            }
         }
      }
   }

   public final void selectPrevious(int entry) {
      // The same mode-0 and entry-1 gate as selectNext.
      if((entry != 1 || MainGame.highScoreScreen.isActive()) && this.mode == 0) {
         if(this.entries[entry].selected > 0) {
            --this.entries[entry].selected;
            // When the selection moves above the top row, the window restarts at the selection.
            if(this.entries[entry].selected < this.visibleIndexes[0]) {
               byte first = this.entries[entry].selected;

               for(int row = 0; row < this.maxVisible; ++row) {
                  if(first + row < this.entries[entry].shownCount) {
                     this.visibleIndexes[row] = first + row;
                  } else {
                     this.visibleIndexes[row] = -1;
                  }
               }
            }
         } else if(this.entries[entry].shownCount > 1) {
            // Wrap around to the last entry.
            this.entries[entry].selected = (byte)(this.entries[entry].shownCount - 1);
            // When wrapping to the end, the window is filled backwards so the last entry is on the
            // bottom shown row.
            if(this.entries[entry].selected > this.optionCount - 1) {
               // With shownCount 10 and optionCount 5, the rows are filled from the bottom with 9,
               // 8, 7, 6 and 5.
               byte last = this.entries[entry].selected;
               int row = this.optionCount - 1;
               int value = last;
               while(row >= 0) {
                  this.visibleIndexes[row] = value;
                  --row;
                  --value;
               }
            }
         }
      }
   }

   /**
    * True when the selected item has an action or the entry has a left soft key.
    */
   public final boolean hasAction(int entry) {
      return this.items[this.entries[entry].selected].actionId != -1 || this.entries[entry].softKeyLeft != -1;
   }

   public final boolean hasExtra(int entry) {
      return this.entries[entry].softKeyRight != -1;
   }

   public final int getActionKey(int entry) {
      // The selected item's action wins over the entry's left soft key. The result is -1 when
      // neither exists.
      return this.items[this.entries[entry].selected].actionId != -1?this.items[this.entries[entry].selected].actionId:(this.entries[entry].softKeyLeft != -1?(int)this.entries[entry].softKeyLeft:-1);
   }

   public final int getExtraKey(int entry) {
      return this.entries[entry].softKeyRight != -1?this.entries[entry].softKeyRight:-1;
   }

   public final void setMaxVisible(int maxVisible) {
      // Values above 8 are ignored because init sizes the row arrays to 8. init also resets this
      // value to 8.
      if(maxVisible <= 8) {
         this.maxVisible = maxVisible;
      }

   }

   public final void setMode(int mode) {
      if(mode < 2 && mode >= 0) {
         this.mode = mode;
      }

   }

   /**
    * Entry -1 draws nothing. Entry 2, or screen 23, shows a scrolling-text page. Entries 1 and 3
    * show a background plus a text layout. Any other entry shows the list with its animated
    * cursor. Each call advances flashCounter and, on selected rows, cursorFrame.
    */
   public final void paint(Graphics graphics, int entry) {
      if(entry != -1) {
         graphics.setColor(0);
         graphics.fillRect(0, 0, MainGame.screenWidth, MainGame.screenHeight);
         graphics.setClip(0, 0, MainGame.screenWidth, MainGame.screenHeight);
         if(entry != 2 && MainGame.screenId != 23) {
            if(entry != 1 && entry != 3) {
               GameView.textRenderer.setGlyphs(GameView.mainFont);
               GameView.textRenderer.getHeight();
               loadImages();
               GameEngine.drawImageAnchored(graphics, backgroundImage, 0, 0, 20);
               ++this.flashCounter;
               if(this.flashCounter > 16) {
                  this.flashCounter = 0;
               }

               if(this.flashCounter == 2 || this.flashCounter == 4) {
                  GameEngine.drawImageAnchored(graphics, overlayImage, GameConfig.buttonX, GameConfig.buttonY, 20);
               }

               // No rows are drawn when the first item is the empty marker: label -2 with no text.
               int visibleCount = this.items[0].labelId == -2 && this.items[0].labelText == null ? 0 : this.optionCount;

               // Drawing stops at the first empty row or the first hidden (-1) item.
               for(int row = 0; row < visibleCount && this.visibleIndexes[row] != -1 && this.items[this.visibleIndexes[row]].labelId != -1; ++row) {
                  int itemIndex = this.visibleIndexes[row];
                  GameView.textRenderer.setGlyphs(GameView.menuFont);
                  if((this.items[itemIndex].labelId != -2 || this.items[itemIndex].labelText == null) && this.items[itemIndex].labelId != -1 && this.items[itemIndex].labelId != -2) {
                     // The selected row switches to the main font and draws one cursor frame,
                     // centred vertically on the row.
                     if(this.entries[entry].selected == itemIndex) {
                        GameView.textRenderer.setGlyphs(GameView.mainFont);
                        ++this.cursorFrame;
                        if(this.cursorFrame > 2) {
                           this.cursorFrame = 0;
                        }

                        graphics.setClip(30, this.cursors[row].y - cursorImage.getHeight() / 2, this.cursorWidths[this.cursorFrame], cursorImage.getHeight());
                        GameEngine.drawImageAnchored(graphics, cursorImage, 30 - this.cursorOffsets[this.cursorFrame], this.cursors[row].y - cursorImage.getHeight() / 2, 20);
                        // The full-screen clip is restored so the label text is not cut to the
                        // cursor frame.
                        graphics.setClip(0, 0, MainGame.screenWidth, MainGame.screenHeight);
                     }

                     String text = GameView.stringTable.getString(this.items[itemIndex].labelId);
                     GameView.textRenderer.drawString(graphics, text, MainGame.screenWidth >> 1, this.cursors[row].y, 17);
                  }
               }
            } else {
               loadImages();
               GameEngine.drawImageAnchored(graphics, backgroundImage, 0, 0, 20);
               ++this.flashCounter;
               if(this.flashCounter > 16) {
                  this.flashCounter = 0;
               }

               if(this.flashCounter == 2 || this.flashCounter == 4) {
                  GameEngine.drawImageAnchored(graphics, overlayImage, GameConfig.buttonX, GameConfig.buttonY, 20);
               }

               GameView.textRenderer.setGlyphs(GameView.mainFont);
               GameView.textLayout.draw(graphics, titleY, textX + 5, 17);
            }
         } else {
            // Text pages pin the menu area to y 30. The background is drawn only for entry 2.
            this.scroll.y = 30;
            if(entry == 2) {
               loadImages();
               GameEngine.drawImageAnchored(graphics, backgroundImage, 0, 0, 20);
               ++this.flashCounter;
               if(this.flashCounter > 16) {
                  this.flashCounter = 0;
               }

               if(this.flashCounter == 2 || this.flashCounter == 4) {
                  GameEngine.drawImageAnchored(graphics, overlayImage, GameConfig.buttonX, GameConfig.buttonY, 20);
               }
            }

            // fireKey is a string-table id for a title drawn centred at y 14.
            if(this.entries[entry].fireKey != -1) {
               GameView.textRenderer.setGlyphs(GameView.mainFont);
               GameView.textRenderer.drawString(graphics, GameView.stringTable.getString(this.entries[entry].fireKey), MainGame.screenWidth >> 1, 14, 17);
            }

            this.view.scrollingText.paint(graphics, 56, true);
            graphics.setClip(0, 0, MainGame.screenWidth, MainGame.screenHeight);
         }

         if(entry != 2 && MainGame.screenId != 23) {
            MainGame.drawSoftKeys(this.entries[entry].lastActionCode, this.entries[entry].lastKeyCode, graphics);
         } else {
            MainGame.drawSoftKeys(this.entries[entry].lastActionCode, this.entries[entry].lastKeyCode, graphics);
         }

         // The full clip is reset so later drawing is not limited by earlier clips.
         graphics.setClip(0, 0, MainGame.screenWidth, MainGame.screenHeight);
      }
   }

   /**
    * Draws the background and overlay even when entry is -1. Entries 2 and 3 show scrolling text.
    * Entries 4, 9 and 10 show the text layout at textX. Any other entry shows the list.
    */
   public final void paintSelected(Graphics graphics, int entry) {
      loadImages();
      GameEngine.drawImageAnchored(graphics, backgroundImage, 0, 0, 20);
      ++this.flashCounter;
      if(this.flashCounter > 16) {
         this.flashCounter = 0;
      }

      if(this.flashCounter == 2 || this.flashCounter == 4) {
         GameEngine.drawImageAnchored(graphics, overlayImage, GameConfig.buttonX, GameConfig.buttonY, 20);
      }

      this.scroll.y = 30;
      if(entry != -1 && this.entries[entry].fireKey != -1) {
         graphics.setClip(0, 0, MainGame.screenWidth, MainGame.screenHeight);
         GameView.textRenderer.setGlyphs(GameView.mainFont);
         GameView.textRenderer.drawString(graphics, GameView.stringTable.getString(this.entries[entry].fireKey), MainGame.screenWidth >> 1, 14, 17);
      }

      if(entry != -1) {
         if(entry != 2 && entry != 3) {
            if(entry != 4 && entry != 9 && entry != 10) {
               // Publishes the selection for GameView.
               GameView.selectedMenuItem = this.entries[entry].selected;
               int visibleCount = this.items[0].labelId == -2 && this.items[0].labelText == null ? 0 : this.optionCount;

               for(int row = 0; row < visibleCount && this.visibleIndexes[row] != -1 && this.items[this.visibleIndexes[row]].labelId != -1; ++row) {
                  int itemIndex = this.visibleIndexes[row];
                  GameView.textRenderer.setGlyphs(GameView.menuFont);
                  if((this.items[itemIndex].labelId != -2 || this.items[itemIndex].labelText == null) && this.items[itemIndex].labelId != -1 && this.items[itemIndex].labelId != -2) {
                     String text = GameView.stringTable.getString(this.items[itemIndex].labelId);
                     if(this.items[itemIndex].labelId != -1 && this.items[itemIndex].labelId != -2) {
                        // The selected text is drawn here in the menu font and again below in the
                        // main font, after the cursor.
                        if(this.entries[entry].selected == itemIndex) {
                           GameView.textRenderer.drawString(graphics, text, MainGame.screenWidth >> 1, this.cursors[row].y, 17);
                           graphics.setColor(255, 255, 255);
                        } else if(GameMIDlet.hasCatalog && text.equals(GameView.stringTable.getString(19).toUpperCase()) && this.blinkCounter >= 7) {
                           // Blink this entry: hidden for half of the cycle.
                           if(this.blinkCounter >= 14) {
                              this.blinkCounter = 0;
                           }
                        } else {
                           GameView.textRenderer.drawString(graphics, text, MainGame.screenWidth >> 1, this.cursors[row].y, 17);
                        }
                     }

                     if(this.entries[entry].selected == itemIndex) {
                        graphics.setClip(0, 0, MainGame.screenWidth, MainGame.screenHeight);
                        ++this.cursorFrame;
                        if(this.cursorFrame > 2) {
                           this.cursorFrame = 0;
                        }

                        graphics.setClip(30, this.cursors[row].y - cursorImage.getHeight() / 2, this.cursorWidths[this.cursorFrame], cursorImage.getHeight());
                        GameEngine.drawImageAnchored(graphics, cursorImage, 30 - this.cursorOffsets[this.cursorFrame], this.cursors[row].y - cursorImage.getHeight() / 2, 20);
                        graphics.setClip(0, 0, MainGame.screenWidth, MainGame.screenHeight);
                        GameView.textRenderer.setGlyphs(GameView.mainFont);
                        GameView.textRenderer.drawString(graphics, text, MainGame.screenWidth >> 1, this.cursors[row].y, 17);
                     }
                  }
               }

               // The blink counter advances once per call, after all rows are drawn.
               if(GameMIDlet.hasCatalog) {
                  ++this.blinkCounter;
               }
            } else {
               GameView.textRenderer.setGlyphs(GameView.mainFont);
               GameView.textLayout.draw(graphics, 0, textX, 17);
            }
         } else {
            this.scroll.y = 30;
            this.view.scrollingText.paint(graphics, 56, true);
            graphics.setClip(0, 0, MainGame.screenWidth, MainGame.screenHeight);
         }

         MainGame.drawSoftKeys(this.entries[entry].lastActionCode, this.entries[entry].lastKeyCode, graphics);
      }
   }

   public final void init(int itemCount, int entryCount) {
      // A zero count makes the call do nothing and keeps the previous arrays.
      if(itemCount != 0 && entryCount != 0) {
         this.destroy();
         this.scroll = new Bounds();
         this.maxVisible = 8;
         // GameView.menuItemY is replaced together with the row arrays so it has one slot per row.
         this.visibleIndexes = new int[this.maxVisible];
         this.cursors = new CursorPosition[this.maxVisible];
         GameView.menuItemY = new int[this.maxVisible];

         for(int index = this.maxVisible - 1; index >= 0; --index) {
            this.cursors[index] = new CursorPosition();
         }

         this.itemCount = itemCount;
         this.items = new MenuItem[itemCount];

         // Every item and entry is created with this menu as its owner.
         for(int index = itemCount - 1; index >= 0; --index) {
            this.items[index] = new MenuItem(this);
         }

         this.entryCount = entryCount;
         this.entries = new MenuPage[entryCount];

         for(int index = entryCount - 1; index >= 0; --index) {
            this.entries[index] = new MenuPage(this);
         }

         this.reset();
      }
   }
}
