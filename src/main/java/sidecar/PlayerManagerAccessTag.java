package sidecar;

/**
 * Empty type used only to select a package-level constructor. Callers pass null.
 */
public class PlayerManagerAccessTag
{
}
