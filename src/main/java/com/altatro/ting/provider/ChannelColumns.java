/*
 * Column names that channel rows add to the shared item columns.
 */
package com.altatro.ting.provider;

public interface ChannelColumns extends ItemColumns {

    String subscribed = "subscribed";
    String subscribeTime = "subscribe_time";


}
