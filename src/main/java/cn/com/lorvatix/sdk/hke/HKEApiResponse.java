/*
 * Holds what came back for one call: the response string together with the token and user identity
 * it relates to. newResponse only reorders its arguments into the constructor, which takes the
 * token first.
 */
package cn.com.lorvatix.sdk.hke;

import cn.com.lorvatix.sdk.hke.data.Token;

public class HKEApiResponse {
	
	public final String userIdentity;
	public final String response;
	public final Token token;

    public HKEApiResponse(Token token, String userIdentity, String response) {
        this.userIdentity = userIdentity;
        this.token = token;
        this.response = response;
	}

    public static HKEApiResponse newResponse(String userIdentity, Token token, String response) {
        return new HKEApiResponse(token, userIdentity, response);
    }
	
	public String getResponse() {
		return response;
	}
	
	public Token getToken() {
		return token;
	}
	
	public String getUserIdentity() {
		return userIdentity;
	}
}
