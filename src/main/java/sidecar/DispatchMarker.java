/*
 * Empty class whose type serves as an extra constructor parameter, as in RegisterClientMessage.
 */
package sidecar;

class DispatchMarker
{
}
