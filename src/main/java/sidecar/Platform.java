package sidecar;

import org.bluray.system.RegisterAccess;

/**
 * Platform - the player as the sidecar sees it: its status registers and its profile.
 */
public class Platform
{
    public static int getRegister(int number)
    {
        return RegisterAccess.getInstance().getPSR(number);
    }

    /**
     * Register 31 holds the player profile in bits 16 to 19; the profiles with network access
     * (BD-Live) have bit 17 set.
     */
    public static boolean isSidecarSupported()
    {
        return ((getRegister(RegisterAccess.PSR_PLAYER_PROFILE) >> 16) & 0x2) != 0;
    }
}
