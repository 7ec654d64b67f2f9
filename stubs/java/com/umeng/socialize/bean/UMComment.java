// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: a comment.
package com.umeng.socialize.bean;

public class UMComment {
}
