/*
 * Names six dimension resource ids as constants; the name suffixes do not follow the ids' numeric
 * order.
 */
package app.res;

public abstract class DimenIds {
    public static final int dimen0 = 2131165404;
    public static final int dimen1 = 2131165406;
    public static final int dimen2 = 2131165419;
    public static final int dimen3 = 2131165420;
    public static final int dimen4 = 2131165421;
    public static final int dimen5 = 2131165405;
}
