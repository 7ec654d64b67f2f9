// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: the user-center record.
package com.umeng.socialize.bean;

import java.util.List;

public class UserCenterInfo {
    public List<PlatformAccount> accounts;
    public PlatformAccount loginAccount;
}
