/*
 * Enumerates three translation engine choices as plain constants.
 */
package com.altatro.dict.util;

enum TranslationEngine{
	GOOGLE, BING, BD
}
