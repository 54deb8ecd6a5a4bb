/*
 * Static pointer-input queue. dispatch filters raw events by a translated rectangular area and by
 * per-pointer pressed state. enqueue writes them into a 20-slot ring of reused PacketHeader
 * objects, and nextEvent copies the oldest into the current fields that the getters return. init
 * must run before dispatch, and setEnabled(true) allocates the ring. While queuing is disabled,
 * events still update pressed state. Type 1 starts a press, 2 continues it and 3 ends it.
 */
package unnamed;

public final class PointerEvents {
    private static int originX;
    private static int originY;
    private static int overrideWidth;
    private static int overrideHeight;
    /**
     * Each slot stores x in width, y in height, the type in subType, the pointer id in typeId, and
     * the time since startMillis in size.
     */
    private static PacketHeader[] events;
    private static int readIndex;
    /**
     * Slot of the newest event. readIndex is the oldest, and pendingCount is how many are queued.
     */
    private static int writeIndex;
    /**
     * Per-pointer state indexed by id. The last position and time are kept so a synthetic release
     * can reuse them.
     */
    private static boolean[] pressed;
    private static int[] lastX;
    private static int[] lastY;
    private static long[] lastTime;
    private static boolean enabled;
    private static boolean paused;
    private static boolean blocked;
    private static int areaWidth;
    private static int areaHeight;
    private static boolean trackAll;
    private static int translateX;
    private static int translateY;
    private static final Object queueLock;
    private static final Object areaLock;
    private static int pendingCount;
    private static int currentX;
    private static int currentY;
    private static byte currentType;
    private static byte currentId;
    private static final long startMillis;

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * A negative override makes the area follow the engine's current view width or height.
     */
    private static boolean setArea(int originX, int originY, int overrideWidth, int overrideHeight) {
        synchronized(areaLock) {
            PointerEvents.overrideWidth = overrideWidth;
            PointerEvents.overrideHeight = overrideHeight;
            PointerEvents.originX = originX;
            PointerEvents.originY = originY;
            if (overrideWidth < 0) {
                areaWidth = GameEngine.instance.viewWidth;
            } else {
                areaWidth = overrideWidth;
            }

            if (overrideHeight < 0) {
                areaHeight = GameEngine.instance.viewHeight;
            } else {
                areaHeight = overrideHeight;
            }

            return true;
        }
    }

    private static void setTranslation(int translateX, int translateY) {
        PointerEvents.translateX = translateX;
        PointerEvents.translateY = translateY;
    }

    public static void resetArea() {
        // Only an area that follows the view size needs recomputing. The translation is always
        // refreshed from the view offset.
        if (overrideWidth < 0 || overrideHeight < 0) {
            setArea(originX, originY,overrideWidth, overrideHeight);
        }

        setTranslation(GameEngine.instance.viewOffsetX, GameEngine.instance.viewOffsetY);
    }

    public static void setPaused(boolean paused) {
        PointerEvents.paused = paused;
    }

    public static void setBlocked(boolean blocked) {
        PointerEvents.blocked=blocked;
    }

    public static void releasePressed() {
        long now = System.currentTimeMillis();

        // Queues a release at the last known position for every pointer still pressed, stamped
        // with the current time.
        for(int id = 0; id < pressed.length; ++id) {
            if(pressed[id])
                enqueue((byte)id, lastX[id], lastY[id], (byte)3, now);
        }

    }

    private static void swapEvents(int i1, int i2) {
        PacketHeader swap = events[i1];
        events[i1] = events[i2];
        events[i2] = swap;
    }

    // Advances the write index; when the queue is full the oldest event(s) are dropped.
     private static void dropOldest() {
        writeIndex = (writeIndex + 1) % 20;
        // The ring is full when pendingCount is 20 and the advanced write slot reaches the oldest.
        // A leading release is kept, and a press is moved past its follower, so the oldest other
        // event is discarded. A press directly followed by its release is discarded as a pair.
        // Example: release, press, drag becomes release, press. Press, release, X drops the first
        // two and leaves X.
        if (pendingCount > 0 && writeIndex == readIndex) {
            int eventIndexReference = readIndex;
            byte type = events[eventIndexReference].subType;
            boolean firstWasRelease = false;
            if(type == 3) {
                eventIndexReference++;
                eventIndexReference = eventIndexReference % 20;
                type = events[eventIndexReference].subType;
                firstWasRelease = true;
            }
            int nextReadIndex = 1;
            if (type == 1) {
                int indexAfter = (eventIndexReference + 1) % 20;
                if (events[indexAfter].subType == 3) {
                    nextReadIndex = 2;
                } else {
                    swapEvents(eventIndexReference, indexAfter);
                }
            }
            if(firstWasRelease) {
                int swapIndex = nextReadIndex == 2 ? (eventIndexReference + 1) % 20 : eventIndexReference;
                swapEvents(readIndex, swapIndex);
            }
            readIndex = (readIndex + nextReadIndex) % 20;
            pendingCount -= nextReadIndex;
        }
    }

