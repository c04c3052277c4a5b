/*
 * Pumps bytes from an input stream to an output stream on its own thread, named with a "re_"
 * prefix. run copies until the copy returns or throws, then flushes and closes the output, and
 * then notifies the optional CloseListener. The listener fires whether the copy ended normally or
 * with an error.
 */
package app.redirect;

import app.log.AppLog;
import app.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RedirectThread extends Thread {

    private InputStream inputStream;

    private OutputStream outputStream;

    private CloseListener closeListener;

    public RedirectThread(InputStream inputStream, OutputStream outputStream, String name) {
        super("re_" + name);
        this.inputStream =inputStream;
        this.outputStream = outputStream;
    }

    public RedirectThread setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
        return this;
    }

    @Override
    public void run() {

        try {
            StreamUtils.copyLarge(inputStream, outputStream);
        } catch (IOException e) {
            AppLog.warn("RedirectThread", "Caught exception after copyLarge(): " + e.getMessage() +
                    ":" + e.getClass().getSimpleName());
        }
        try {
            AppLog.info("RedirectThread", "outputStream close!");
            // Flush comes before close so that buffered bytes reach the destination; a failure
            // here is only logged, and the listener is still called.
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            AppLog.warn("RedirectThread", "Caught exception when close output stream.", e);
            // 关闭异常不处理
        }
        AppLog.info("RedirectThread", "Copy stopped: " + getName());
        // A single read into a local means the null check and the call use the same reference.
        CloseListener cl = closeListener;
        if (cl != null) cl.onClose();
    }

}
