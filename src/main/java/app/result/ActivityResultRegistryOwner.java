/*
 * Lets a class expose its ActivityResultRegistry through one getter.
 */
package app.result;

import androidx.activity.result.ActivityResultRegistry;

public interface ActivityResultRegistryOwner
{
	  ActivityResultRegistry getActivityResultRegistry();
}
