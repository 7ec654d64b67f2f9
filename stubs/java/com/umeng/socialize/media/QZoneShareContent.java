// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: share content for QZone.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
