/*
 * Accepts file names ending in "z", the suffix getArticleZipPath gives article archives.
 */
package com.altatro.ting.util;

import java.io.File;
import java.io.FilenameFilter;

final class ArticleZipFileFilter implements FilenameFilter {
    @Override
    public final boolean accept(File dir, String name) {
        return name.endsWith("z");
    }
}
