/*
 * Accepts names ending in "z"; listArticleZipFiles uses it for the fallback article directory.
 */
package com.altatro.ting.util;

import java.io.File;
import java.io.FilenameFilter;

final class FallbackArticleZipFileFilter implements FilenameFilter {
	@Override
	public final boolean accept(File dir, String name) {
		return name.endsWith("z");
	}
}