     private static void enqueue(byte id, int x, int y, byte type, long time) {
        synchronized(queueLock) {
            if (enabled) {
                dropOldest();
                ++pendingCount;
                PacketHeader e = events[writeIndex];
                e.width = (short)x;
                e.height = (short)y;
                e.subType = type;
                e.typeId = id;
                // Time is stored as an int offset from startMillis, which is set at class load.
                e.size = (int)(time - startMillis);
            }
        }

        // Pressed state and the last position update even when queuing is disabled, so dispatch
        // keeps tracking presses.
        pressed[id] = (type == 1 || type == 2);
        lastX[id] = x;
        lastY[id] = y;
        lastTime[id] = time;
    }

    public static void init() {
        overrideHeight = overrideWidth = -1;
        areaWidth = GameEngine.instance.viewWidth;
        areaHeight = GameEngine.instance.viewHeight;
        // Per-pointer arrays are sized for one pointer, id 0.
        int numEvents = 1;
        lastX = new int[numEvents];
        lastY = new int[numEvents];
        lastTime = new long[numEvents];
        pressed = new boolean[numEvents];
    }

    public static void dispatch(byte id, int x, int y, byte type, long time) {
        // Events pass only when not blocked and, unless trackAll is set, only for pointer 0.
        if (!blocked && (trackAll || id == 0)) {
            int adjustedX = x - translateX;
            int adjustedY = y - translateY;
            boolean inside;
            synchronized(areaLock) {
                inside = adjustedX >= originX && adjustedY >= originY && adjustedX < originX + areaWidth && adjustedY < originY + areaHeight;

                if (!inside && pressed[id]) {
                    // a pressed pointer that left the area is clamped to it and released
                    if (adjustedX < originX) {
                        adjustedX = originX;
                    } else if (adjustedX >= originX + areaWidth) {
                        // Example: with area origin 0 and width 240, x 250 while pressed becomes x
                        // 239 with type 3.
                        adjustedX = originX + areaWidth - 1;
                    }

                    if (adjustedY < originY) {
                        adjustedY = originY;
                    } else if (adjustedY >= originY + areaHeight) {
                        adjustedY = originY + areaHeight - 1;
                    }

                    inside = true;
                    type=3;
                }
            }
            if (inside) {
                // Without a press in progress, a lone release is ignored and a continuation is
                // treated as a new press.
                if (!pressed[id]) {
                    if (type == 3) {
                        return;
                    }

                    if (type == 2) {
                        type = 1;
                    }
                }

                // A new press while one is active first closes the old one with a release at its
                // last position and time.
                if (type == 1 && pressed[id]) {
                    enqueue(id, lastX[id], lastY[id], (byte)3, lastTime[id]);
                }
                enqueue(id, adjustedX, adjustedY, type, time);
            }
        }
    }

    public static boolean setEnabled(boolean enabled) {
    	synchronized (queueLock) {
            if (PointerEvents.enabled != enabled) {
                PointerEvents.enabled = enabled;
                if (enabled) {
                    // The ring is allocated only on a change to enabled, then cleared. Disabling
                    // discards it.
                    events = new PacketHeader[20];
                    for (int i = events.length - 1; i >= 0; i--) {
                        events[i] = new PacketHeader(null);
                    }
                    clearQueue();
                } else {
                    events = null;
                    pendingCount = 0;
                }
            }
            return true;
        }

    }

    public static int getCurrentX() {
        return currentX;
    }

    public static int getCurrentY() {
        return currentY;
    }

    public static byte getCurrentType() {
        return currentType;
    }

    public static void clearQueue() {
        synchronized (queueLock) {
            pendingCount = 0;
            // Set to 19 so the first enqueue, which advances before writing, writes slot 0, where
            // reading starts.
            writeIndex = 19;
            readIndex = 0;
            currentX = 0;
            currentY = 0;
            currentType = 0;
        }

    }

    public static boolean nextEvent() {
        boolean nextEvent = false;
        // pendingCount and paused are checked before locking, and enabled is checked again under
        // the lock.
        if (pendingCount > 0 && !paused) {
            synchronized (queueLock) {
                if (enabled) {
                    nextEvent = true;
                    PacketHeader e = events[readIndex];
                    currentX = e.width;
                    currentY = e.height;
                    currentType = e.subType;
                    currentId = e.typeId;
                    --pendingCount;
                    readIndex = (readIndex + 1) % 20;
                }
            }
        }
        return nextEvent;
    }

    static {
        queueLock = new Object();
        areaLock = new Object();
        startMillis = System.currentTimeMillis();
    }

    private PointerEvents() {
    }
}
