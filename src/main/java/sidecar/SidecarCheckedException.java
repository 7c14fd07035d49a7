/*
 * Checked exception type with only a no-argument constructor, so it carries no message or cause.
 */
package sidecar;

public class SidecarCheckedException extends Exception {
    public SidecarCheckedException() {
        super();
    }
}
