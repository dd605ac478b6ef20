/*
 * Holds Android string resource ids as int constants, which the player reads through
 * Context.getString for dialog titles and debug labels. The ids are plain literals set in a static
 * block, so they point at the intended strings only while the app's resources keep these ids.
 */
package app.player;

public abstract class StringIds {
    public static final int qualityHigh;
    public static final int scaleModeFixedHeight;
    public static final int scaleModeFixedWidth;
    public static final int scaleModeZoom;
    /**
     * getDebugInfo upper-cases the section strings to use them as headings.
     */
    public static final int audioSection;
    public static final int qualityDefault;
    public static final int bitrateLabel;
    public static final int qualityExperimental1;
    public static final int qualityExperimental2;
    public static final int qualityLow;
    public static final int cancel;
    public static final int channelsLabel;
    public static final int frameRate;
    public static final int resolutionLabel;
    public static final int sampleRateLabel;
    /**
     * The title of track dialogs whose renderer is not audio, video or text.
     */
    public static final int defaultLabel;
    public static final int textLabel;
    public static final int audioLabel;
    public static final int videoLabel;
    public static final int urlLabel;
    public static final int mimeLabel;
    public static final int videoSection;
    public static final int scaleModeFill;
    public static final int scaleModeFit;

    static {
        // Each id must name a string resource; a wrong value makes getString fail or show another
        // text.
        qualityHigh = 2132017550;
        scaleModeFixedHeight = 2132017542;
        scaleModeFixedWidth = 2132017543;
        scaleModeZoom = 2132017544;
        audioSection = 2132017545;
        qualityDefault = 2132017547;
        bitrateLabel = 2132017546;
        qualityExperimental1 = 2132017548;
        qualityExperimental2 = 2132017549;
        qualityLow = 2132017551;
        cancel = 2132017552;
        channelsLabel = 2132017553;
        frameRate = 2132017557;
        resolutionLabel = 2132017556;
        sampleRateLabel = 2132017561;
        defaultLabel = 2132017562;
        textLabel = 2132017569;
        audioLabel = 2132017568;
        videoLabel = 2132017570;
        urlLabel = 2132017572;
        mimeLabel = 2132017571;
        videoSection = 2132017573;
        scaleModeFill = 2132017540;
        scaleModeFit = 2132017541;
    }
}
