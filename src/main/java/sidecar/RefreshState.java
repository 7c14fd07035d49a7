package sidecar;

/**
 * States a session or track passes through while a RefreshTask refreshes it: INITIAL, then
 * REFRESH and FINAL, ending in the inactive DONE state.
 */
public enum RefreshState
{
    INITIAL,
    REFRESH,
    FINAL,
    DONE;

    /**
     * @return the state following this one; the last (inactive) state stays as it is.
     */
    public RefreshState next()
    {
        RefreshState[] all = values();
        int i = ordinal() + 1;
        return i < all.length ? all[i] : this;
    }

    /**
     * @return false for the last state, which ends the refresh.
     */
    public boolean isActive()
    {
        return this != DONE;
    }
}
