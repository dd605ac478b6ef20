package app.bookmarks;

import androidx.lifecycle.ViewModel;

/**
 * Empty. NavigationViewModel extends it and so shares ViewModel.
 */
public class BaseViewModel extends ViewModel {
}
