/*
 * Static forwarders that pass show, hide, close, key and pointer events to a DisplayCanvas. Each
 * one checks for null first, so a caller holding no canvas can dispatch freely and the call then
 * does nothing.
 */
package unnamed;

public final class CanvasDispatch
{
    public static void dispatchShow(final DisplayCanvas displayCanvas) {
        if (displayCanvas != null) {
            displayCanvas.onShow();
        }
    }
    
    public static void dispatchKeyPressed(final DisplayCanvas displayCanvas, final int n) {
        if (displayCanvas != null) {
            displayCanvas.onKeyPressed(n);
        }
    }
    
    /**
     * onHide takes no arguments, so the two ints are accepted only to match the other dispatch
     * signatures.
     */
    public static void dispatchHide(final DisplayCanvas displayCanvas, final int n, final int n2) {
        if (displayCanvas != null) {
            displayCanvas.onHide();
        }
    }
    
    public static void dispatchClose(final DisplayCanvas displayCanvas) {
        if (displayCanvas != null) {
            displayCanvas.onClose();
        }
    }
    
    public static void dispatchKeyReleased(final DisplayCanvas displayCanvas, final int n) {
        if (displayCanvas != null) {
            displayCanvas.onKeyReleased(n);
        }
    }
    
    /**
     * Both ints go to the canvas unchanged and in the same order; the default DisplayCanvas
     * handlers only log them.
     */
    public static void dispatchPointerPressed(final DisplayCanvas displayCanvas, final int n, final int n2) {
        if (displayCanvas != null) {
            displayCanvas.onPointerPressed(n, n2);
        }
    }
    
    public static void dispatchPointerReleased(final DisplayCanvas displayCanvas, final int n, final int n2) {
        if (displayCanvas != null) {
            displayCanvas.onPointerReleased(n, n2);
        }
    }
    
    public static void dispatchPointerDragged(final DisplayCanvas displayCanvas, final int n, final int n2) {
        if (displayCanvas != null) {
            displayCanvas.onPointerDragged(n, n2);
        }
    }
}
