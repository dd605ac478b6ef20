package app.bookmarks;

import o00000O0.o00Oo0_2;

/**
 * Empty. NavigationViewModel extends it and so shares o00Oo0_2.
 */
public class BaseViewModel extends o00Oo0_2 {
}
