/*
 * Holds shared string constants: file extensions and picker filters for backups, wizard files and
 * playlists, the name pattern used for imported playlist copies, and default HTTP header values.
 * Several names are aliases that hold exactly the same string as another constant.
 */
package app.common;

/**
 * File names, extensions and filters of backups, wizard files and imported playlists, and the
 * default HTTP headers.
 */
public class BackupConstants {

    /** Extension of backup files (without the dot). */
    public static final String EXTENSION = "lidbackup";
    /**
     * Same value as EXTENSION, so either name gives the same extension.
     */
    public static final String BACKUP_EXTENSION = EXTENSION;
    /** Extension filter of the backup file pickers. */
    public static final String BACKUP_FILTER = EXTENSION;

    /** Extension of wizard files (without the dot), written by both wizard exporters. */
    public static final String FILE_EXTENSION = "lidwizard";
    /**
     * Same value as FILE_EXTENSION, so either name gives the same extension.
     */
    public static final String WIZARD_EXTENSION = FILE_EXTENSION;
    /** Extension filter when picking a wizard file (plain or packed). */
    public static final String WIZARD_FILE_FILTER = FILE_EXTENSION + ",xml,zip,gz";
    /** Extension filter of the folder picker that chooses where a wizard is written. */
    public static final String ROOT_PATH = FILE_EXTENSION;

    /** Extension filter when picking a playlist file. */
    public static final String FILE_TYPES = "m3u,m3u8,txt,zip,gz";

    /** Name pattern ({s} = free number) of a playlist copied in from a document or shared URI. */
    public static final String DIR = "playlist{s}.m3u";
    /**
     * Both aliases hold the DIR pattern, so editing DIR changes all three constants at once.
     */
    public static final String IMPORT_FOLDER = DIR;
    public static final String IMPORT_FILE_NAME = DIR;

    public static final String USER_AGENT = "Iptv Client";
    public static final String ACCEPT_ENCODING = "gzip";
}
