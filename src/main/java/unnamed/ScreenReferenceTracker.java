package unnamed;

import android.view.SurfaceHolder;
import android.view.View;

import com.evsazo.android.AndroidBridgeActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the current activity, its view and surface holder for every thread, and weak references
 * of each bridge object made, which are dropped when the activity releases its resources.
 */
public final class ScreenReferenceTracker {
    /**
     * volatile, so a value set on one thread is seen by the others without a lock.
     */
    private static volatile AndroidBridgeActivity activity;
    private static volatile View view;
    private static volatile SurfaceHolder surfaceHolder;
    /**
     * Only weak references are held, so tracking never keeps an object alive.
     */
    private static final List tracked = new ArrayList();

    public static AndroidBridgeActivity getActivity() {
        return activity;
    }

    public static void setActivity(AndroidBridgeActivity value) {
        activity = value;
    }

    public static View getView() {
        return view;
    }

    public static void setView(View value) {
        view = value;
    }

    public static SurfaceHolder getSurfaceHolder() {
        return surfaceHolder;
    }

    public static void setSurfaceHolder(SurfaceHolder value) {
        surfaceHolder = value;
    }

    public static void track(Object object) {
        synchronized (tracked) {
            tracked.add(new WeakReference(object));
        }
    }

    public static void rotateAndCollect() {
        synchronized (tracked) {
            // Only the references are dropped; the objects are left for the collector.
            tracked.clear();
        }
        // System.gc is only a request to the runtime.
        System.gc();
    }
}
