/*
 * Gson-mapped record of one pronunciation; the JSON key country_cn fills cncountry, and the other
 * fields map by name.
 */
package com.altatro.dict.model;

import com.google.gson.annotations.SerializedName;

public class Pronounce {
	public String id;
	public String country;
	@SerializedName("country_cn")
	public String cncountry;
	public String sex;
	public String mp3url;
	public int voteup;
	public int votedown;
	public int votetotal;
}
