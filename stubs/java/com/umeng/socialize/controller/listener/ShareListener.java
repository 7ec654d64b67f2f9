// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: a share listener type.
package com.umeng.socialize.controller.listener;

public interface ShareListener {
}
