// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: an account key pair.
package com.umeng.socialize.bean;

public class AccountToken {
    public AccountToken(String platform, String token) {
    }
}
