package app.player;

/**
 * Android string resource ids passed to getString. Values are assigned individually, not in
 * declaration order; for example bitrateLabel is 2132017546 and audioSection is 2132017545. Check
 * the value, not the position, before reusing a field.
 */
public abstract class StringIds {
    public static final int label2132017550;
    public static final int label2132017542;
    public static final int label2132017543;
    public static final int label2132017544;
    public static final int audioSection;
    public static final int label2132017547;
    public static final int bitrateLabel;
    public static final int label2132017548;
    public static final int label2132017549;
    public static final int label2132017551;
    public static final int label2132017552;
    public static final int channelsLabel;
    public static final int frameRate;
    public static final int resolutionLabel;
    public static final int sampleRateLabel;
    public static final int defaultLabel;
    public static final int textLabel;
    public static final int audioLabel;
    public static final int videoLabel;
    public static final int urlLabel;
    public static final int mimeLabel;
    public static final int videoSection;
    public static final int label2132017540;
    public static final int label2132017541;

    static {
        label2132017550 = 2132017550;
        label2132017542 = 2132017542;
        label2132017543 = 2132017543;
        label2132017544 = 2132017544;
        audioSection = 2132017545;
        label2132017547 = 2132017547;
        bitrateLabel = 2132017546;
        label2132017548 = 2132017548;
        label2132017549 = 2132017549;
        label2132017551 = 2132017551;
        label2132017552 = 2132017552;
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
        label2132017540 = 2132017540;
        label2132017541 = 2132017541;
    }
}
