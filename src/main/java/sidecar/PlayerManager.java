/*
 * Holds one JMF Player and its Blu-ray controls in static fields and turns their events into calls
 * on a single PlayerEventListener. setPlayer creates the handler objects once, scans the player's
 * controls to bind each known kind and attach handlers, and then registers for controller events;
 * release detaches them. Handlers reach the private on* methods through the package-level dispatch
 * methods. Most of those methods forward an event only when the current playlist matches the
 * playlist ID in the player status register. Audio and subtitle stream values and the masked-UO
 * table are cached at start and cleared at end of media, so polling can report changes.
 */
package sidecar;

import javax.media.Control;
import javax.media.Controller;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.DataStarvedEvent;
import javax.media.Duration;
import javax.media.DurationUpdateEvent;
import javax.media.EndOfMediaEvent;
import javax.media.GainControl;
import javax.media.Player;
import javax.media.RateChangeEvent;
import javax.media.StartEvent;
import javax.media.Time;
import javax.tv.media.AWTVideoSizeControl;
import javax.tv.media.MediaSelectControl;

import org.bluray.media.AngleChangeEvent;
import org.bluray.media.AngleChangeListener;
import org.bluray.media.AngleControl;
import org.bluray.media.AsynchronousPiPControl;
import org.bluray.media.AudioControl;
import org.bluray.media.PiPControl;
import org.bluray.media.PlayListChangeControl;
import org.bluray.media.PlaybackControl;
import org.bluray.media.PlaybackListener;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;
import org.bluray.media.PrimaryAudioControl;
import org.bluray.media.PrimaryGainControl;
import org.bluray.media.SecondaryAudioControl;
import org.bluray.media.SecondaryGainControl;
import org.bluray.media.SubtitlingControl;
import org.bluray.media.UOMaskTableChangedEvent;
import org.bluray.media.UOMaskTableControl;
import org.bluray.media.UOMaskTableListener;
import org.bluray.media.UOMaskedEvent;
import org.bluray.system.RegisterAccess;
import org.davic.media.ResourceWithdrawnEvent;
import org.dvb.media.SubtitleListener;

public class PlayerManager
{
    /**
     * The single managed player. It is null before setPlayer and after release, and several
     * getters check for that.
     */
    private static Player player = null;

    /**
     * The handler objects are created once by createListeners and kept across players, so a
     * release followed by setPlayer reuses the same instances.
     */
    private static ControllerListener controllerListener;
    private static PlaybackListener playbackListener;
    private static AngleChangeListener angleChangeListener;
    private static SubtitleListener subtitleListener;
    private static MediaSelectHandler mediaSelectListener;

    /**
     * Bound by bindControls from the player's control list; each stays null until a control of its
     * kind is found.
     */
    private static SubtitlingControl subtitlingControl;
    private static PlaybackControl playbackControl;
    private static PlayListChangeControl playListChangeControl;
    private static AudioControl audioControl;
    private static AngleControl angleControl;
    private static AWTVideoSizeControl videoSizeControl;
    private static PiPControl pipControl;
    private static SecondaryAudioControl secondaryAudioControl;
    private static SecondaryGainControl secondaryGainControl;
    private static PrimaryGainControl primaryGainControl;
    private static AsynchronousPiPControl asynchronousPipControl;
    private static MediaSelectControl mediaSelectControl;
    private static UOMaskTableControl uoMaskTableControl;
    private static UOMaskTableListener uoMaskTableListener;

    /**
     * Register values cached at playlist start. -1 means no matching playlist has started, and
     * updateTrackState reports nothing while either cache is -1.
     */
    private static int lastAudioIndex = -1;
    private static int lastSubtitleIndex = -1;
    /**
     * The last masked-UO table read from the control. It is null before a start, after end of
     * media, or when no UO mask table control is bound.
     */
    private static boolean[] lastUOMaskTable = null;
    /**
     * Only one listener receives events. setListener replaces any earlier one, and null turns
     * forwarding off.
     */
    private static PlayerEventListener listener = null;

    public static void setListener(PlayerEventListener value)
    {
        listener = value;
    }

