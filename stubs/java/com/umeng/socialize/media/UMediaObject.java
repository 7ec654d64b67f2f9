// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: a share medium.
package com.umeng.socialize.media;

public abstract class UMediaObject {
    public void prepare() {
    }
}
