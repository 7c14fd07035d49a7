// Stands in for the Blu-ray player's media player: a javax.media.Player playing one playlist, with
// the controls PlayerManager binds, and methods the host (or a test) calls to make it fire the
// events a real player fires. Events are delivered at once on the caller's thread.
package host;

import java.awt.Component;
import java.util.EventObject;
import java.util.Vector;

import javax.media.Control;
import javax.media.Controller;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.DataStarvedEvent;
import javax.media.DurationUpdateEvent;
import javax.media.EndOfMediaEvent;
import javax.media.GainChangeListener;
import javax.media.GainControl;
import javax.media.Player;
import javax.media.RateChangeEvent;
import javax.media.StartEvent;
import javax.media.Time;
import javax.media.TimeBase;
import javax.media.protocol.DataSource;
import javax.tv.locator.Locator;
import javax.tv.media.MediaSelectControl;
import javax.tv.media.MediaSelectListener;
import javax.tv.media.MediaSelectSucceededEvent;

import org.bluray.media.AngleChangeEvent;
import org.bluray.media.AngleChangeListener;
import org.bluray.media.AngleControl;
import org.bluray.media.PlayListChangeControl;
import org.bluray.media.PlaybackControl;
import org.bluray.media.PlaybackListener;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;
import org.bluray.media.PrimaryAudioControl;
import org.bluray.media.PrimaryGainControl;
import org.bluray.media.SecondaryGainControl;
import org.bluray.media.SubtitlingControl;
import org.bluray.media.UOMaskTableChangedEvent;
import org.bluray.media.UOMaskTableControl;
import org.bluray.media.UOMaskTableListener;
import org.bluray.net.BDLocator;
import org.bluray.system.RegisterAccess;
import org.bluray.ti.CodingType;
import org.bluray.ti.PlayList;
import org.davic.media.ResourceWithdrawnEvent;
import org.davic.net.InvalidLocatorException;
import org.dvb.media.SubtitleListener;
import org.dvb.media.SubtitleNotSelectedEvent;
import org.dvb.media.SubtitleSelectedEvent;

/**
 * StandInPlayer - state, media time, rate and duration are kept; a stream selection also sets
 * the player status register a real player sets (1 for audio, 2 for subtitles). Interface methods
 * the sidecar does not use do nothing and return null, 0 or false.
 */
public class StandInPlayer implements Player
{
    private int state = Controller.Prefetched;
    private long mediaTime = 0L;
    private float rate = 1.0f;
    private Time duration = DURATION_UNKNOWN;
    private final BDLocator playList;
    private int audioStream = 1;
    private int subtitleStream = 1;
    private boolean subtitlesOn = false;
    private int angle = 1;
    private boolean[] uoMaskTable = new boolean[UOMaskTableControl.PIP_PG_TEXTST_CHANGE_MASK_INDEX + 1];

    private final Vector controllerListeners = new Vector();
    private final Vector playbackListeners = new Vector();
    private final Vector subtitleListeners = new Vector();
    private final Vector angleListeners = new Vector();
    private final Vector mediaSelectListeners = new Vector();
    private final Vector uoMaskTableListeners = new Vector();

    private final Playback playback = new Playback();
    private final Subtitling subtitling = new Subtitling();
    private final Angle angleControl = new Angle();
    private final UOMaskTable uoMaskTableControl = new UOMaskTable();
    private final Gain primaryGain = new PrimaryGain();
    private final Control[] controls = {
        playback, new PlayListChange(), subtitling, new Audio(), angleControl, new MediaSelect(),
        uoMaskTableControl, primaryGain, new SecondaryGain()
    };

    /**
     * @param playListId id of the playlist this player plays, as its playlist change control reports
     */
    public StandInPlayer(int playListId)
    {
        try
        {
            playList = new BDLocator("bd://PLAYLIST:" + String.format("%05d", playListId));
        }
        catch (InvalidLocatorException e)
        {
            throw new IllegalArgumentException("playlist " + playListId);
        }
    }

    /**
     * Moves to Started and fires a StartEvent.
     */
    public void start()
    {
        int previous = state;
        state = Started;
        fire(new StartEvent(this, previous, Started, Started, getMediaTime(), getMediaTime()));
    }

    /**
     * Moves to Prefetched and fires an EndOfMediaEvent.
     */
    public void endOfMedia()
    {
        state = Prefetched;
        fire(new EndOfMediaEvent(this, Started, Prefetched, Prefetched, getMediaTime()));
    }

    public void starveData()
    {
        state = Prefetched;
        fire(new DataStarvedEvent(this, Started, Prefetched, Prefetched, getMediaTime()));
    }

    public void withdrawResources()
    {
        fire(new ResourceWithdrawnEvent(this));
    }

    public void updateDuration(long nanoseconds)
    {
        duration = new Time(nanoseconds);
        fire(new DurationUpdateEvent(this, duration));
    }

