package usertag;

/**
 * Stand-in for the analytics SDK (vcode), which is not rebuilt here: keeps the app's user tag.
 */
public final class UserTagManager {
    private static volatile String userTag;

    private UserTagManager() {
    }

    public static void setUserTag(String tag) {
        userTag = tag;
    }
}
