package edu.harvard.law.blogs.rss20;

// Lazily resolved Class objects used to find the schema type system's class loader.
class ClassLookup {
	/**
	 * Each field starts null and is filled on first use by the matching type initializer in
	 * Channel. Later reads reuse the cached Class.
	 */
	static Class channelClass;

	static Class channelLanguageClass;

	static Class channelDocsClass;

	static Class channelCloudClass;

	static Class channelCloudProtocolClass;

	static Class channelImageClass;

	static Class channelImageWidthClass;

	static Class channelImageHeightClass;

	static Class channelTextInputClass;

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, keeping the
	 * original as its cause. This lets the lookup run inside the static field initializers of
	 * interfaces, which cannot declare checked exceptions.
	 */
	static Class classForName(final String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException ex) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
		}
	}
}
