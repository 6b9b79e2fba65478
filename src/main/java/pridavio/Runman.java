/*
 * Drives one of three screens on a background thread, calling that screen's run method once per
 * tick and sleeping to fill out a period of nTimer milliseconds. The constructor used decides
 * which screen is driven. The status byte moves from STOP to RUNNING through start, from RUNNING
 * to PAUSE through pause, from PAUSE to RUNNING through resume, and from any other state to STOP
 * through stop. Each start or resume creates a new thread and stores it in thread, and the loop
 * compares that field with itself to tell whether it is still the current worker.
 */
package pridavio;

public class Runman
    implements Runnable
{
    /**
     * START and RESUME are only named as requested actions in canDO and are never stored in
     * nStatus.
     */
    public static final byte STOP = 0;
    public static final byte RUNNING = 1;
    public static final byte PAUSE = 2;
    public static final byte START = 3;
    public static final byte RESUME = 4;
    private ArrorCanvas catDisp = null;
    private StartDisp startDisp = null;
    private Topten topten = null;
    /**
     * Tick period in milliseconds; setTimer changes it, and a running loop uses the new value from
     * its next tick.
     */
    private int nTimer = 50;
    /**
     * The only worker allowed to keep looping; stop and pause clear it, and start and resume
     * replace it.
     */
    private Thread thread = null;
    private byte nStatus = STOP;

    /**
     * Each constructor sets one target and leaves the other two null, so run calls only that
     * target.
     */
    public Runman(ArrorCanvas canvas, int timer)
    {
        catDisp = canvas;
        nTimer = timer;
    }

    public Runman(Topten top, int timer)
    {
        topten = top;
        nTimer = timer;
    }

    public Runman(StartDisp start, int timer)
    {
        startDisp = start;
        nTimer = timer;
    }

    byte getStatus()
    {
        return nStatus;
    }

    void setTimer(int timer)
    {
        nTimer = timer;
    }

    public void run()
    {
        long t1 = System.currentTimeMillis();
        // The loop ends once stop() or pause() changes nStatus, or a later start() or resume() hands
        // the work to a new thread, and the current tick finishes first.
        while (nStatus == RUNNING && thread == Thread.currentThread())
        {
            // Any exception from a tick or from the sleep is ignored, and the loop goes on.
            try
            {
                if (catDisp != null)
                {
                    catDisp.run();
                }
                else if (startDisp != null)
                {
                    startDisp.run();
                }
                else if (topten != null)
                {
                    topten.run();
                }
                long t2 = System.currentTimeMillis();
                // Sleeps only for the time left in the period. Example: with nTimer 50, a tick
                // taking 20 ms sleeps 30 ms, and a tick taking 60 ms does not sleep.
                if ( (t2 - t1) < nTimer)
                {
                    Thread.sleep(nTimer - (t2 - t1));
                }
                // Measured after the sleep, so the next period starts from this point.
                t1 = System.currentTimeMillis();
            }
            catch (Exception e)
            {}
        }
    }

    boolean start()
    {
        if (nStatus != STOP)
        {
            return false;
        }
        nStatus = RUNNING;
        thread = new Thread(this);
        thread.start();
        return true;
    }

    /**
     * Reports whether the named action would be allowed now, without changing any state; any other
     * byte, such as RUNNING, returns true.
     */
    boolean canDO(byte status)
    {
        switch (status)
        {
            case STOP: //STOP
                // STOP is allowed from RUNNING or PAUSE, which matches stop, since that refuses
                // only when already stopped.
                if (nStatus != RUNNING && nStatus != PAUSE)
                {
                    return false;
                }
                break;
            case PAUSE: //PAUSE
                if (nStatus != RUNNING)
                {
                    return false;
                }
                break;
            case START: //重新开始
                if (nStatus != STOP)
                {
                    return false;
                }
                break;
            case RESUME: //继续
                if (nStatus != PAUSE)
                {
                    return false;
                }
                break;
        }
        return true;
    }

    boolean resume()
    {
        if (nStatus != PAUSE)
        {
            return false;
        }
        nStatus = RUNNING;
        // Needs a new thread because pause cleared thread, so the old loop exits at its next
        // check.
        thread = new Thread(this);
        thread.start();
        return true;
    }

    boolean stop()
    {
        if (nStatus == STOP)
        {
            return false;
        }
        // Dropping the reference does not end the thread; it exits at its next check.
        thread = null;
        nStatus = STOP;
        return true;
    }

    boolean pause()
    {
        if (nStatus != RUNNING)
        {
            return false;
        }
        // Clearing thread makes the running loop exit after its current tick, the same as stop.
        thread = null;
        nStatus = PAUSE;
        return true;
    }

}
