package sidecar;

/**
 * TokenNames - names of the token secrets in the settings.
 */
public class TokenNames
{
    /** The secret used for a client class that names none of its own. */
    public static final String DEFAULT = "default";
}
