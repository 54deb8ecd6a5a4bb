/*
 * Steps through a fixed array of Scene slots, one of them current at a time, driven by repeated
 * update calls that pass a Graphics. A switch is queued by index and applied on the next update,
 * which deactivates or drops the old scene, shows the new one and optionally renders it. A
 * wall-clock deadline then re-renders a looping scene every frameDelay milliseconds, or is
 * cancelled once a non-looping scene's time is up. initialize must run first: it publishes this
 * object and the graphics through Scene's static fields, and until it runs the methods other than
 * the two queue methods do nothing.
 */
package unnamed;

public final class SequenceAnimator
{
    private Scene[]           items;
    
    private int               currentIndex;
    /**
     * Index waiting to become current at the next update, or -1. While it is set, the key, resume
     * and suspend methods leave the current scene alone.
     */
    private int               pendingIndex;
    private boolean           playOnSwitch;
    private boolean           firstFrame;
    
    /**
     * Absolute time in milliseconds, on the currentTimeMillis clock, at which the current scene is
     * due again; -1 means no timer is running.
     */
    private long              timeoutMillis;
    
    public SequenceAnimator()
    {
        this.timeoutMillis = -1;
        this.items = null;
        
        this.currentIndex = -1;
        this.pendingIndex = -1;
        this.playOnSwitch = false;
        this.firstFrame = false;
    }
    
    /** Sets the timeout one interval of the current item from now. */
    private void startTimer()
    {
        timeoutMillis = System.currentTimeMillis()
                      + items[currentIndex].settings.frameDelay;
    }
    
    /** Cancels the timeout. */
    private void stopTimer()
    {
        timeoutMillis = -1;
    }
    
    public final void setItem(int index, Scene view, Settings settings)
    {
        // Ignored before initialize, for a null scene, for an index outside the slots, or for a
        // scene equal to the one already stored. Given settings are passed to the scene's own
        // settings through copyFrom.
        if (items != null &&
            view != null &&
            index >= 0 && index < items.length &&
            !view.equals(items[index]))
        {
            if (items[index] != null)
            {
                items[index] = null;
            }
            items[index] = view;
            if (settings != null)
            {
                view.settings.copyFrom(settings);
            }
        }
    }
    
    /** Clears the bit for the given key code in the current item's mask. */
    public final void clearFlag(int flagE)
    {
        if (items != null && pendingIndex < 0 &&
            currentIndex >= 0 && items[currentIndex] != null)
        {
            // Key codes map to mask bits counted from 16: code 18 clears bit 2 (value 4). Ignored
            // while a switch is pending.
            items[currentIndex].frameCount &= ~(1 << (flagE - 16));
        }
    }
    
    public final void initialize(int numSlots, Object graphics)
    {
        // Acts only on the first call; later calls keep the existing slots and size even if
        // numSlots differs.
        if (items == null)
        {
            Scene.sequencer = this;
            Scene.monitor = graphics;
            
            items = new Scene[numSlots];
        }
    }
    
    /** Gets current item index. */
    public final int getCurrentIndex()
    {
        return (items != null && currentIndex >= 0) ? currentIndex:-1;
    }
    
    /** Sets the bit for the given key code in the current item's mask and
        passes the key on to the item. */
    public final void setFlag(int flagE)
    {
        if (items != null && pendingIndex < 0 &&
            currentIndex >= 0 && items[currentIndex] != null)
        {
            items[currentIndex].frameCount |= (1 << (flagE - 16));
            items[currentIndex].onKey(flagE);
        }
    }

    public final void queueSwitch(int itemIndex, boolean playForward)
    {
        // Only records the request, which update applies later; calling again before then replaces
        // the earlier index and flag.
        pendingIndex = itemIndex;
        playOnSwitch = playForward;
    }
    
    public final void queueSwitchNow(int itemIndex, boolean playForward)
    {
        // Has the same effect as queueSwitch: it records the request for the next update.
        pendingIndex = itemIndex;
        playOnSwitch = playForward;
    }
    
    public final void update(Graphics g)
    {
        long currentTime;
        long remainingTime;
        
        if (items != null)
        {
            // Redisplays the current scene once: pauses it, resets and shows it if its settings
            // say visible, and renders it and restarts the timer if redraw is set.
            if (firstFrame)
            {
                if (pendingIndex < 0 && currentIndex >= 0 &&
                    items[currentIndex] != null)
                {
                    items[currentIndex].setPaused(true);
                    if (items[currentIndex].settings.visible)
                    {
                        items[currentIndex].frameCount = 0;
                        items[currentIndex].visible = true;
                    }
                    if (items[currentIndex].settings.redraw)
                    {
                        items[currentIndex].render(g);
                        startTimer();
                    }
                }
                firstFrame = false;
            }
            else if (pendingIndex >= 0)
            {
                // The old deadline is cancelled first so it cannot fire against the incoming
                // scene.
                stopTimer();
                // Deactivate or drop the current item
                if (currentIndex >= 0 && items[currentIndex] != null)
                {
                    if (items[currentIndex].settings.interactive)
                    {
                        items[currentIndex].setActive(false);
                    }
                    // A scene whose settings mark it animated is removed from its slot when
                    // switched away from, so a later switch to that index finds null and leaves
                    // currentIndex unchanged.
                    if (items[currentIndex].settings.animated)
                    {
                        items[currentIndex] = null;
                    }
                }
                // Switch to the pending item
                if (pendingIndex < items.length &&
                    items[pendingIndex] != null)
                {
                    currentIndex = pendingIndex;
                    if (items[currentIndex].settings.visible)
                    {
                        items[currentIndex].frameCount = 0;
                        items[currentIndex].visible = true;
                    }
                    if (items[currentIndex].settings.interactive)
                    {
                        items[currentIndex].setPaused(false);
                    }
                    if (playOnSwitch)
                    {
                        items[currentIndex].render(g);
                        startTimer();
                    }
                }
                pendingIndex = -1;
            }
            else if (currentIndex >= 0 && timeoutMillis >= 0)
            {
                currentTime = System.currentTimeMillis();
                remainingTime = timeoutMillis - currentTime;
                
                // Due once the deadline has passed: with a deadline of 1000 and a current time of
                // 1001, remaining is -1. A looping scene then renders and gets a new deadline of
                // about 1001 plus frameDelay; a non-looping one has its timer cancelled.
                if (remainingTime < 0)
                {
                    if (items[currentIndex].settings.looping)
                    {
                        items[currentIndex].render(g);
                        startTimer();
                    }
                    else
                    {
                        stopTimer();
                    }
                }
            }
        }
    }
    
    public final void resume()
    {
        // Calls setPaused(true), resets and shows the scene if it is visible, and restarts the
        // timer when redraw is set; unlike the first-frame path it does not render now.
        if (items != null && pendingIndex < 0 &&
            currentIndex >= 0 && items[currentIndex] != null)
                {
                    items[currentIndex].setPaused(true);
                    if ((items[currentIndex].settings.visible))
                    {
                        items[currentIndex].frameCount = 0;
                        items[currentIndex].visible = true;
                    }
                    if (items[currentIndex].settings.redraw)
                    {
                        startTimer();
                    }
                }
    }
    
    public final void suspend()
    {
        if (items != null && pendingIndex < 0 &&
            currentIndex >= 0 && items[currentIndex] != null)
        {
            // Cancelling the deadline keeps update's timeout branch idle until resume starts the
            // timer again.
            stopTimer();
            items[currentIndex].setActive(true);
        }
    }
}
