package sidecar;

/**
 * PlayerEventAdapter - the player events PlayerManager forwards, each doing nothing; a listener
 * overrides those it wants.
 */
public abstract class PlayerEventAdapter
{
    public void onPlaylistStarted()
    {
    }

    public void onPlaylistEnded()
    {
    }

    public void onPlayItemReached(int playItemID)
    {
    }

    public void onMarkReached(int markID)
    {
    }

    public void onAudioStreamChanged(int streamNumber)
    {
    }

    public void onSubtitleStreamChanged(int streamNumber, boolean showing)
    {
    }

    public void onRateChanged()
    {
    }

    public void onAngleChanged(int angleNumber)
    {
    }

    public void onDataStarved()
    {
    }

    public void onResourceWithdrawn()
    {
    }

    public void onDurationUpdate(long duration)
    {
    }
}
