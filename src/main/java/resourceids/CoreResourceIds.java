package resourceids;

/**
 * Resource ids kept as raw values.
 */
public abstract class CoreResourceIds {
     public static final int resId7f100281 = 2131755649;
     public static final int resId7f10028d = 2131755661;
     public static final int resId7f10028e = 2131755662;

}
