// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: an unbind request.
package com.umeng.socialize.bean;

public class ShareRequest {
}
