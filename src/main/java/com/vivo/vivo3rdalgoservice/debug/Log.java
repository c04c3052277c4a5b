package com.vivo.vivo3rdalgoservice.debug;

/**
 * The algorithm client's logger: android.util.Log under a Tag that names the class.
 */
public final class Log {
    private Log() {
    }

    public static final class Tag {
        private final String name;

        public Tag(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static void d(Tag tag, String msg) {
        android.util.Log.d(tag.name, msg);
    }

    public static void w(Tag tag, String msg) {
        android.util.Log.w(tag.name, msg);
    }

    public static void e(Tag tag, String msg) {
        android.util.Log.e(tag.name, msg);
    }

    public static void e(Tag tag, String msg, Throwable throwable) {
        android.util.Log.e(tag.name, msg, throwable);
    }
}