    public static void setPlayer(Player value)
    {
        try
        {
            // Store the player object.
            player = value;

            // Create the listeners and bind the player controls.
            createListeners();
            // The listeners must exist before bindControls runs, because it attaches them to each
            // control as the control is found.
            bindControls();

            // Register the listener that will receive controller events from the player.
            player.addControllerListener(controllerListener);
        }
        catch (Throwable t)
        {
            // The player field is assigned before binding, so after a failure here it can be set
            // even though the controller listener was never registered.
            Log.error("Exception Creating Player", t, true);
        }
    }

    public static void release()
    {
        // Without a player there are no listeners to unregister.
        if (player == null)
            return;

        try
        {
            // Unregister listeners.
            if (mediaSelectControl != null)
                mediaSelectControl.removeMediaSelectListener(mediaSelectListener);
            if (uoMaskTableControl != null)
                uoMaskTableControl.removeUOMaskTableEventListener(uoMaskTableListener);
            if (subtitlingControl != null)
                subtitlingControl.removeSubtitleListener(subtitleListener);
            if (angleControl != null)
                angleControl.removeAngleChangeListener(angleChangeListener);
            if (playbackControl != null)
                playbackControl.removePlaybackControlListener(playbackListener);
            if (player != null)
                player.removeControllerListener(controllerListener);

            // The playlist-change control is cleared along with the player, so
            // getCurrentPlayListId falls back to the register.
            player = null;
            playListChangeControl = null;
        }
        catch (Throwable t)
        {
            Log.error("Exception Destroying Player", t, true);
        }
    }

    /**
     * Each handler is created only when its field is null, so repeated setPlayer calls reuse the
     * same objects.
     */
    public static void createListeners()
    {
        // Construct the controller listener object that will handle
        // notifications related to controller events.
        if (controllerListener == null)
            controllerListener = new ControllerEventHandler(null);

        if (playbackListener == null)
            playbackListener = new PlaybackEventHandler(null);

        // Construct the angle change listener object that will handle
        // notifications related to angle changes.
        if (angleChangeListener == null)
            angleChangeListener = new AngleChangeForwarder(null);

        // Construct the subtitle listener object that will handle
        // notifications related to subtitles.
        if (subtitleListener == null)
            subtitleListener = new SubtitleChangeListener(null);

        // Construct the media select listener object that will handle
        // notifications related to media select events.
        if (mediaSelectListener == null)
            mediaSelectListener = new MediaSelectHandler(null);

        if (uoMaskTableListener == null)
            uoMaskTableListener = new UOMaskTableHandler(null);
    }

    /**
     * This is true only when a player exists and is in the Started state, because getState reports
     * Unrealized when there is no player.
     */
    public static boolean isStarted()
    {
        return (getState() == Controller.Started);
    }

    public static int getState()
    {
        if (player == null)
            return Controller.Unrealized;

        return player.getState();
    }

    /**
     * Returns nanoseconds, or 0 when there is no player or the call throws.
     */
    public static long getMediaTime()
    {
        try
        {
            if (player == null)
                return 0L;

            return player.getMediaNanoseconds();
        }
        catch (Exception e)
        {
            Log.error("getMediaTime() Exception", e, false);
        }

        return 0L;
    }

    /**
     * value is in nanoseconds, as taken by Time(long). With no player the call throws, and
     * that is caught and logged.
     */
    public static void setMediaTime(long value)
    {
        try
        {
            player.setMediaTime(new Time(value));
        }
        catch (Exception e)
        {
            Log.error("setMediaTime() Exception " + value, e, false);

            return;
        }
    }

    /**
     * With no player, the NullPointerException is caught and 0 is returned.
     */
    public static long getDuration()
    {
        try
        {
            Time duration = player.getDuration();

            // The unbounded and unknown sentinels both map to 0, so callers cannot tell them apart
            // from a real zero length.
            if (Duration.DURATION_UNBOUNDED.equals(duration))
                return 0L;
            if (Duration.DURATION_UNKNOWN.equals(duration))
                return 0L;

            return duration.getNanoseconds();
        }
        catch (Exception e)
        {
            Log.error("getDuration() Exception", e, false);
        }

        return 0L;
    }

