// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: a status answer.
package com.umeng.socialize.bean;

public class StatusResponse {
    private final int status;

    public StatusResponse(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
