/*
 * Value object for an account's openid, token, uuid and name, with no setters; Lombok adds
 * getters, equals/hashCode and toString over all six fields.
 */
package app.account2;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * 账号信息
 */
@Getter
@EqualsAndHashCode
@ToString
public class AccountInfo {

    private String openid;
    private String vivotoken;
    private String uuid;
    private String name;
    private long maxAmount;
    private long retainAmount;

    /**
     * maxAmount and retainAmount are not assigned here, so they stay 0.
     */
    public AccountInfo(String openid, String vivotoken, String uuid, String name) {
        this.openid = openid;
        this.vivotoken = vivotoken;
        this.uuid = uuid;
        this.name = name;
    }
}
