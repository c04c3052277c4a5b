package account;

/**
 * The account service's answer to a login, as JSON: "stat" is the result code, "msg" its text.
 */
public class AccountChangeResult {
    private int stat;
    private String msg;

    public int getStat() {
        return stat;
    }

    public String getMsg() {
        return msg;
    }
}
