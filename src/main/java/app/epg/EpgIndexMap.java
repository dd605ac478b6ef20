/*
 * Raw HashMap that ChannelNameIndex reads channel names from by Long id.
 */
package app.epg;

import java.util.HashMap;

public class EpgIndexMap extends HashMap {
}
