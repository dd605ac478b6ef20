/*
 * Serializable favorite entry that holds a stream source, a tag set, a name and a position, and
 * can be checked for validity or converted into a ProgramRecord.
 */
package app.model;

import android.text.TextUtils;

import java.io.Serializable;

import app.defaults.StreamSource;
import app.defaults.TagSet;

public class Favorite extends Entity implements Serializable {

    public Favorite() {
        status = new StreamSource();
        source = new TagSet();
    }


    public StreamSource status;
    public TagSet source;
    public String name;


    public String path;

    public int position;
    public Long lastPlayed;
    public Long timestamp;

    public String key;

    /**
     * Valid only when the name is non-empty and the stream source reports a URL.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(name) && status.hasUrl();
    }

    /**
     * The name becomes url and the position becomes bitrate, while status is copied into
     * program.source and source into program.status.
     */
    public ProgramRecord toRecord() {
        ProgramRecord program = new ProgramRecord();
        program.url = name;
        program.bitrate = position;
        program.source = status;
        program.status = source;
        return program;
    }
}
