// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: the Tencent Weibo handler (not available).
package com.umeng.socialize.sso;

public class QQWeiboSsoHandler extends UMSsoHandler {
}
