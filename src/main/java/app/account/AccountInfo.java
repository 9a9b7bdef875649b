/*
 * Holds the current account's identity, login type and token in one lazily created shared
 * instance.
 */
package app.account;

public class AccountInfo {
    public static AccountInfo instance;
    public String userId;
    public String openId;
    public String loginType;
    public String token;
    public String nickName = "";
    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static AccountInfo getInstance() {
        if (instance == null)
            instance = new AccountInfo();
        return instance;
    }
}
