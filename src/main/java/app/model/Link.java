/*
 * Serializable link entry whose text fields default to empty strings. isValid checks the address
 * and the stream source. open asks the user to confirm before launching a URL.
 */
package app.model;

import android.content.Context;
import android.text.TextUtils;

import com.iptvsharp.app.R;

import java.io.Serializable;

import app.defaults.StreamSource;
import app.defaults.TagSet;

import app.util2.AndroidUtils;
import app.util2.DialogUtils;
import app.util2.StringUtils;

public class Link extends Entity implements Serializable {

    /**
     * The empty-string defaults stop the concat calls in open from failing on null fields.
     */
    public Link() {
        status = new StreamSource();
        source = new TagSet();
        name = "";
        groupName = "";
        address = "";
        referrer = "";
        detail = "";
    }


    public StreamSource status;
    public TagSet source;

    public String name;

    public String groupName;

    public String address;

    public String referrer;
    public String detail;
    public Long timestamp;
    public String label;
    public Long lastPlayed;

    public boolean isValid() {
        return !TextUtils.isEmpty(address) && status.hasUrl();
    }

    public void open(final Context activity) {
        // The dialog shows the address, with the referrer and the detail separated by a blank
        // line, plus open and cancel buttons.
        DialogUtils.showConfirmDialog(activity, address, referrer.concat("\n\n").concat(detail), activity.getString(R.string.open), activity.getString(R.string.cancel), new DialogUtils.ConfirmCallback() {

            public void onCancel() {
            }

            public void onConfirm() {
                // Runs only on confirm; the launched URL is whatever StringUtils.join returns for
                // an empty string, the name and status.url.
                AndroidUtils.openUrl(activity, StringUtils.join("", name, status.url));
            }
        });
    }
}
