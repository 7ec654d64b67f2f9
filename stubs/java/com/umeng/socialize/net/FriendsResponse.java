// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: a friends answer.
package com.umeng.socialize.net;

public class FriendsResponse {
}
