// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: a platform data answer.
package com.umeng.socialize.net;

import java.util.Map;

public class PlatformDataResponse {
    public Map<String, Object> data;
}
