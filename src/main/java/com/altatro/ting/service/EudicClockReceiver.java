/*
 * Turns an alarm broadcast into opening an article. The receiver decodes an alarm from raw parcel
 * bytes carried by the intent and loads the alarm's channel through TingDataStore. It then fetches
 * that channel's articles and starts TingReaderActivity on the first one. openChannelArticle runs
 * the same load-channel, load-articles, open-first chain for a channel id given directly. Both
 * chains are asynchronous callbacks nested two deep, and each level quietly stops when a load
 * fails, returns null or returns no articles.
 */
package com.altatro.ting.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.text.TextUtils;

import com.altatro.dict.task.ResultCallback;
import com.altatro.ting.data.TingDataStore;
import com.altatro.ting.io.model.TingArticleModel;
import com.altatro.ting.io.model.TingChannelModel;
import com.altatro.ting.service.AlarmUtils.Alarm;
import com.altatro.ting.ui.TingReaderActivity;

import java.util.ArrayList;

public class EudicClockReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive( Context context, Intent intent )
    {
        try
        {
            // Any other action is ignored; only this ping action carries an alarm to act on.
            if( "com.altatro.ting.intent.action.ping".equals( intent.getAction() ) )
            {
                Alarm alarm = null;
                // The alarm arrives as marshalled Parcel bytes rather than as a Parcelable extra;
                // without this extra, alarm stays null and nothing happens.
                byte[] alarmRaw = intent.getByteArrayExtra( "intent.extra.alarm_raw" );
                if( alarmRaw != null )
                {
                    Parcel in = Parcel.obtain();
                    in.unmarshall( alarmRaw, 0, alarmRaw.length );
                    // unmarshall leaves the read position at the end of the data, so it must be
                    // rewound to 0 before CREATOR reads the fields back in the order they were
                    // written.
                    in.setDataPosition( 0 );
                    alarm = Alarm.CREATOR.createFromParcel( in );
                }

                if( alarm != null )
                {
                    String channelId = alarm.channelId;
                    // An alarm with a null or empty channel id falls back to the id "-1", so a
                    // channel is still requested instead of handing the store an empty id.
                    channelId = TextUtils.isEmpty( channelId ) ? "-1" : channelId;
                    TingDataStore.loadChannel( context, channelId, new ResultCallback<TingChannelModel>()
                    {
                        @Override
                        public final void onResult( boolean success, final TingChannelModel channel )
                        {
                            if( success )
                            {
                                if( channel != null )
                                {
                                    // Articles are looked up by the uuid of the channel the store
                                    // returned, not by the id the alarm carried.
                                    TingDataStore.getArticlesByChannel( context.getContentResolver(), channel.uuid, TingDataStore.retryLimit, new ResultCallback<ArrayList<TingArticleModel>>()
                                    {
                                        @Override
                                        public final void onResult( boolean success, ArrayList<TingArticleModel> articles )
                                        {
                                            if( success )
                                            {
                                                if( articles != null && articles.size() > 0 )
                                                {
                                                    // Only the first article is opened; a list of three,
                                                    // for example, opens articles.get(0) and ignores the
                                                    // other two.
                                                    TingArticleModel article = articles.get( 0 );
                                                    Intent intent = new Intent( context, TingReaderActivity.class );
                                                    // A receiver's context is not an Activity, so
                                                    // starting an activity from it needs
                                                    // FLAG_ACTIVITY_NEW_TASK.
                                                    intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                                                    // The reader learns which article to show only
                                                    // through its uuid under the "articleId" extra.
                                                    intent.putExtra( "articleId", article.uuid );
                                                    context.startActivity( intent );
                                                }
                                            }
                                        }
                                    } );
                                }
                            }
                        }
                    } );
                }
            }
        }
        catch( Exception e )
        {
            // Failures while decoding the alarm or starting the loads are printed and swallowed,
            // so the receiver returns normally.
            e.printStackTrace();
        }
    }

    /**
     * Opens the first article of the given channel; unlike onReceive, the id goes to loadChannel
     * as given, with no "-1" fallback for an empty one.
     */
    public final void openChannelArticle( final Context context, final String channelId )
    {
        TingDataStore.loadChannel( context, channelId, new ResultCallback<TingChannelModel>()
        {
            @Override
            public final void onResult( boolean success, final TingChannelModel channel )
            {
                if( success )
                {
                    if( channel != null )
                    {
                        TingDataStore.getArticlesByChannel( context.getContentResolver(), channel.uuid, TingDataStore.retryLimit, new ResultCallback<ArrayList<TingArticleModel>>()
                        {
                            @Override
                            public final void onResult( boolean success, ArrayList<TingArticleModel> articles )
                            {
                                // As in onReceive, a failed load, a null list or an empty list
                                // ends the chain without opening anything.
                                if( success )
                                {
                                    if( articles != null && articles.size() > 0 )
                                    {
                                        TingArticleModel article = articles.get( 0 );
                                        Intent intent = new Intent( context, TingReaderActivity.class );
                                        intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                                        intent.putExtra( "articleId", article.uuid );
                                        context.startActivity( intent );
                                    }
                                }
                            }
                        } );
                    }
                }
            }
        } );
    }
}