    /**
     * Applies the rate, fires a RateChangeEvent and returns the rate applied.
     */
    public float setRate(float value)
    {
        rate = value;
        fire(new RateChangeEvent(this, rate));
        return rate;
    }

    public void reachMark(int mark)
    {
        Object[] listeners = playbackListeners.toArray();
        for (int i = 0; i < listeners.length; i++)
            ((PlaybackListener) listeners[i]).markReached(new PlaybackMarkEvent(playback, mark));
    }

    public void reachPlayItem(int playItem)
    {
        Object[] listeners = playbackListeners.toArray();
        for (int i = 0; i < listeners.length; i++)
            ((PlaybackListener) listeners[i]).playItemReached(new PlaybackPlayItemEvent(playback, playItem));
    }

    public void changeAngle(int value)
    {
        angle = value;
        Object[] listeners = angleListeners.toArray();
        for (int i = 0; i < listeners.length; i++)
            ((AngleChangeListener) listeners[i]).angleChange(new AngleChangeEvent(angleControl, value));
    }

    /**
     * Selects a primary audio stream: register 1 takes it and a media select event is fired.
     */
    public void selectAudio(int stream)
    {
        audioStream = stream;
        RegisterAccess.getInstance().setPSR(1, stream);
        Object[] listeners = mediaSelectListeners.toArray();
        for (int i = 0; i < listeners.length; i++)
            ((MediaSelectListener) listeners[i]).selectionComplete(new MediaSelectSucceededEvent(this, new Locator[0]));
    }

    /**
     * Selects a subtitle stream and whether it shows: register 2 takes the stream number (bit 31
     * set when shown) and a subtitle event is fired.
     */
    public void selectSubtitles(int stream, boolean on)
    {
        subtitleStream = stream;
        subtitlesOn = on;
        RegisterAccess.getInstance().setPSR(2, stream | (on ? 0x80000000 : 0));
        EventObject event = on ? new SubtitleSelectedEvent(subtitling) : new SubtitleNotSelectedEvent(subtitling);
        Object[] listeners = subtitleListeners.toArray();
        for (int i = 0; i < listeners.length; i++)
            ((SubtitleListener) listeners[i]).subtitleStatusChanged(event);
    }

    public void setUOMaskTable(boolean[] table)
    {
        uoMaskTable = table;
        Object[] listeners = uoMaskTableListeners.toArray();
        for (int i = 0; i < listeners.length; i++)
            ((UOMaskTableListener) listeners[i]).receiveUOMaskTableChangedEvent(new UOMaskTableChangedEvent(uoMaskTableControl));
    }

    private void fire(ControllerEvent event)
    {
        Object[] listeners = controllerListeners.toArray();
        for (int i = 0; i < listeners.length; i++)
            ((ControllerListener) listeners[i]).controllerUpdate(event);
    }

    public int getState() { return state; }
    public int getTargetState() { return state; }
    public Control[] getControls() { return controls; }
    public void addControllerListener(ControllerListener listener) { controllerListeners.add(listener); }
    public void removeControllerListener(ControllerListener listener) { controllerListeners.remove(listener); }
    /**
     * Only sets the state: no event reaches the listeners, whereas a JMF Player's stop posts a
     * StopByRequestEvent when it completes.
     */
    public void stop() { state = Prefetched; }
    /**
     * Stores the time and posts nothing, unlike JMF, which posts a MediaTimeSetEvent; the stored
     * time also never advances while Started, so getMediaTime keeps returning the last value set.
     */
    public void setMediaTime(Time time) { mediaTime = time.getNanoseconds(); }
    public Time getMediaTime() { return new Time(mediaTime); }
    public long getMediaNanoseconds() { return mediaTime; }
    public float getRate() { return rate; }
    public Time getDuration() { return duration; }
    public GainControl getGainControl() { return primaryGain; }

    // Not used by the sidecar.
    public Component getVisualComponent() { return null; }
    public Component getControlPanelComponent() { return null; }
    public void addController(Controller controller) {}
    public void removeController(Controller controller) {}
    public void setSource(DataSource source) {}
    /**
     * realize, prefetch, deallocate and close do nothing and post no completion or closed events,
     * unlike a JMF Player; the state stays wherever start, stop, endOfMedia or starveData left it.
     */
    public void realize() {}
    public void prefetch() {}
    public void deallocate() {}
    public void close() {}
    public Time getStartLatency() { return LATENCY_UNKNOWN; }
    /**
     * Returns null for any class name, whereas JMF returns the matching control; callers here
     * reach the controls only through getControls.
     */
    public Control getControl(String type) { return null; }
    public void setTimeBase(TimeBase base) {}
    public void syncStart(Time at) {}
    public void setStopTime(Time time) {}
    public Time getStopTime() { return null; }
    public Time getSyncTime() { return null; }
    /**
     * Null here, where a JMF Player returns its time base.
     */
    public TimeBase getTimeBase() { return null; }
    public Time mapToTimeBase(Time time) { return null; }

