/*
 * Lists the load states a resource can be in, plus a listener for state changes.
 */
package app.defaults;

public enum LoadState {
    unknow,loading,ready,error;

    public interface LoadListener{
        public void onStateChanged(LoadState state);
    }

    public static LoadState[] allStates() {
        return new LoadState[]{unknow,loading,ready,error};
    }
}
