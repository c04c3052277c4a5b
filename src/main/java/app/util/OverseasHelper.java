package app.util;

public class OverseasHelper {
    private boolean overseas = false;
    private static OverseasHelper instance;
    private OverseasHelper(){
        // Overseas only when the property reads "yes" in any case. A missing property or a failed
        // read counts as "no".
        overseas = "yes".equalsIgnoreCase(
                ReflectionUtil.getSystemProperty("ro.vivo.product.overseas", "no"));
    }

    public static OverseasHelper getInstance(){
        return instance == null ? new OverseasHelper() : instance;
    }

    public boolean isOverseas(){
        return overseas;
    }
}
