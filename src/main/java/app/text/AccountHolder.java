package app.text;

import app.state.AdManagerBase;

public class AccountHolder extends AdManagerBase {

    public static AccountHolder instance;

    public static String getAccountName() {
        // A null held value gives a null name instead of an exception.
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

}
