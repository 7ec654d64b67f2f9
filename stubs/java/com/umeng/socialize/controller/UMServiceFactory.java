// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: one service per descriptor session, built on the
// project's own SocializeServiceImpl.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SocializeSession;
import com.umeng.socialize.controller.impl.SocializeServiceImpl;

public class UMServiceFactory {
    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        SocializeSession session = SocializeServiceImpl.sSessions.get(descriptor);
        if (session == null) {
            session = new SocializeSession(descriptor);
            SocializeServiceImpl.sSessions.put(descriptor, session);
        }
        return new SocializeServiceImpl(session);
    }
}
