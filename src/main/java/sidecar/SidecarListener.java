/*
 * Marker interface that adds nothing to BaseListener but gives sidecar listeners their own type.
 */
package sidecar;

public interface SidecarListener extends BaseListener {}
