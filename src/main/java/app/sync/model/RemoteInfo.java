/*
 * Holds a remote file's size and modification time as nullable Longs.
 */
package app.sync.model;

/**
 * Size and last-modified time (epoch millis) of the remote sync file, as the cloud reports them.
 */
public class RemoteInfo {
    public Long size;
    public Long time;

    public RemoteInfo(Long size, Long time) {
        this.size = size;
        this.time = time;
    }

    /**
     * Takes primitive values, so objects made here never hold null fields, unlike ones made
     * through the constructor.
     */
    public static RemoteInfo of(long size, long modified) {
        return new RemoteInfo(size, modified);
    }
}
