// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: a share message.
package com.umeng.socialize.bean;

public class UMShareMsg {
}
