package sidecar;

/**
 * Item held by a ChainLink node.
 */
public interface ChainItem
{
}
