/*
 * Tag item with the base fields plus an array of channel models.
 */
package com.altatro.ting.io.model;

public class TingTagModel extends TingBaseModel {
    public TingChannelModel channel_list[];
}
