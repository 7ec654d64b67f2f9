// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: share content for WeChat Moments.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
