package status;

/**
 * Whether the file manager's recycle bin can take deleted files: the feature (the phone's file
 * manager has a recycle bin) and its availability as RecycleClient last saw it (1 yes, 0 no).
 */
public class RecycleStatus {
    private static volatile int available;

    public static void setAvailable(int state) {
        available = state;
    }

    public static class Feature {
        /** Off unless the phone's file manager offers a recycle bin; a plain phone has none. */
        public static boolean supported = false;
    }
}
