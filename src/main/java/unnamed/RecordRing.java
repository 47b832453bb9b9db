// The circular list of record buffers of PagedIndexReader; head is the node the next record is read into.
package unnamed;

final class RecordRing {

    /**
     * Only head is held; the other nodes are reached through next and prev.
     */
    RecordNode head;
}
