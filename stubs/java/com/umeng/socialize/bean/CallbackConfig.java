// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: the type of the listeners a config holds.
package com.umeng.socialize.bean;

public class CallbackConfig {
    public interface ICallbackListener {
    }
}
