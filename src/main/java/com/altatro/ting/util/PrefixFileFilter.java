package com.altatro.ting.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts names that start with the prefix; the match is case-sensitive.
 */
final class PrefixFileFilter implements FilenameFilter {
	
	final String prefix;
	
	PrefixFileFilter(final String prefix){
		this.prefix = prefix;
	}
	
	@Override
	public final boolean accept(File dir, String name) {
		return name.startsWith(prefix);
	}
}
