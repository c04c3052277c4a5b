/*
 * Holds the NoWrap marker, which is kept at runtime and applied to types; ListenerRegistry checks
 * it to decide whether to add a listener without wrapping it.
 */
package listener;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class Listener {
  @Documented
  @Retention(RetentionPolicy.RUNTIME)
  @Target({ElementType.TYPE})
  public @interface NoWrap {
  }
}
