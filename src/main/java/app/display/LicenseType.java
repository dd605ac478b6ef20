/*
 * Three license states, with a parse that returns null, not a default, for unknown or null names.
 */
package app.display;

public enum LicenseType
{
	premium,
	freemium,
	check;

	public static LicenseType parse(String value)
	{
		try
		{
			return LicenseType.valueOf(value);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public static LicenseType[] all()
	{
		return new LicenseType[] { premium, freemium, check };
	}
}
