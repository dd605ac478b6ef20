/*
 * An empty ViewModel base that adds nothing to the platform class.
 */
package app.bookmarks;

import androidx.lifecycle.ViewModel;

public class BaseViewModel extends ViewModel {
}
