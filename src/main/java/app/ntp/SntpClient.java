/*
 * Sends one NTP client request over UDP and estimates network time from the timestamps in the
 * 48-byte reply. A successful requestTime fills the public fields; getClockOffset then returns an
 * epoch-millisecond time estimate and getLastSyncElapsed the elapsedRealtime tick it belongs to,
 * so a caller adds the ticks elapsed since then to get the current network time.
 */
package app.ntp;

import android.os.SystemClock;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class SntpClient {

    /**
     * These four fields are written only by a successful requestTime; a failed call leaves earlier
     * values in place.
     */
    public long roundTripDelay;
    public long receiveTime;
    public long clockOffset;
    public long lastSyncElapsed;
    /** The NTP server port; a test points it at its own responder. */
    public static int port = 123;

    public SntpClient() {
    }

    /**
     * Java bytes are signed, so each negative byte is brought back to 0..255 before shifting: 0xFF
     * read as -1 becomes 255. The result is an unsigned big-endian 32-bit value held in a long.
     */
    private long readUInt32(byte[] buffer, int offset) {
        long b0 = buffer[offset + 0];
        long b1 = buffer[offset + 1];
        long b2 = buffer[offset + 2];
        long b3 = buffer[offset + 3];
        if ((b0 & 0x80) == 0x80) b0 = (b0 & 0x7f) + 128;
        if ((b1 & 0x80) == 0x80) b1 = (b1 & 0x7f) + 128;
        if ((b2 & 0x80) == 0x80) b2 = (b2 & 0x7f) + 128;
        if ((b3 & 0x80) == 0x80) b3 = (b3 & 0x7f) + 128;
        return (b0 << 24) + (b1 << 16) + (b2 << 8) + b3;
    }

    private long readTimestamp(byte[] buffer, int offset) {
        long seconds = readUInt32(buffer, offset);
        long fraction = readUInt32(buffer, offset + 4);
        // Moves seconds from the NTP 1900 base to the Unix 1970 base and scales the 32-bit
        // fraction to milliseconds; a fraction of 0x80000000 adds 500 ms.
        return ((seconds - 2208988800L) * 1000L) + ((fraction * 1000L) / 0x100000000L);
    }

    public boolean requestTime(String ntpHost, int timeout) {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(timeout);
            InetAddress address = InetAddress.getByName(ntpHost);
            byte[] buffer = new byte[48];
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, port);
            buffer[0] = 27; // LI = 0, VN = 3, Mode = 3 (client)
            // Wall time is read once; the reply time is then derived from elapsedRealtime ticks,
            // so a clock change during the exchange does not distort the result.
            long requestTime = System.currentTimeMillis();
            long requestTicks = SystemClock.elapsedRealtime();
            writeTimestamp(buffer, 40, requestTime);
            socket.send(request);
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTicks = SystemClock.elapsedRealtime();
            long responseTime = requestTime + (responseTicks - requestTicks);
            socket.close();

            // The same buffer now holds the reply: the server echoes the request's transmit stamp
            // at byte 24 and writes its own receive and transmit stamps at 32 and 40.
            long originateTime = readTimestamp(buffer, 24);
            receiveTime = readTimestamp(buffer, 32);
            long transmitTime = readTimestamp(buffer, 40);
            // The round trip excludes the time the server held the request.
            long roundTripTime = responseTicks - requestTicks - (transmitTime - receiveTime);
            // The offset is half the sum of the two one-way differences (RFC 4330).
            clockOffset = requestTime + ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;
            roundTripDelay = roundTripTime;
            lastSyncElapsed = requestTicks;
        } catch (Exception e) {
            Log.e("ANT:SntpClient", "request time failed: " + e);
            return false;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
        return true;
    }

    private void writeTimestamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000L;
        long milliseconds = time - seconds * 1000L;
        seconds += 2208988800L;
        buffer[offset + 0] = (byte) (seconds >> 24);
        buffer[offset + 1] = (byte) (seconds >> 16);
        buffer[offset + 2] = (byte) (seconds >> 8);
        buffer[offset + 3] = (byte) (seconds >> 0);
        long fraction = milliseconds * 0x100000000L / 1000L;
        buffer[offset + 4] = (byte) (fraction >> 24);
        buffer[offset + 5] = (byte) (fraction >> 16);
        buffer[offset + 6] = (byte) (fraction >> 8);
        // Last byte is set to a random value
        buffer[offset + 7] = (byte) (Math.random() * 255.0);
    }

    public long getClockOffset() {
        return clockOffset;
    }

    public long getLastSyncElapsed() {
        return lastSyncElapsed;
    }
}