    /**
     * With no bound subtitling control, the resulting exception is caught and 0 is returned.
     */
    public static int getCurrentSubtitle()
    {
        try
        {
            return subtitlingControl.getCurrentStreamNumber();
        }
        catch (Exception e)
        {
            Log.error("getCurrentSubtitle() Exception", e, false);

            return 0;
        }
    }

    /**
     * With no bound subtitling control the exception is caught and false is returned.
     */
    public static boolean isSubtitleOn()
    {
        try
        {
            return subtitlingControl.isSubtitlingOn();
        }
        catch (Exception e)
        {
            Log.error("isShowingSubtitles() Exception", e, false);

            return false;
        }
    }

    /**
     * With no bound audio control, the resulting exception is caught and 0 is returned.
     */
    public static int getCurrentAudio()
    {
        try
        {
            return audioControl.getCurrentStreamNumber();
        }
        catch (Exception e)
        {
            Log.error("getCurrentAudio() Exception", e, false);

            return 0;
        }
    }

    /**
     * Returns the cached table rather than a fresh read. Callers get the same array reference the
     * cache holds, so changes they make alter the cache.
     */
    public static boolean[] getUOMaskTable()
    {
        try
        {
            return lastUOMaskTable;
        }
        catch (Exception e)
        {
            Log.error("getCurrentUOMaskTable() Exception", e, false);
            return new boolean[0];
        }
    }

    /**
     * Pause and play are rate changes: 0.0 stops playback from advancing and 1.0 is normal speed.
     */
    public static void pause()
    {
        setRate(0.0f);
    }

    public static void play()
    {
        setRate(1.0f);
    }

    /**
     * Returns the rate the player actually accepted, which can differ from value. On failure it
     * returns getRate(), which is 1.0 when there is no player.
     */
    public static float setRate(float value)
    {
        try
        {
            return player.setRate(value);
        }
        catch (Exception e)
        {
            Log.error("setRate() Exception " + value, e, false);

            return getRate();
        }
    }

    public static float getRate()
    {
        try
        {
            if (player == null)
                return 1.0f;

            return player.getRate();
        }
        catch (Exception e)
        {
            Log.error("getRate() Exception", e, false);
            return 1.0f;
        }
    }

    /**
     * The skip methods go through the bound PlaybackControl. Without one, the NullPointerException
     * is logged and nothing happens, and the boolean variants return false.
     */
    public static void skipToMark(int value)
    {
        try
        {
            playbackControl.skipToMark(value);
        }
        catch (Exception e)
        {
            Log.error("skipToMark() Exception", e, false);
            return;
        }
    }

    public static boolean skipToNextMark(int value)
    {
        try
        {
            return playbackControl.skipToNextMark(value);
        }
        catch (Exception e)
        {
            Log.error("skipToNextMark() Exception " + value, e, false);

        }

        return false;
    }

    public static boolean skipToPreviousMark(int value)
    {
        try
        {
            return playbackControl.skipToPreviousMark(value);
        }
        catch (Exception e)
        {
            Log.error("skipToPreviousMark() Exception " + value, e, false);
        }

        return false;
    }

    public static void skipToPlayItem(int value)
    {
        try
        {
            playbackControl.skipToPlayItem(value);
        }
        catch (Exception e)
        {
            Log.error("skipToPlayItem() Exception " + value, e, false);

            return;
        }
    }

    /**
     * Returns false when no synchronous PiP control is bound.
     */
    public static boolean isSecondaryVideoDisplaying()
    {
        try
        {
            return ((pipControl != null) && pipControl.getDisplay());
        }
        catch (Exception e)
        {
            Log.error("isSecondaryVideoDisplaying() Exception", e, false);
        }

        return false;
    }

    /**
     * -1 means no PiP control is bound. Exceptions from the control are not caught here, so they
     * reach the caller.
     */
    public static int getSecondaryVideoStream()
    {
        if (pipControl == null)
            return -1;

        return pipControl.getCurrentStreamNumber();
    }

