// Stand-in for the Renren SDK (com.renn.rennsdk), which no registry serves: sign-in is not available, so no token is ever made.
package com.renn.rennsdk;

public class AccessToken {
    public String accessToken;
    public String refreshToken;
    public long expiresIn;
}
