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

	private Archive2 archive;
	
	public ArchiveInputStream(Loader loader, Archive2 archive) throws IOException {
		try {
			this.archive = archive;
			this.current = Archive2.streamOf(archive, partIndex);
			this.totalLength = Archive2.totalLengthOf(archive);
			// skip may pass fewer bytes than asked (or none): read one, skip the rest, until all are passed
			for (long left = Archive2.skipOf(archive); left > 0 && this.current.read() >= 0; )
				left -= 1 + this.current.skip(left - 1);
		} catch (IOException ex) {
			Log.log("Error in archive: " + Archive2.nameOf(archive), ex);
			throw ex;
		}
	}


	// @Override
	public final int read() throws IOException {
		int b;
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
				current = Archive2.streamOf(archive, ++partIndex);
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
