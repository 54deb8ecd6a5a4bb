/*
 * Static map from int keys to overlay presenters, shared across the app; keys are boxed Integers,
 * and get returns null for an absent key.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class ScreenRegistry {
    public static String ACTIVITY_REQUEST_CODE = "activityRequestCode";

    private static final Map screens = new HashMap();

    public static int size() {
        return screens.size();
    }

    public static OverlayPresenter get(int key) {
        return (OverlayPresenter) screens.get(key);
    }

    public static void put(int key, OverlayPresenter value) {
        screens.put(key, value);
    }

    public static void remove(int key) {
        screens.remove(Integer.valueOf(key));
    }
}
