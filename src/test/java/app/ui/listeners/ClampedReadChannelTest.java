package app.ui.listeners;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClampedReadChannelTest {

    @Test
    public void endOfStreamReadsZero() throws Exception {
        ClampedReadChannel channel = new ClampedReadChannel(
                Channels.newChannel(new ByteArrayInputStream(new byte[] {1, 2, 3})));
        ByteBuffer buffer = ByteBuffer.allocate(8);
        assertEquals(3, channel.read(buffer));
        assertEquals(0, channel.read(buffer));
    }
}
