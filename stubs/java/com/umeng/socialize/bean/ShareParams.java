// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: share parameters.
package com.umeng.socialize.bean;

public class ShareParams {
}