    /**
     * -1 means no secondary audio control is bound, and exceptions from the control reach the
     * caller.
     */
    public static int getSecondaryAudioStream()
    {
        if (secondaryAudioControl == null)
            return -1;

        return secondaryAudioControl.getCurrentStreamNumber();
    }

    /**
     * With no secondary gain control, secondary audio is reported as muted.
     */
    public static boolean isSecondaryAudioMuted()
    {
        if (secondaryGainControl == null)
            return true;

        return secondaryGainControl.getMute();
    }

    /**
     * The secondary level defaults to 0.0 when no control is bound. The setter below returns the
     * level the control actually applied, or 0.0 when there is no control or the call fails.
     */
    public static float getSecondaryAudioLevel()
    {
        if (secondaryGainControl != null)
            return secondaryGainControl.getLevel();

        return 0.0f;
    }

    public static float setSecondaryAudioLevel(float value)
    {
        try
        {
            if (secondaryGainControl == null)
                return 0.0f;

            return secondaryGainControl.setLevel(value);
        }
        catch (Exception e)
        {
            Log.error("setSecondaryAudioLevel() Exception " + value, e, false);
        }

        return 0.0f;
    }

    /**
     * The primary level defaults to 1.0 when no control is bound, and the setter below also
     * returns 1.0 in that case or on failure.
     */
    public static float getPrimaryAudioLevel()
    {
        if (primaryGainControl != null)
            return primaryGainControl.getLevel();

        return 1.0f;
    }

    public static float setPrimaryAudioLevel(float value)
    {
        try
        {
            if (primaryGainControl == null)
                return 1.0f;

            return primaryGainControl.setLevel(value);
        }
        catch (Exception e)
        {
            Log.error("setPrimaryAudioLevel() Exception " + value, e, false);
        }

        return 1.0f;
    }

    /**
     * Each event goes to at most one handler. Event types not listed here are logged and otherwise
     * ignored.
     */
    private static void onControllerUpdate(ControllerEvent e)
    {
        Log.info("BDPlayer.onControllerUpdate: " + e);

        if (e instanceof StartEvent)
        {
            onStart();
        }
        else if (e instanceof EndOfMediaEvent)
        {
            onEndOfMedia();
        }
        else if (e instanceof DataStarvedEvent)
        {
            onDataStarved();
        }
        else if (e instanceof RateChangeEvent)
        {
            onRateChange();
        }
        else if (e instanceof ResourceWithdrawnEvent)
        {
            onResourceWithdrawn();
        }
        else if (e instanceof DurationUpdateEvent)
        {
            onDurationUpdate((DurationUpdateEvent)e);
        }
    }

    private static void onResourceWithdrawn()
    {
        // Events are forwarded only while the current playlist is the one named in the playlist
        // register. For example, with register 5 and current playlist 7, the event is dropped.
        if (getDefaultPlayListId() != getCurrentPlayListId())
            return;

        // Notify the listener of the resource withdrawn event.
        if (listener != null)
            listener.onResourceWithdrawn();
    }

    private static void onDurationUpdate(DurationUpdateEvent e)
    {
        if (getDefaultPlayListId() != getCurrentPlayListId())
            return;

        if (listener != null)
            listener.onDurationUpdate(e.getDuration().getNanoseconds());
    }

    private static void onDataStarved()
    {
        if (getDefaultPlayListId() != getCurrentPlayListId())
            return;

        // Notify the listener of the data starved event.
        if (listener != null)
            listener.onDataStarved();
    }

    private static void onAngleChange(AngleChangeEvent e)
    {
        if (getDefaultPlayListId() != getCurrentPlayListId())
            return;

        // Notify the listener of the angle change.
        if (listener != null)
            listener.onAngleChanged(e.getAngle());
    }

