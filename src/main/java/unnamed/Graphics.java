/*
 * Wraps an Android Canvas in an integer drawing API for anchored text and images, lines and
 * rectangles. Shapes use one Paint and text uses the current Font's Paint, and setColor and
 * setFont keep the two colors in step. Anchors are bit sets: validateAnchor checks them, and
 * anchorOffsetX and anchorOffsetY turn them into pixel offsets before drawing. drawRegion does all
 * image drawing: it checks the source region, then applies the optional pivot, rotation and scale
 * and one of eight flip or rotate matrices, and afterwards puts back the matrix it saved.
 * setCanvas must run before drawing, because it resets the save stack, matrix, font and color.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;

public final class Graphics {
   private static final Region clipRegion;
   /**
    * Scratch objects shared by every instance and overwritten on each call that uses them; rect is
    * also filled by getClipHeight and getClipY.
    */
   private static final RectF roundRect;
   private static final Rect rect;
   private static final Rect dstRect;
   /**
    * Receives the canvas matrix in applyTransform, and drawRegion sets it back afterwards; reset()
    * clears it to identity and installs it.
    */
   private static final Matrix savedMatrix;
   /**
    * Eight base matrices indexed by the transform value, built once; applyAnchorTransform adds the
    * translation that puts each result back over the region.
    */
   private static final Matrix[] rotationMatrices;
   /**
    * Filled by buildMatrix and concatenated at once, so its contents last only until the next
    * image is drawn.
    */
   private static final Matrix tempMatrix;
   /**
    * Running total of translate() offsets since the last reset; setClip adds it to its
    * coordinates.
    */
   public int translateX;
   public int translateY;
   private Canvas canvas;
   public Font font;
   /**
    * When transformActive is true, applyTransform rotates (in degrees) and scales about
    * pivotX/pivotY before each image region, with pivotActive and scaleActive switching the pivot
    * and the scale on.
    */
   private boolean transformActive;
   private boolean pivotActive;
   private boolean scaleActive;
   private float pivotX;
   private float pivotY;
   private float rotation;
   private float scaleX;
   private float scaleY;
   /**
    * Anti-aliasing, dithering and bitmap filtering are turned off in the constructor, so shape
    * edges and scaled bitmaps are not smoothed.
    */
   private Paint paint = new Paint();

   static {
      new DashPathEffect(new float[]{2.0F, 2.0F}, 0.0F);
      clipRegion = new Region();
      roundRect = new RectF();
      rect = new Rect();
      dstRect = new Rect();
      new Path();
      savedMatrix = new Matrix();
      rotationMatrices = createRotationMatrices();
      tempMatrix = new Matrix();
      new PorterDuffXfermode(PorterDuff.Mode.SRC);
   }

   public Graphics(Canvas canvas) {
      this.paint.setAntiAlias(false);
      this.paint.setDither(false);
      this.paint.setFilterBitmap(false);
      // setCanvas calls reset(), which needs the canvas, so the paint is configured first.
      this.setCanvas(canvas);
      ScreenReferenceTracker.track(this);
   }

   private void reset() {
      // Drops every saved state, including clips from setClip or drawRegion, then saves once more
      // so setClip can later roll back to this level.
      this.canvas.restoreToCount(1);
      this.canvas.save();
      this.font = Font.getDefault();
      // Opaque black in Android's ARGB int form.
      this.paint.setColor(-16777216);
      this.paint.setPathEffect(null);
      this.translateX = 0;
      this.translateY = 0;
      // Installing the identity matrix also discards any translate() applied to the canvas, in
      // step with translateX/Y going to zero.
      savedMatrix.reset();
      this.canvas.setMatrix(savedMatrix);
   }

   /**
    * Index 0 stays the identity; 1 and 2 mirror vertically and horizontally, 3, 5 and 6 rotate,
    * and 4 and 7 mirror and then rotate. On its own each matrix moves the image away from the
    * origin area, which is why applyAnchorTransform follows.
    */
   private static Matrix[] createRotationMatrices() {
      Matrix[] matrices = new Matrix[8];

      for(int i = 0; i < 8; ++i) {
         Matrix matrix = new Matrix();
         matrices[i] = matrix;
         switch (i) {
         case 1:
            matrix.setScale(1.0F, -1.0F);
            break;
         case 2:
            matrix.setScale(-1.0F, 1.0F);
            break;
         case 3:
            matrix.setRotate(180.0F);
            break;
         case 4:
            matrix.setScale(-1.0F, 1.0F);
            matrix.postRotate(270.0F);
            break;
         case 5:
            matrix.setRotate(90.0F);
            break;
         case 6:
            matrix.setRotate(270.0F);
            break;
         case 7:
            matrix.setScale(-1.0F, 1.0F);
            matrix.postRotate(90.0F);
         }
      }

      return matrices;
   }

   /**
    * Adds the translation that maps the mirrored or rotated region back onto its place. For
    * transform 2, x becomes -x + (2x + width), so column x lands on x + width and column x + width
    * lands on x. For transform 5, (px, py) becomes (-py + height + y + x, px + y - x), so (x, y)
    * goes to (x + height, y) and the region fills a box height wide and width tall at (x, y).
    * Values outside 0 to 7 throw.
    */
   private static void applyAnchorTransform(int transform, Matrix matrix, int x, int y, int width, int height) {
      float dx = 0.0F;
      float dy = 0.0F;
      switch (transform) {
      case 0:
         break;
      case 1:
         dy = (float)((y << 1) + height);
         break;
      case 2:
         dx = (float)((x << 1) + width);
         break;
      case 3:
         dx = (float)((x << 1) + width);
         dy = (float)((y << 1) + height);
         break;
      case 4:
         dx = (float)(x - y);
         dy = (float)(y - x);
         break;
      case 5:
         dx = (float)(height + y + x);
         dy = (float)(y - x);
         break;
      case 6:
         dx = (float)(x - y);
         dy = (float)(width + x + y);
         break;
      case 7:
         dx = (float)(height + x + y);
         dy = (float)(width + x + y);
         break;
      default:
         throw new IllegalArgumentException("Invalid transformation: " + transform);
      }

      matrix.postTranslate(dx, dy);
   }

   /**
    * Anchor 0 or bit 4 gives left alignment, bit 8 right and bit 1 center, so the text paint
    * handles the horizontal part and x is passed on unchanged. With none of these bits the
    * alignment is left alone.
    */
   private static void setAnchorAlign(Paint paint, int anchor) {
      if (anchor != 0 && (anchor & 4) == 0) {
         if ((anchor & 8) != 0) {
            paint.setTextAlign(Paint.Align.RIGHT);
         } else if ((anchor & 1) != 0) {
            paint.setTextAlign(Paint.Align.CENTER);
         }
      } else {
         paint.setTextAlign(Paint.Align.LEFT);
      }

   }

   /**
    * Passes only if the region lies inside the image, then checks the anchor as an image anchor.
    * For example, a 32-pixel-wide image with sourceX 16 and width 20 gives 36 > 32 and throws.
    */
   private static void checkSourceRegion(GameImage image, int sourceX, int sourceY, int width, int height, int anchor) {
      boolean inBounds;
      if (sourceX >= 0 && sourceY >= 0 && sourceX + width <= image.getWidth() && sourceY + height <= image.getHeight()) {
         inBounds = true;
      } else {
         inBounds = false;
      }

      if (inBounds) {
         validateAnchor(anchor, true);
      } else {
         throw new IllegalArgumentException("It is illegal for this region to extend beyond the bounds of the source image.\n This requires that:\n   sourceX >= 0\n   sourceY >= 0\n   sourceX + width <= image width\n   sourceY + height <= image height Check your input parameters:\n   sourceX (" + sourceX + ") >= 0\n   sourceY (" + sourceY + ") >= 0\n   sourceX + width (" + sourceX + " + " + width + " = " + (sourceX + width) + ") <= image.width (" + image.getWidth() + ")\n   sourceY + height (" + sourceY + " + " + height + " = " + (sourceY + height) + ") <= image.height (" + image.getHeight() + ")\n");
      }
   }

   /**
    * Returns true when it changed the canvas matrix, and then the caller must restore savedMatrix.
    * Pivot, rotate, scale and the reverse pivot run in that order so rotation and scaling happen
    * about the pivot. The flip matrix is concatenated last, so it acts on the region's own
    * coordinates before the rest.
    */
   private boolean applyTransform(int transform, int x, int y, int width, int height) {
      boolean hasTransform = transform != 0;
      boolean applied = this.transformActive || hasTransform;

      if (applied) {
         this.canvas.getMatrix(savedMatrix);
         if (this.transformActive) {
            if (this.pivotActive) {
               this.canvas.translate(this.pivotX, this.pivotY);
            }

            if (this.rotation != 0.0F) {
               this.canvas.rotate(this.rotation);
            }

            if (this.scaleActive) {
               this.canvas.scale(this.scaleX, this.scaleY);
            }

            if (this.pivotActive) {
               this.canvas.translate(-this.pivotX, -this.pivotY);
            }
         }

         if (hasTransform) {
            Matrix matrix = buildMatrix(transform, x, y, width, height);
            this.canvas.concat(matrix);
         }
      }

      return applied;
   }

   /**
    * Masking with 7 keeps the array index in range; applyAnchorTransform still throws for
    * transform values above 7 or below 0.
    */
   private static Matrix buildMatrix(int transform, int x, int y, int width, int height) {
      tempMatrix.set(rotationMatrices[transform & 7]);
      applyAnchorTransform(transform, tempMatrix, x, y, width, height);
      return tempMatrix;
   }

   /**
    * Anchor 0 means default and is accepted. Otherwise bits above 64 are rejected, exactly one of
    * bits 1, 4 and 8 (mask 13) and exactly one of 2, 16, 32 and 64 (mask 114) must be set. For
    * example, 20 gives horizontal 4 and vertical 16 and passes, while 12 gives horizontal 12 and
    * throws.
    */
   private static void validateAnchor(int anchor, boolean forImage) {
      if (anchor != 0) {
         if ((anchor & -128) != 0) {
            throw new IllegalArgumentException("Invalid anchor value");
         }

         int horizontal = anchor & 13;
         if (horizontal != 4 && horizontal != 8 && horizontal != 1) {
            throw new IllegalArgumentException("Invalid combination for horizontal anchor");
         }

         int vertical = anchor & 114;
         if (vertical != 16 && vertical != 64 && vertical != 32 && vertical != 2) {
            throw new IllegalArgumentException("Invalid combination for vertical anchor");
         }

         if (forImage) {
            if ((anchor & 64) != 0) {
               throw new IllegalArgumentException("Cannot set BASELINE alignment for image painting");
            }
         } else if ((anchor & 2) != 0) {
            throw new IllegalArgumentException("Cannot set VCENTER alignment for painting strings");
         }
      }

   }

   /**
    * Bit 8 shifts left by the full width and bit 1 by half of it; (-width) >> 1 rounds toward
    * negative infinity, so a width of 5 gives -3.
    */
   private static int anchorOffsetX(int anchor, int width) {
      int offset = 0;
      if (anchor != 0) {
         if ((anchor & 8) != 0) {
            offset = -width;
         } else if ((anchor & 1) != 0) {
            offset = -width >> 1;
         }
      }

      return offset;
   }

   /**
    * Bit 32 shifts up by the full height, and bits 2 and 64 by half of it; bit 16 or anchor 0
    * leaves y as given.
    */
   private static int anchorOffsetY(int anchor, int height) {
      int offset = 0;
      if (anchor != 0) {
         if ((anchor & 32) != 0) {
            offset = -height;
         } else if ((anchor & 2) != 0 || (anchor & 64) != 0) {
            offset = -height >> 1;
         }
      }

      return offset;
   }

   /**
    * Swapping the canvas goes through reset(), so translation, clip, font and color all return to
    * their defaults.
    */
   public final void setCanvas(Canvas canvas) {
      this.canvas = canvas;
      this.reset();
   }

   /**
    * Vertical anchoring is done by hand because drawText places text on its baseline. For example,
    * with a font height of 12 and bit 32, y drops by 12 and then the font's baseline is added. The
    * text paint's earlier alignment is put back afterwards.
    */
   public final void drawChars(char[] text, int offset, int length, int x, int y, int anchor) {
      Paint textPaint = this.font.paint;
      textPaint.setStyle(Paint.Style.FILL);
      Paint.Align savedAlign = textPaint.getTextAlign();
      setAnchorAlign(textPaint, anchor);
      int fontHeight = this.font.getHeight();
      validateAnchor(anchor, false);
      y += anchorOffsetY(anchor, fontHeight);
      y = this.font.getBaseline() + y;
      this.canvas.drawText(text, offset, length, x, y, textPaint);
      textPaint.setTextAlign(savedAlign);
   }

   public final void drawImage(GameImage image, int x, int y, int anchor) {
      // The whole image is drawn with transform 0.
      drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 0, x, y, anchor);
   }

   public final void drawLine(int x1, int y1, int x2, int y2) {
      if (this.canvas != null) {
         // Both ends are added with drawPoints as well, so the stroke style is set first.
         this.paint.setStyle(Paint.Style.STROKE);
         this.canvas.drawLine((float)x1, (float)y1, (float)x2, (float)y2, this.paint);
         // The line leaves out one of its ends, and both belong to it.
         this.canvas.drawPoints(new float[]{(float)x1, (float)y1, (float)x2, (float)y2}, this.paint);
      }

   }

   public final void drawRect(int x, int y, int width, int height) {
      if (this.canvas != null) {
         this.paint.setStyle(Paint.Style.STROKE);
         // The stroke covers x through x + width, so the outline spans width + 1 pixels where the
         // stroke width is one.
         rect.set(x, y, x + width, y + height);
         this.canvas.drawRect(rect, this.paint);
      }

   }

   /**
    * With full alpha the bitmap region is copied straight to the destination. Otherwise a
    * BitmapDrawable of the whole image is drawn with the paint's alpha, shifted so the region
    * lands at (x, y) and clipped to it. Saving the clip comes first and restoring it comes last,
    * and the matrix is restored in between.
    */
   public final void drawRegion(GameImage image, int sourceX, int sourceY, int width, int height, int transform, int x, int y, int anchor) {
      checkSourceRegion(image, sourceX, sourceY, width, height, anchor);
      int alpha = this.getAlpha();
      boolean translucent;
      if (alpha != 255) {
         translucent = true;
      } else {
         translucent = false;
      }

      if (translucent) {
         // Saves the current clip, so it can replace the narrower clip set below.
         this.canvas.save();
      }

      // Transforms 4 to 7 turn the region a quarter, so the anchor sees it height wide and width
      // tall.
      x += anchorOffsetX(anchor, (transform & 4) != 0 ? height : width);
      y += anchorOffsetY(anchor, (transform & 4) != 0 ? width : height);
      // The destination rectangle below stays unrotated; the concatenated matrix turns or mirrors
      // it onto the anchored box.
      boolean transformed = this.applyTransform(transform, x, y, width, height);
      if (!translucent) {
         dstRect.set(x, y, x + width, y + height);
         rect.set(sourceX, sourceY, sourceX + width, sourceY + height);
         this.canvas.drawBitmap(image.bitmap, rect, dstRect, this.paint);
      } else {
         // Clipping keeps the rest of the full drawable, drawn below, off the canvas.
         this.canvas.clipRect(x, y, x + width, y + height);
         // For sourceX 16 and x 100 the drawable starts at 84, so image column 16 falls on column
         // 100.
         int left = x - sourceX;
         int top = y - sourceY;
         BitmapDrawable drawable = image.getDrawable();
         drawable.setAlpha(alpha);
         drawable.setBounds(left, top, image.getWidth() + left, image.getHeight() + top);
         drawable.draw(this.canvas);
      }

      if (transformed) {
         // Undoes the pivot, rotation and flip matrices before the clip is restored.
         this.canvas.setMatrix(savedMatrix);
      }

      if (translucent) {
         this.canvas.restore();
      }

   }

   public final void drawString(String text, int x, int y, int anchor) {
      Paint textPaint = this.font.paint;
      textPaint.setStyle(Paint.Style.FILL);
      Paint.Align savedAlign = textPaint.getTextAlign();
      setAnchorAlign(textPaint, anchor);
      int fontHeight = this.font.getHeight();
      validateAnchor(anchor, false);
      y += anchorOffsetY(anchor, fontHeight);
      y = y + this.font.getBaseline();
      this.canvas.drawText(text, (float)x, (float)y, textPaint);
      textPaint.setTextAlign(savedAlign);
   }

   /**
    * Canvas.drawText with a String takes an end index, so offset + length is passed rather than
    * the length.
    */
   public final void drawSubstring(String text, int offset, int length, int x, int y, int anchor) {
      Paint textPaint = this.font.paint;
      textPaint.setStyle(Paint.Style.FILL);
      Paint.Align savedAlign = textPaint.getTextAlign();
      setAnchorAlign(textPaint, anchor);
      int fontHeight = this.font.getHeight();
      validateAnchor(anchor, false);
      y += anchorOffsetY(anchor, fontHeight);
      y = this.font.getBaseline() + y;
      this.canvas.drawText(text, offset, offset + length, x, y, textPaint);
      textPaint.setTextAlign(savedAlign);
   }

   public final void fillRect(int x, int y, int width, int height) {
      if (this.canvas != null) {
         this.paint.setStyle(Paint.Style.FILL);
         this.canvas.drawRect((float)x, (float)y, (float)(x + width), (float)(y + height), this.paint);
      }

   }

   /**
    * arcWidth and arcHeight are passed directly as the corner radii on x and y.
    */
   public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
      if (this.canvas != null) {
         this.paint.setStyle(Paint.Style.FILL);
         roundRect.set((float)x, (float)y, (float)(x + width), (float)(y + height));
         this.canvas.drawRoundRect(roundRect, (float)arcWidth, (float)arcHeight, this.paint);
      }

   }

   /**
    * The shape paint's alpha; drawRegion reads it to decide whether to draw translucently.
    */
   public final int getAlpha() {
      return this.paint.getAlpha();
   }

   /**
    * getClipBounds gives the clip in the canvas's current coordinates; without a canvas the result
    * is 0.
    */
   public final int getClipHeight() {
      int height = 0;
      if (this.canvas != null) {
         this.canvas.getClipBounds(rect);
         height = rect.height();
      }

      return height;
   }

   public final int getClipY() {
      int top = 0;
      if (this.canvas != null) {
         this.canvas.getClipBounds(rect);
         top = rect.top;
      }

      return top;
   }

   /**
    * Drops the alpha byte, so only the 24-bit RGB value is returned.
    */
   public final int getColor() {
      int color;
      if (this.canvas != null) {
         color = this.paint.getColor() & 16777215;
      } else {
         color = 0;
      }

      return color;
   }

   /**
    * Changes only the shape paint; a later setColor sets its alpha to 255 again.
    */
   public final void setAlpha(int alpha) {
      this.paint.setAlpha(alpha);
   }

   /**
    * Restoring to count 1 throws away the previous clip, so the new clip replaces it instead of
    * narrowing it. The same rollback undoes matrix changes made since that save, which is why the
    * stored translation is added to x and y by hand.
    */
   public final void setClip(int x, int y, int width, int height) {
      if (this.canvas != null) {
         x += this.translateX;
         y += this.translateY;
         this.canvas.restoreToCount(1);
         this.canvas.save();
         this.canvas.clipRect(x, y, x + width, y + height);
      }

   }

   public final void setColor(int rgb) {
      if (this.canvas != null) {
         // Forces full alpha; for example 0x336699 becomes 0xFF336699 on both paints.
         rgb |= -16777216;
         this.paint.setColor(rgb);
         this.font.paint.setColor(rgb);
      }

   }

   /**
    * Each part must be 0 to 255 and is packed as red, green, blue, so 255, 128, 0 gives 0xFF8000.
    * Without a canvas nothing happens, not even the range check.
    */
   public final void setColor(int red, int green, int blue) {
      if (this.canvas != null) {
         if (red >= 0 && green >= 0 && blue >= 0 && red <= 255 && green <= 255 && blue <= 255) {
            this.setColor((red << 16) + (green << 8) + blue);
         } else {
            throw new IllegalArgumentException("Color component outside of range 0-255");
         }
      }

   }

   /**
    * Null selects the default font. The new font's paint takes the shape paint's color so that
    * text keeps the current color.
    */
   public final void setFont(Font font) {
      if (this.canvas != null) {
         if (font == null) {
            this.font = Font.getDefault();
         } else {
            this.font = font;
         }

         this.font.paint.setColor(this.paint.getColor());
      }

   }

   /**
    * Adds to the stored totals and moves the canvas, so later drawing and setClip both use the new
    * origin.
    */
   public final void translate(int x, int y) {
      if (this.canvas != null) {
         this.translateX += x;
         this.translateY += y;
         this.canvas.translate((float)x, (float)y);
      }

   }
}
