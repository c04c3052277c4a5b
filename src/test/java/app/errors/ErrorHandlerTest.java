package app.errors;

import static org.junit.Assert.assertEquals;

import app.webshare.event.ProxyServerBusyEvent;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ErrorHandlerTest {
    private final List<Object> posted = new ArrayList<>();

    public void onEvent(Object event) {
        posted.add(event);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void aServerBusyErrorIsPostedOnceAndSilencesLaterErrorsUntilReset() {
        EventBus.getDefault().register(this);
        ErrorHandler handler = new ErrorHandler();
        ProxyServerBusyEvent busy = new ProxyServerBusyEvent(true);
        handler.notifyError("first");
        handler.notifyError(busy);
        handler.notifyError("dropped");
        handler.resetIgnoreNextError();
        handler.notifyError("after reset");
        assertEquals(3, posted.size());
        assertEquals(busy, posted.get(1));
        assertEquals("after reset", posted.get(2));
    }
}
