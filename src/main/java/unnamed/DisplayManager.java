/*
 * Single shared switcher between the activity's drawing canvas and overlay presenters. getInstance
 * keeps one instance per host and replaces it when a different host asks. setCurrent either makes
 * a DisplayCanvas the canvas that draws and receives input, or shows an OverlayPresenter over it.
 */
package unnamed;

import android.util.Log;

import com.evsazo.android.AndroidBridgeActivity;
import com.evsazo.android.AndroidBridgeView;

public final class DisplayManager {
    private static DisplayManager instance;

    public AppBase host;

    private DisplayCanvas currentForm;
    private OverlayPresenter currentDisplayable;

    private DisplayManager() {
        ScreenReferenceTracker.track(this);
    }

    public static DisplayManager getInstance(AppBase host) {
        // A different host discards the old instance, so its current canvas and overlay are
        // forgotten rather than carried over.
        if (instance != null && instance.host != host) {
            instance = null;
        }
        if (instance == null) {
            instance = new DisplayManager();
            instance.host = host;
        }
        return instance;
    }

    public final void setCurrent(Displayable form) {
        Log.d("Display", "setCurrent: " + form);
        // Canvases replace any visible overlay; the first canvas becomes the activity's content
        // view, later ones take its input and drawing over from the one before and get onShow.
        if (form instanceof DisplayCanvas) {
            if (this.currentDisplayable != null) {
                this.currentDisplayable.hide();
                this.currentDisplayable = null;
            }
            DisplayCanvas canvas = (DisplayCanvas) form;
            if (this.currentForm == null) {
                this.currentForm = canvas;
                AndroidBridgeActivity activity = ScreenReferenceTracker.getActivity();
                activity.canvas = canvas;
                activity.setContentView(ScreenReferenceTracker.getView());
            } else {
                this.currentForm = canvas;
                ScreenReferenceTracker.getActivity().canvas = canvas;
                ((AndroidBridgeView) ScreenReferenceTracker.getView()).canvas = canvas;
                this.currentForm.onShow();
            }
            return;
        }
        // Anything that is not a canvas must be an OverlayPresenter, or the cast below throws. The
        // canvas gets onClose but stays currentForm, so the next canvas takes the onShow path.
        if (this.currentForm != null) {
            this.currentForm.onClose();
        }
        this.currentDisplayable = (OverlayPresenter) form;
        this.currentDisplayable.show();
    }
}