    /**
     * Polled rather than driven by events: it compares the audio and subtitle register values with
     * those cached at start and reports only the ones that changed.
     */
    private static void updateTrackState()
    {
        if(getDefaultPlayListId() != getCurrentPlayListId())
            return;

        // Before the first matching start, or after end of media, the caches are -1, so nothing is
        // reported.
        if (listener == null || lastAudioIndex == -1 || lastSubtitleIndex == -1)
            return;

        int currentAudio = getAudioIndex();
        if (lastAudioIndex != currentAudio)
        {
            // The listener gets the control's current stream number, while the cache holds the
            // masked register value, which is used only for comparison.
            listener.onAudioStreamChanged(getCurrentAudio());
            lastAudioIndex = currentAudio;
        }

        int currentSubtitle = getSubtitleIndex();
        if (currentSubtitle != lastSubtitleIndex)
        {
            listener.onSubtitleStreamChanged(getCurrentSubtitle(), isSubtitleOn());
            lastSubtitleIndex = currentSubtitle;
        }
    }

    /**
     * Refreshes the cache from the control. This is not filtered by playlist and sends nothing to
     * the listener.
     */
    private static void onUOMaskTableChanged(UOMaskTableChangedEvent e)
    {
        if (uoMaskTableControl != null)
        {
            lastUOMaskTable = getMaskedUOTable();
        }
    }

    private static void onUOMasked(UOMaskedEvent e)
    {
    }


    private static void onRateChange()
    {
        if (getDefaultPlayListId() != getCurrentPlayListId())
            return;

        // Notify the listener of the rate change.
        if (listener != null)
            listener.onRateChanged();
    }

    private static void onPlayItemChange(PlaybackPlayItemEvent e)
    {
        if (getDefaultPlayListId() != getCurrentPlayListId())
            return;

        // Notify the listener of the playItem change.
        if (listener != null)
            listener.onPlayItemReached(e.getPlayItem());
    }

    private static void onMarkReached(PlaybackMarkEvent e)
    {
        if (getDefaultPlayListId() != getCurrentPlayListId())
            return;

        // Notify the listener
        if (listener != null)
            listener.onMarkReached(e.getMark());
    }

    /**
     * If the playlist does not match, neither the notification nor the cache refresh happens.
     */
    private static void onStart()
    {
        if (getDefaultPlayListId() != getCurrentPlayListId())
            return;

        // Notify the listener
        if (listener != null)
            listener.onPlaylistStarted();

        // The caches are filled after the listener call, so later track changes are measured
        // against the state at this start.
        lastAudioIndex = getAudioIndex();
        lastSubtitleIndex = getSubtitleIndex();
        lastUOMaskTable = getMaskedUOTable();
    }

    // Reset the cached track state and notify
    // the listener of the event
    private static void onEndOfMedia()
    {
        lastAudioIndex = -1;
        lastSubtitleIndex = -1;
        lastUOMaskTable = null;

        // The caches are cleared before the playlist check, so even an ignored end of media stops
        // track-change reporting until the next matching start.
        if (getDefaultPlayListId() != getCurrentPlayListId())
            return;

        // Notify the listener of the end of media event.
        if (listener != null)
            listener.onPlaylistEnded();
    }

    public static int getDefaultPlayListId()
    {
        return Platform.getRegister(RegisterAccess.PSR_PLAYLIST_ID);
    }

    /**
     * Uses the playlist reported by the PlayListChangeControl. Without that control or a current
     * playlist, it returns the register value, so the playlist checks in the event methods pass.
     */
    public static int getCurrentPlayListId()
    {
        if (playListChangeControl != null && playListChangeControl.getCurrentPlayList() != null)
        {
            return playListChangeControl.getCurrentPlayList().getPlayListId();
        }
        return getDefaultPlayListId();
    }

