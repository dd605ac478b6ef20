/*
 * Holds a fixed list of public NTP server host names in one shared static array.
 */
package app.common;

public abstract class NtpServers {

    public static final String[] ntpServers = new String[] {
            "pool.ntp.org",
            "time.windows.com",
            "time.cloudflare.com",
            "ntp.ru"
    };
}
