/*
 * Empty package-private class with no members; only its type can be referenced.
 */
package sidecar;

class ResponseMarker
{
}
