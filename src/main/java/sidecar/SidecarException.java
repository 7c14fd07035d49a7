/*
 * Checked exception for sidecar errors, created either without a message or with one describing
 * the failure.
 */
package sidecar;

public class SidecarException extends Exception {

    public SidecarException() {
        super();
    }
   
    public SidecarException(String message) {
        super(message);
    }
}
