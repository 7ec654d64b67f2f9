/*
 * Carries one translation request and, once result is filled in, its outcome, stamped with its
 * creation time in milliseconds.
 */
package com.altatro.dict.util;

public final class TranslationResult {
	public String source;

	public String langFrom;

	public String langTo;

	public String result;

	public String extra;

	public long timestamp;

	final TranslationUtil util;

	public TranslationResult(TranslationUtil util, String source,
			String langFrom, String langTo, String extra) {
		this.util = util;
		this.source = source;
		this.langFrom = langFrom;
		this.langTo = langTo;
		this.extra = extra;
		this.timestamp = System.currentTimeMillis();
	}

	public final String getEscapedResult() {
		// Backslashes are doubled first so the ones added for quotes and newlines are not doubled
		// again; e.g. it's plus a newline becomes it\'s\n. result must be set before this call, or
		// it throws NullPointerException.
		return this.result.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n");
	}

}
