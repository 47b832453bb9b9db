// Optional filter of PagedIndexReader: asked after each record is read; true skips that record.
package unnamed;

public interface RecordFilter {

    /**
     * No record is passed in; true drops the record just read.
     */
    boolean skip();
}
