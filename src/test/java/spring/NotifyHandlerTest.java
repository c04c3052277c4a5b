package spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The dialog's spring-back: the window position settles on the end and the spring comes to rest. */
public class NotifyHandlerTest {

    @Test
    public void springSettlesOnItsEndAndRests() {
        NotifyHandler spring = new NotifyHandler();
        spring.setSpringConfig(new SupportDynamicFragment(300, 120));
        spring.setStart(400f);
        spring.setEnd(0f);
        spring.setVelocity(0);
        assertFalse(spring.isAtRest());
        spring.step(0.016f);
        float afterOneFrame = spring.getPosition();
        assertTrue(afterOneFrame < 400f && afterOneFrame > 0f);
        for (int frame = 0; frame < 1000 && !spring.isAtRest(); frame++) {
            spring.step(0.016f);
        }
        assertTrue(spring.isAtRest());
        assertEquals(0f, spring.getPosition(), 0f);
    }
}
