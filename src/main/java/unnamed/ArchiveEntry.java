// One resource of an index archive (Resources): its name, its parts, where it starts in the first part and its length.
package unnamed;

import java.io.InputStream;

final class ArchiveEntry {
    private final ResourceStream stream;
    private final String name;
    private final int skip;
    private final int length;

    /**
     * skip is where the resource starts in its first part. length is the whole resource's length
     * across its parts.
     */
    ArchiveEntry(ResourceStream stream, String name, int skip, int length) {
        this.stream = stream;
        this.name = name;
        this.skip = skip;
        this.length = length;
    }

    /** Opens the index-th part that holds the resource (0 = the part it starts in). */
    static InputStream streamOf(ArchiveEntry entry, int index) {
        // The part index is passed straight to the stream.
        return entry.stream.openStream(index);
    }

    static int totalLengthOf(ArchiveEntry entry) {
        return entry.length;
    }

    static int skipOf(ArchiveEntry entry) {
        return entry.skip;
    }

    static String nameOf(ArchiveEntry entry) {
        return entry.name;
    }
}
