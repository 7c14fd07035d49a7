/*
 * Class with only an empty public constructor; it holds no state and defines no behaviour.
 */
package sidecar;

public class SidecarPlaceholder {
    public SidecarPlaceholder() {};
}
