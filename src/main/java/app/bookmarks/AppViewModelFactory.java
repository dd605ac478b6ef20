/*
 * Creates one of six listed ViewModel types, passing each the id held by the factory. Any other
 * requested class yields null.
 */
package app.bookmarks;

import androidx.lifecycle.ViewModelProvider;

import androidx.lifecycle.ViewModel;

public class AppViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    /**
     * This field is read on every create call, so changing it after construction affects only
     * ViewModels created later.
     */
    public long dataId;

    public AppViewModelFactory(long id) {
        this.dataId = id;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        if (modelClass == PlaylistItemsViewModel.class) {
            return (T) new PlaylistItemsViewModel(dataId);
        } else if (modelClass == BookmarkFolderViewModel.class) {
            return (T) new BookmarkFolderViewModel(dataId);
        } else if (modelClass == PlaylistViewModel.class) {
            return (T) new PlaylistViewModel(dataId);
        } else if (modelClass == EpgImportViewModel.class) {
            return (T) new EpgImportViewModel(dataId);
        } else if (modelClass == EpgChannelFilter.class) {
            return (T) new EpgChannelFilter(dataId);
        } else if (modelClass == ItemTagViewModel.class) {
            return (T) new ItemTagViewModel(dataId);
        }

        // An unlisted class ends here, and the superclass's reflective no-argument creation is
        // never reached.
        return null;
    }
}
