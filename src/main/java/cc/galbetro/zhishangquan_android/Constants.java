/*
 * Holds app-wide string constants: the API and web base addresses, a WeChat app id, and short key
 * names for user id, user JSON, access token, user name, user icon and the push switch.
 */
package cc.galbetro.zhishangquan_android;

public class Constants {
    public static final String Base_URL="https://api.qa-service.example";
    public static final String WXAPPID="WX_APP_ID_PLACEHOLDER";
    public static final String Base_WEb_URL="https://www.qa-service.example/";

    public static final String USERID="userId";
    public static final String USERJSON="userJson";
    public static final String ACCESSTOKEN="accessToken";
    public static final String USERNAME="userName";
    public static final String USERICON="userIcon";

    //极光推送的开关
    public static final String JPUSHSET="jpushset";
}
