package com.lormevio.bluray.msg;

/**
 * Message - a unit of work dispatched on a message queue's thread.
 */
public interface Message
{
    public void dispatch() throws InterruptedException;
}
