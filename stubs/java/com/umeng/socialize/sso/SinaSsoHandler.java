// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: the Sina Weibo handler (not available).
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
