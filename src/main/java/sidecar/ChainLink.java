package sidecar;

/**
 * Node of a singly linked chain holding a source item and a reference to the next node.
 */
public class ChainLink
{
    /** The item held by this node. */
    private final ChainItem source;
    /** The next node. */
    private ChainLink next;
    
    /**
     * Creates a single-link chain node.
     * @param src the item held by this node.
     */
    public ChainLink(final ChainItem src) 
    {
        super();
        source = src;
    }

    /**
     * @return the next
     */
    public ChainLink getNext() 
    {
        return next;
    }

    /**
     * @return the item held by this node
     */
    public ChainItem getSource() 
    {
        return source;
    }
    
    /**
     * Assigns and returns the new link, which may be null to end the chain.
     */
    static ChainLink setNextLink(ChainLink self, ChainLink change)
    {
       return self.next = change;
    }
    
    static ChainLink nextOf(ChainLink ref)
    {
       return ref.next;
    }

    /**
     * Static accessors give package code direct field access without instance methods.
     */
    static ChainItem sourceOf(ChainLink ref)
    {
       return ref.source;
    }
}
