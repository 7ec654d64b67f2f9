// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: what a handler shares.
package com.umeng.socialize.bean;

public class ShareContent {
}