    /** Base of the controls: none has a component. */
    private abstract static class Part implements Control
    {
        public Component getControlComponent() { return null; }
    }

    private class Playback extends Part implements PlaybackControl
    {
        public void addPlaybackControlListener(PlaybackListener listener) { playbackListeners.add(listener); }
        public void removePlaybackControlListener(PlaybackListener listener) { playbackListeners.remove(listener); }
        public void skipToMark(int mark) {}
        public boolean skipToNextMark(int type) { return false; }
        public boolean skipToPreviousMark(int type) { return false; }
        public void skipToPlayItem(int playItem) {}
    }

    private class PlayListChange extends Part implements PlayListChangeControl
    {
        public BDLocator getCurrentPlayList() { return playList; }
        public void selectPlayList(PlayList list) {}
        public void selectPlayList(BDLocator locator) {}
    }

    private class Subtitling extends Part implements SubtitlingControl
    {
        public int getCurrentStreamNumber() { return subtitleStream; }
        public boolean isSubtitlingOn() { return subtitlesOn; }
        public void addSubtitleListener(SubtitleListener listener) { subtitleListeners.add(listener); }
        public void removeSubtitleListener(SubtitleListener listener) { subtitleListeners.remove(listener); }
        public boolean setSubtitling(boolean on) { return subtitlesOn; }
        public String selectDefaultLanguage() { return null; }
        public void selectLanguage(String language) {}
        public void selectStreamNumber(int stream) {}
        public void selectSubtitle(int stream) {}
        public boolean setPipSubtitleMode(boolean mode) { return false; }
        public void setSubtitleStyle(int style) {}
        public String getCurrentLanguage() { return null; }
        public String[] listAvailableLanguages() { return new String[0]; }
        public int[] listAvailableStreamNumbers() { return new int[0]; }
        public CodingType getCurrentSubtitleType() { return null; }
        public int getSubtitleStyle() { return 0; }
        public boolean isPipSubtitleMode() { return false; }
    }

    private class Audio extends Part implements PrimaryAudioControl
    {
        public int getCurrentStreamNumber() { return audioStream; }
        public int[] listAvailableStreamNumbers() { return new int[0]; }
        /**
         * Does nothing, where the Blu-ray control switches the audio stream; selectAudio is the
         * only way to change it here.
         */
        public void selectStreamNumber(int stream) {}
        public String[] listAvailableLanguages() { return new String[0]; }
        public String getCurrentLanguage() { return null; }
        public String selectDefaultLanguage() { return null; }
        public void selectLanguage(String language) {}
    }

    private class Angle extends Part implements AngleControl
    {
        public int getCurrentAngle() { return angle; }
        public void addAngleChangeListener(AngleChangeListener listener) { angleListeners.add(listener); }
        public void removeAngleChangeListener(AngleChangeListener listener) { angleListeners.remove(listener); }
        public int getAvailableAngles() { return 0; }
        public void selectDefaultAngle() {}
        /**
         * Does nothing, where the Blu-ray control switches the angle; changeAngle is the only way
         * to change it here.
         */
        public void selectAngle(int value) {}
    }

    private class MediaSelect extends Part implements MediaSelectControl
    {
        public void addMediaSelectListener(MediaSelectListener listener) { mediaSelectListeners.add(listener); }
        public void removeMediaSelectListener(MediaSelectListener listener) { mediaSelectListeners.remove(listener); }
        public Locator[] getCurrentSelection() { return new Locator[0]; }
        public void select(Locator locator) {}
        public void select(Locator[] locators) {}
        public void add(Locator locator) {}
        public void remove(Locator locator) {}
        public void replace(Locator from, Locator to) {}
    }

    private class UOMaskTable extends Part implements UOMaskTableControl
    {
        public boolean[] getMaskedUOTable() { return uoMaskTable; }
        public void addUOMaskTableEventListener(UOMaskTableListener listener) { uoMaskTableListeners.add(listener); }
        public void removeUOMaskTableEventListener(UOMaskTableListener listener) { uoMaskTableListeners.remove(listener); }
    }

    /** Gain is not used by the sidecar. */
    private abstract static class Gain extends Part implements GainControl
    {
        public float getLevel() { return 0.0f; }
        public float setLevel(float value) { return 0.0f; }
        public boolean getMute() { return false; }
        public void setMute(boolean value) {}
        public float setDB(float gain) { return 0.0f; }
        public float getDB() { return 0.0f; }
        public void addGainChangeListener(GainChangeListener listener) {}
        public void removeGainChangeListener(GainChangeListener listener) {}
    }

    private static class PrimaryGain extends Gain implements PrimaryGainControl {}

    private static class SecondaryGain extends Gain implements SecondaryGainControl {}
}
