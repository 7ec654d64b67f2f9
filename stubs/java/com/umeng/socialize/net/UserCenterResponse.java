// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: a user-center answer.
package com.umeng.socialize.net;

import com.umeng.socialize.bean.UserCenterInfo;

public class UserCenterResponse {
    public UserCenterInfo info;
}
