/*
 * Wraps one shared Sender from the native smart-link library. Configuration calls (transport mode,
 * content, params, route info) and open() are passed straight to it, and startBroadcast runs the
 * Sender's blocking loopRun on a background thread named BroadcastThread. The instance from
 * getInstance keeps the same Sender for its whole life; only the Broadcaster is created and
 * dropped per broadcast.
 */
package com.v2.clsdk.slink;

import com.arcsoft.slink.Sender;

public class SmartLinkManager
{
    private static SmartLinkManager instance;

    private Broadcaster broadcaster;
    private final Sender sender;

    private SmartLinkManager()
    {
        sender = new Sender();
    }

    /**
     * Created lazily on the first call; every later call returns the same object, and so the same
     * Sender.
     */
    public static SmartLinkManager getInstance()
    {
        if (null == instance)
        {
            instance = new SmartLinkManager();
        }
        return instance;
    }

    public void setTransportMode(int mode, int freq)
    {
        sender.setTransportMode(mode, freq);
    }

    public boolean setContent(byte[] content)
    {
        return sender.setContent(content);
    }

    public boolean setParams(byte[] id, int role, int pin)
    {
        return sender.setParams(id, role, pin);
    }

    public boolean setRouteInfo(byte[] routeInfo, byte[] representId, int representRole)
    {
        return sender.setRouteInfo(routeInfo, representId, representRole);
    }

    public void open()
    {
        sender.open();
    }

    /**
     * The existing Broadcaster is reused. Its start() ends any earlier loop and waits for its
     * thread before it launches a new one.
     */
    public void startBroadcast()
    {
        if (broadcaster == null)
            broadcaster = new Broadcaster(sender);
        broadcaster.start();
    }

    public void stopBroadcast()
    {
        if (broadcaster != null)
        {
            broadcaster.stop();
            // Dropping the Broadcaster means the next startBroadcast builds a fresh one around the
            // same Sender.
            broadcaster = null;
        }
    }

    /**
     * Keeps at most one loop thread at a time for the Sender it was given.
     */
    private final class Broadcaster
    {
        private Sender sender;
        private Thread thread;

        public Broadcaster(Sender sender)
        {
            this.sender = sender;
        }

        public void start()
        {
            if (thread != null)
            {
                // Restart path: loopExit asks the running loopRun to return, interrupt wakes the
                // thread, and join waits for it, so the old loop has ended before the new thread
                // starts.
                sender.loopExit();
                thread.interrupt();
                try
                {
                    thread.join();
                }
                catch (InterruptedException e)
                {
                    // join swallowed the interrupt, so the flag is set again for the caller to
                    // see.
                    Thread.currentThread().interrupt();
                }
                thread = null;
            }
            thread = new Thread(new Runnable()
            {
                public void run()
                {
                    sender.loopRun();
                }
            }, "BroadcastThread");
            thread.start();
        }

        public void stop()
        {
            sender.loopExit();
            if (thread != null)
            {
                // close runs only when a thread was started; stopping a Broadcaster that never
                // started only calls loopExit.
                sender.close();
                thread = null;
            }
        }
    }
}
