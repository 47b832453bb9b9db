// One node of PagedIndexReader's RecordRing, holding a reusable Record.
package unnamed;

final class RecordNode {

    final RecordRing ring;
    final Record record;
    /**
     * next and prev link the nodes of ring both ways.
     */
    RecordNode next;
    RecordNode prev;

    RecordNode(RecordRing ring, Record record) {
        this.ring = ring;
        this.record = record;
    }
}
