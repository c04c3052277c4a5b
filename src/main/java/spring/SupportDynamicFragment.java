package spring;

/** The dialog's name for a spring configuration; see SpringConfig. */
public class SupportDynamicFragment extends SpringConfig {
    public SupportDynamicFragment(double tension, double friction) {
        super(tension, friction);
    }
}