    /**
     * The else-if chain gives each control to the first branch whose type matches, and listeners
     * are attached only to the subtitle, playback, angle, media-select and UO-mask controls.
     */
    private static void bindControls()
    {
        // Get all of the controls for the player.
        Control[] controls = player.getControls();
        // A released player's audio control must not keep a base AudioControl from being bound.
        audioControl = null;

        // For each of the controls, bind it to the local variable
        // so that we now have references for all of the controls.
        for (int i = 0; i < controls.length; i++)
        {
            if (controls[i] instanceof SubtitlingControl)
            {
                subtitlingControl = (SubtitlingControl)controls[i];
                subtitlingControl.addSubtitleListener(subtitleListener);
            }
            else if (controls[i] instanceof PlaybackControl)
            {
                playbackControl = (PlaybackControl)controls[i];
                playbackControl.addPlaybackControlListener(playbackListener);
            }
            else if (controls[i] instanceof PlayListChangeControl)
            {
                playListChangeControl = (PlayListChangeControl)controls[i];
            }
            else if (controls[i] instanceof PrimaryAudioControl)
            {
                audioControl = (AudioControl)controls[i];
            }
            else if (controls[i] instanceof SecondaryAudioControl)
            {
                secondaryAudioControl = (SecondaryAudioControl)controls[i];
            }
            // Use the base AudioControl if a more specific control was not found.
            else if (controls[i] instanceof AudioControl)
            {
                // If the array holds a base AudioControl followed by a PrimaryAudioControl, the
                // primary one replaces it. In the reverse order, the base control is skipped here.
                if (audioControl == null)
                    audioControl = (AudioControl)controls[i];
            }
            else if (controls[i] instanceof AngleControl)
            {
                angleControl = (AngleControl)controls[i];
                angleControl.addAngleChangeListener(angleChangeListener);
            }
            else if (controls[i] instanceof AWTVideoSizeControl)
            {
                videoSizeControl = (AWTVideoSizeControl)controls[i];
            }
            else if (controls[i] instanceof PiPControl && !(controls[i] instanceof AsynchronousPiPControl))
            {
                // Asynchronous PiP controls are excluded from this branch so they reach their own
                // branch further down.
                pipControl = (PiPControl)controls[i];
            }
            else if (controls[i] instanceof PrimaryGainControl)
            {
                primaryGainControl = (PrimaryGainControl)controls[i];
            }
            else if (controls[i] instanceof SecondaryGainControl)
            {
                secondaryGainControl = (SecondaryGainControl)controls[i];
            }
            else if (controls[i] instanceof AsynchronousPiPControl)
            {
                asynchronousPipControl = (AsynchronousPiPControl)controls[i];
            }
            else if (controls[i] instanceof MediaSelectControl)
            {
                mediaSelectControl = (MediaSelectControl)controls[i];
                mediaSelectControl.addMediaSelectListener(mediaSelectListener);
            }
            else if (controls[i] instanceof UOMaskTableControl)
            {
                uoMaskTableControl = (UOMaskTableControl)controls[i];
                uoMaskTableControl.addUOMaskTableEventListener(uoMaskTableListener);
            }
        }
    }

    private static int getAudioIndex()
    {
        // Only the low 8 bits of the audio register are kept; for example, a register value of
        // 0x0102 gives 2.
        return Platform.getRegister(RegisterAccess.PSR_AUDIO_STN) & 0xff;
    }

    private static int getSubtitleIndex()
    {
        // Only the low 12 bits of the subtitle register are kept; for example, 0x1005 gives 5.
        return Platform.getRegister(RegisterAccess.PSR_PG_TXTST_STN) & 0xFFF;
    }

    private static boolean[] getMaskedUOTable()
    {
        if (uoMaskTableControl != null)
        {
            return uoMaskTableControl.getMaskedUOTable();
        }

        return null;
    }

    /**
     * These package-level entry points let the handler classes in this package reach the private
     * event methods.
     */
    static void dispatchControllerEvent(ControllerEvent event)
    {
        onControllerUpdate(event);
    }

    static void dispatchMarkEvent(PlaybackMarkEvent event)
    {
        onMarkReached(event);
    }

    static void dispatchPlayItemEvent(PlaybackPlayItemEvent event)
    {
        onPlayItemChange(event);
    }

    static void dispatchAngleChangeEvent(AngleChangeEvent event)
    {
        onAngleChange(event);
    }

    static void pollTrackState()
    {
        updateTrackState(); // really this is polling the track state
    }

    static void dispatchUOMaskTableChanged(UOMaskTableChangedEvent event)
    {
        onUOMaskTableChanged(event);
    }

    static void dispatchUOMasked(UOMaskedEvent event)
    {
        onUOMasked(event);
    }
}
