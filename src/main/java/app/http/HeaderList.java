/*
 * Names an ordered list of header name-value pairs; duplicate names are allowed.
 */
package app.http;

import android.util.Pair;

import java.util.ArrayList;

public class HeaderList extends ArrayList<Pair<String, String>> {
}
