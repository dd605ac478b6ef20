/*
 * Holds the current LabeledText in one lazily created LiveData; getAccountName returns its text
 * lowercased, or null until a value is set.
 */
package app.text;

import androidx.lifecycle.MutableLiveData;

import app.util2.AndroidUtils;

public class AccountHolder extends MutableLiveData<LabeledText> {

    public static AccountHolder instance;

    public static String getAccountName() {
        LabeledText item = (LabeledText) obtainInstance().getValue();
        if (item != null) {
            return item.getLowerText();
        }
        return null;
    }

    public static AccountHolder obtainInstance() {
        if (instance == null) {
            instance = new AccountHolder();
        }
        return instance;
    }

    /**
     * Uses setValue on the main thread and postValue from any other thread.
     */
    public void setLocation(LabeledText location) {
        // A value posted from another thread is not seen by getAccountName until the main thread
        // delivers it.
        if (AndroidUtils.isMainThread()) {
            setValue(location);
        } else {
            postValue(location);
        }
    }

}
