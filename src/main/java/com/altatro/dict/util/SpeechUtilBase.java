package com.altatro.dict.util;

/**
 * Base of SpeechUtil.
 */
public class SpeechUtilBase {
}
