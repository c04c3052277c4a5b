/*
 * Holds one account name, set once through the constructor.
 */
package app.account;

public class AccountHolder {
    private String accountName;

    public AccountHolder(String accountName) {
        this.accountName = accountName;
    }
}
