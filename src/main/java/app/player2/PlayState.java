/*
 * Names the states a player can be in; getAll returns a fresh array of all seven in declaration
 * order.
 */
package app.player2;

public enum PlayState {

    prepare,
    play,
    stop,
    pause,

    loading,
    error,

    idle;


    public static PlayState[] getAll() {
        return new PlayState[]{
                prepare,
                play,
                stop,
                pause,
                loading,
                error,
                idle,
        };
    }
}
