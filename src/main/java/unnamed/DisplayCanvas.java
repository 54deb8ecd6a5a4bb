/*
 * Base screen for the handlers that CanvasDispatch calls: each handler does nothing by default,
 * and the key and pointer ones only log their arguments under the tag "Canvas" while logEnabled is
 * set. Size and visibility are static and read the view held by ScreenReferenceTracker, not any
 * instance state.
 */
package unnamed;

import android.util.AndroidRuntimeException;
import android.util.Log;
import android.view.View;

public abstract class DisplayCanvas extends Displayable
{
    private static boolean logEnabled = false;
    
    /**
     * Only a true argument asks the tracked activity to go full screen; an AndroidRuntimeException
     * from that call is swallowed so the caller keeps running.
     */
    public static void quitIf(final boolean b) {
        if (b) {
            try {
                ScreenReferenceTracker.getActivity().enableFullScreen();
            }
            catch (AndroidRuntimeException ex) {}
        }
    }
    
    private static void logEvent(final String message) {
        Log.i("Canvas", message);
    }
    
    public static int getHeight() {
        return ScreenReferenceTracker.getView().getHeight();
    }
    
    public static int getWidth() {
        return ScreenReferenceTracker.getView().getWidth();
    }
    
    /**
     * A view counts as shown only if Android reports it shown and it has been laid out with both
     * width and height above zero.
     */
    public static boolean isShown() {
        final View view = ScreenReferenceTracker.getView();
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
    }
    
    public void onShow() {
    }
    
    public void onHide() {
    }
    
    public void onPointerPressed(final int n, final int n2) {
        if (DisplayCanvas.logEnabled) {
            logEvent("pointerPressed: " + n + " " + n2);
        }
    }
    
    public void onPointerReleased(final int n, final int n2) {
        if (DisplayCanvas.logEnabled) {
            logEvent("pointerReleased: " + n + " " + n2);
        }
    }
    
    public void onPointerDragged(final int n, final int n2) {
        if (DisplayCanvas.logEnabled) {
            logEvent("pointerDragged: " + n + " " + n2);
        }
    }
    
    public void onKeyPressed(final int n) {
        if (DisplayCanvas.logEnabled) {
            logEvent("keyPressed: " + n);
        }
    }
    
    public void onKeyReleased(final int n) {
        if (DisplayCanvas.logEnabled) {
            logEvent("keyReleased: " + n);
        }
    }
    
    public void onClose() {
    }
}
