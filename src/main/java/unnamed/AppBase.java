/*
 * Abstract application base whose subclasses supply the start, pause and destroy callbacks; the
 * constructor registers the instance with ScreenReferenceTracker and reads manifest values through
 * getProperty, which fills the property map on first use and serves later lookups from it.
 */
package unnamed;

import android.app.Activity;

import com.evsazo.android.AndroidBridgeActivity;

import java.util.Map;

public abstract class AppBase
{
    public AppBase() {
        ScreenReferenceTracker.track(this);
        // The result is discarded, but the call still makes getProperty load and cache the
        // manifest map before the version lookup below.
        this.getProperty("MIDlet-Name");
        MediaLoader.init(this.getProperty("MIDlet-Version"));
    }
    
    public abstract void onStart();
    
    public abstract void onPause();
    
    public abstract void onDestroy();
    
    public static void finishActivity() {
        final Activity activity = ScreenReferenceTracker.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
    
    public Map properties;
    
    public final String getProperty(final String key) {
        if (key == null) {
            throw new NullPointerException("The key must not be null");
        }
        if (this.properties == null) {
            this.properties = AndroidBridgeActivity.loadManifest();
        }
        return (String) this.properties.get((Object)key);
    }
}
