/*
 * Wraps another channel, forwarding close and isOpen and passing reads through. Any read result of
 * zero or less, including the end-of-stream value -1, is reported as 0.
 */
package app.ui.listeners;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;

public class ClampedReadChannel implements ReadableByteChannel {

    public ReadableByteChannel delegate;

    public ClampedReadChannel(ReadableByteChannel delegate) {
        this.delegate = delegate;
    }

    @Override
    public void close() throws IOException {
        delegate.close();
    }

    @Override
    public boolean isOpen() {
        return delegate.isOpen();
    }

    @Override
    public int read(final ByteBuffer bb) throws IOException {
        int read = delegate.read(bb);
        // Because -1 becomes 0, end of stream is never signalled, so callers must stop on a known
        // length or some other condition.
        if (read > 0) {
            return read;
        } else {
            return 0;
        }
    }
}
