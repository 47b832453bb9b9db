package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Provides a continuous input stream that merges the parts that
 * chunk an archive together.
 */
final class ArchiveInputStream extends InputStream {
	private int readCount;
	private int totalLength;
	private InputStream current;
	private int partIndex;

	private ArchiveEntry entry;
	
	public ArchiveInputStream(Loader loader, ArchiveEntry entry) throws IOException {
		try {
			this.entry = entry;
			this.current = ArchiveEntry.streamOf(entry, partIndex);
			this.totalLength = ArchiveEntry.totalLengthOf(entry);
			// skip may pass fewer bytes than asked (or none): read one, skip the rest, until all are passed
			for (long left = ArchiveEntry.skipOf(entry); left > 0 && this.current.read() >= 0; )
				left -= 1 + this.current.skip(left - 1);
		} catch (IOException ex) {
			Log.log("Error in archive: " + ArchiveEntry.nameOf(entry), ex);
			throw ex;
		}
	}


	// @Override
	public final int read() throws IOException {
		int b;
		// readCount is bumped before the test, so once totalLength bytes have been returned every
		// later read gives -1 without touching the part streams, even if they hold more.
		if (++readCount > totalLength)
			b = -1;
		else {
			b = current.read();
			if (b == -1) {
				// Close the current part
				try {
					current.close();
				} catch (Exception ex) {
					Log.log(null, ex);
				}
				// Open the next part.
				current = ArchiveEntry.streamOf(entry, ++partIndex);
				b = current.read();
			}
		}
		return b;
	}

	// @Override
	public final int available() {
		// NOTE: this is the available bytes state,
		// not the underlying streams.
		return totalLength - readCount;
	}

	// @Override
	public final void close() throws IOException {
		current.close();
	}
}
