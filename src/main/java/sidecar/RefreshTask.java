/*
 * A timer task that runs once per second, after a one-second delay, and writes a 0x8400 packet for
 * a session and its tracks while they match the task's current refresh state. The constructor
 * claims the session, and any track still in INITIAL, by setting itself as their refresh task.
 * cancel releases only the ones it still owns. Each run advances the state, and when the new state
 * is inactive the task cancels itself and tells the session it has finished.
 */
package sidecar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * RefreshTask runs every second and sends a packet for the session and its tracks
 * while they are in the current state, advancing the state on each run.
 */
public class RefreshTask extends TimerTask
{
    private final Session session;
    RefreshState state = RefreshState.INITIAL;

    public RefreshTask(Session session)
    {
       this.session = session;

       if (session.getState() == RefreshState.INITIAL)
       {
           session.setRefreshTask(this);
       }

       synchronized (session)
       {
          // The track map is read under the session lock, which is the same lock run holds while
          // copying it.
          for (Object item : session.getTracks().values())
          {
             SessionTrack track = (SessionTrack) item;
             if (track.getState() == RefreshState.INITIAL)
             {
                track.setRefreshTask(this);
             }
          }
       }
    }

    public void scheduleOn(Timer timer) 
    {
       timer.schedule(this, 1000, 1000);
    }

    public boolean cancel()
    {
        if (session.getRefreshTask() == this)
        {
        	session.setRefreshTask(null);
        }

        synchronized (session)
        {
           for (Object item : session.getTracks().values())
           {
              SessionTrack track = (SessionTrack) item;
              if (track.getRefreshTask() == this)
              {
                 track.setRefreshTask(null);
              }
           }
        }
        return super.cancel();
    }
    
    public void run()
    {
        Packet packet = null;
        try
        {
            // The session, like a track, is written only by the task that owns it.
            if (session.getState() == state && session.getRefreshTask() == this)
            {
                // The packet is created only when the session or a track is actually written, so a
                // run that matches nothing leaves it null.
                if (packet == null)
                    packet = new Packet(0x8400);
                session.getOutput().write(packet, false);
                session.startCycle();
            }
            ArrayList tracks;
            synchronized (session)
            {
                // Tracks are copied under the session lock, then each one is written under its own
                // lock, so the session is not held locked during the writes.
                tracks = new ArrayList(session.getTracks().values());
            }
            for (Iterator it = tracks.iterator(); it.hasNext(); )
            {
               SessionTrack track = (SessionTrack) it.next();
               synchronized (track)
               {
                  if (track.getState() == state && track.getRefreshTask() == this)
                  {
                     track.startPeriod();
                     if (packet == null)
                         packet = new Packet(0x8400);
                     track.write(packet, 3600, session.getOutput());
                  }
               }
            }
            // When nothing was written the task cancels itself, but the state still advances
            // afterwards and can still end the session below.
            if (packet != null)
                session.send(packet);
            else
                cancel();
        }
        catch(Throwable t)
        {
            // A failure is reported to the session, and the state still advances after it.
            t.printStackTrace();
            session.onError();
        }
        state = state.next();
        if (!state.isActive())
        {
            cancel();
            session.onFinished();
        }
    }
}
