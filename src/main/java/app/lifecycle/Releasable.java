/*
 * Use-after-release guard: create returns a ReleaseGuard whose volatile flag, set through
 * setReleased, makes checkNotReleased throw IllegalStateException while true; passing false makes
 * the guard usable again.
 */
package app.lifecycle;

public abstract class Releasable {
    public static Releasable create() {
        return new ReleaseGuard();
    }

    public abstract void checkNotReleased();

    public abstract void setReleased(boolean released);

    public static class ReleaseGuard extends Releasable {
        public volatile boolean released;

        @Override
        public void checkNotReleased() {
            if (released) {
                throw new IllegalStateException("Already released");
            }
        }

        @Override
        public void setReleased(boolean released) {
            this.released = released;
        }
    }
}
