/*
 * Gson-mapped record pairing a word and its phonetic text with an array of Pronounce entries.
 */
package com.altatro.dict.model;

import com.google.gson.annotations.SerializedName;

public class VoiceData {
	public String word;
	public String phonitic;
	@SerializedName("pronounces")
	public Pronounce pronounces[];
}
