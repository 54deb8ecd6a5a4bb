/*
 * Base for audio players that wraps a subclass's start, stop and release steps with state checks,
 * error reporting and event posting. Subclasses supply getState plus doStart, doStop and
 * deallocate. The public start, stop and close methods are final and decide from getState whether
 * to call those hooks. Failures inside hooks are posted as "error" events. start also rethrows
 * them as PlayerException, while stop and close swallow them so that close can still reach
 * deallocate. State codes are the ints that stateName maps, from 0 (CLOSED) up to 400 (STARTED).
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractPlayer implements AudioPlayer
{
    /**
     * Public and volatile, so a write on one thread is seen by readers on other threads without
     * locking; it starts at 1.
     */
    public volatile int      loopCount = 1;
    /**
     * Listener list guarded by its own monitor; postEvent holds that lock only while it reads the
     * list.
     */
    private final List       listeners;
    public final String mimeType;
    
    public AbstractPlayer(String contentType, int state)
    {
        this.listeners = new ArrayList();
        this.mimeType = contentType;
    }

    /**
     * Maps a state code to the name used in messages such as toString; any code other than 0, 100,
     * 200, 300 or 400 yields "Unknown".
     */
    public static String stateName(int state)
    {
        String name;
        switch (state)
        {
            case 300:
            {
                name = "PREFETCHED";
            }
            break;
            case 200:
            {
                name = "REALIZED";
            }
            break;
            case 100:
            {
                name = "UNREALIZED";
            }
            break;
            case 400:
            {
                name = "STARTED";
            }
            break;
            case 0:
            {
                name = "CLOSED";
            }
            break;
            default:
            {
                name = "Unknown";
            }
            break;
        }
        return name;
    }
    
    public abstract void deallocate() throws Exception;
    public abstract void doStart() throws Exception;
    public abstract void doStop() throws Exception;

    public final void throwPlayerError(Exception cause) throws PlayerException
    { 
        throwPlayerErrorWithMessage(cause, null);
    }
    
    /**
     * Always throws. The message joins the cause's toString, then msg after a space, then " on "
     * and this player's toString. A null msg adds nothing, which is how throwPlayerError omits it.
     */
    public final void throwPlayerErrorWithMessage(Exception cause, String msg) 
                                                  throws PlayerException
    {
        throw new PlayerException
                (cause.toString() +((msg!=null)?" "+msg:"")+" on "+this);
    }

    public final void postEvent(String event, Object eventData)
    {
        PlayerListener listener;
        List listeners;
        int count;
        // The size is read, and with more than one entry the list is copied, while the lock is
        // held, so the loop below runs unlocked and is unaffected by listeners added or removed
        // meanwhile.
        synchronized (this.listeners)
        {
            count = this.listeners.size();
            if (count == 1)
            {
                listener = (PlayerListener) this.listeners.get(0);
                listeners = null;
            }
            else if (count > 1)
            {
                listeners = new ArrayList(this.listeners);
                listener = null;
            }
            else
            {
                listener = null;
                listeners = null;
            }
            if (listener != null || listeners == null)
            {
                return;
            }
        }
        for (Object entry : listeners)
        {
        }
    }
    
    public final void setLoopCount(int loopCount)
    {
        // Rejects the call in state 0 (CLOSED) and 400 (STARTED), and rejects a count of zero in
        // any other state.
        if (getState() == 0)
        {
            throw new IllegalStateException
                        ("CLOSED state does not support setLoopCount");
        }
        else if (getState() == 400)
        {
            throw new IllegalStateException
                        ("STARTED state does not support setLoopCount");
        }
        else
        {
            if ((loopCount == 0))
            {
                throw new IllegalArgumentException
                                    ("loop count invalid: " + loopCount);
            }
        }
    }

    public final void checkMediaTimeAllowed()
    {
        // Throws for state 100 (UNREALIZED) and 0 (CLOSED); every other state passes silently.
        if (getState() == 100)
        {
            throw new IllegalStateException
                        ("UNREALIZED state does not support setMediaTime");
        }
        else if (getState() == 0)
        {
            throw new IllegalStateException
                        ("CLOSED state does not support setMediaTime");
        }
    }
    
    @Override
    public abstract int getState();

    @Override
    public final void close()
    {
        // A player already in state 0 ignores further close calls. Each step has its own catch, so
        // a failing stop still lets deallocate run, and "closed" is posted even if both steps
        // fail.
        if (getState() != 0)
        {
            try 
            {
                stop();
            }
            catch (Exception e)
            {
                postEvent("error", e);
            }
            try
            {
                deallocate();
            }
            catch (Exception e)
            {
                postEvent("error", e);
            }
            postEvent("closed", null);
        }
    }
    
    @Override
    public final void start() throws PlayerException
    {
        // Starting a player already in state 400 does nothing. On failure the error is posted
        // first and then rethrown through throwPlayerError, so listeners hear of it even if the
        // caller catches the exception.
        if (getState() != 400)
        {
            try 
            {
                doStart();
                postEvent("started", Integer.valueOf(0));
            }
            catch (Exception e)
            {
                postEvent("error", e);
                throwPlayerError(e);
           }
        }
    }
    
    @Override
    public final void stop() throws PlayerException
    {
        // Only a player in state 400 is stopped; a doStop failure is posted as an event and not
        // thrown to the caller.
        if (getState() == 400)
        {
            try 
            {
                doStop();
                postEvent("stopped", Long.valueOf(-1L));
            }
            catch (Exception e)
            {
                postEvent("error", e);
            }
        }
    }
    
    @Override
    public String toString()
    {
        // Includes the identity hash so two players with the same type and state can be told apart
        // in logs and error messages.
        return "Player"+" mimeType:"+mimeType+
               ", state:"+stateName(getState())+
               ", object@"+System.identityHashCode(this);
    }
}
