package uistyle;

/**
 * The app's dialog look, set once at start: the message-box style attribute, the text of the
 * negative button, and the backgrounds of the normal and the small buttons. Each is read back
 * through its getter.
 */
public class DialogStyleConfig {
    private static int messageBoxStyleAttr;
    private static int negativeTextRes;
    private static int buttonBackgroundRes;
    private static int smallButtonBackgroundRes;

    public static void init(int messageBoxStyleAttr, int negativeTextRes, int buttonBackgroundRes,
                            int smallButtonBackgroundRes) {
        DialogStyleConfig.messageBoxStyleAttr = messageBoxStyleAttr;
        DialogStyleConfig.negativeTextRes = negativeTextRes;
        DialogStyleConfig.buttonBackgroundRes = buttonBackgroundRes;
        DialogStyleConfig.smallButtonBackgroundRes = smallButtonBackgroundRes;
    }

    public static int getMessageBoxStyleAttr() {
        return messageBoxStyleAttr;
    }

    public static int getNegativeTextRes() {
        return negativeTextRes;
    }

    public static int getButtonBackgroundRes() {
        return buttonBackgroundRes;
    }

    public static int getSmallButtonBackgroundRes() {
        return smallButtonBackgroundRes;
    }
}
