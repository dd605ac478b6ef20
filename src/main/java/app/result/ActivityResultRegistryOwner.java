package app.result;

/**
 * Implementers return the ActivityResultRegistry they hold; nullability is not declared.
 */
public interface ActivityResultRegistryOwner
{
	  ActivityResultRegistry getActivityResultRegistry();
}
