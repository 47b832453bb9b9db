/*
 * Holds the description of a resource split into numbered parts and opens one part at a time as a
 * stream, resolved against the owning Resources' base URL.
 */
package unnamed;

import ir.belvovik.net.URL;

import java.io.InputStream;

/**
 * Describes a resource stored in numbered parts and opens those parts.
 */
public final class ResourceStream {
	private final Resources owner;
	private int firstPart;

	private int size;

	private int parts;

	private String prefix;

	private String suffix;

	private String[] names;

	public ResourceStream(Resources owner, String filename, int firstPart,
			int size, int parts, String prefix, String suffix, String[] names) {
		this.owner = owner;
		this.firstPart = firstPart;
		this.size = size;
		this.parts = parts;
		this.prefix = prefix;
		this.suffix = suffix;
		this.names = names;
	}

	InputStream openStream(int index) {
		// Each part's name is the decimal number firstPart + index, so firstPart 3 and index 2
		// open "5". Any failure to open yields null instead of an exception.
		URL purl = new URL(Resources.baseUrlOf(owner), Integer.toString(firstPart + index));
		try {
			return purl.openStream();
		} catch (Exception ex) {
			return null;
		}
	}
}
