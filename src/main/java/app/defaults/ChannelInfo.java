/*
 * Serializable channel record: title and url start null, while group and logo start as empty
 * strings.
 */
package app.defaults;

import java.io.Serializable;

public class ChannelInfo implements Serializable {
    public String title, url;
    public String group = "", logo = "";
}
