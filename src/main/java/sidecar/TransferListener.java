/*
 * A callback that receives a transfer, a numeric value and a transfer status.
 */
package sidecar;

interface TransferListener
{
    void notifyTransfer(Transfer transfer, long value, TransferStatus status);
}
