/*
 * Double-buffered canvas: drawing goes into an off-screen RGB_565 image the size of the canvas,
 * and flush copies that image onto the Android surface. Call getGraphics at least once before
 * flush, since flush reads the buffer's bitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;

public class BufferedCanvas extends DisplayCanvas {
    private Canvas backCanvas;
    private GameImage buffer;

    public BufferedCanvas(boolean useBackBuffer) {
        new Rect();
        ScreenReferenceTracker.track(this);
    }

    private void ensureBuffer(int width, int height) {
        if (this.buffer != null) {
            if (this.buffer.getWidth() == width && this.buffer.getHeight() == height) {
                return;
            }
            // The old bitmap is recycled only when the size has changed, so a resize frees its
            // pixels.
            this.buffer.bitmap.recycle();
        }
        this.buffer = GameImage.createBlankImage(width, height, Bitmap.Config.RGB_565);
    }

    public final Graphics getGraphics() {
        if (this.buffer == null || this.buffer.getHeight() != getHeight() || this.buffer.getWidth() != getWidth()) {
            ensureBuffer(getWidth(), getHeight());
        }
        return this.buffer.getGraphics();
    }

    public final void flush() {
        SurfaceHolder holder = ScreenReferenceTracker.getSurfaceHolder();
        // With no surface holder or no lockable canvas, the frame is skipped.
        if (holder != null) {
            this.backCanvas = holder.lockCanvas();
            if (this.backCanvas != null) {
                this.backCanvas.drawBitmap(this.buffer.bitmap, 0.0f, 0.0f, null);
                holder.unlockCanvasAndPost(this.backCanvas);
            }
        }
    }
}
