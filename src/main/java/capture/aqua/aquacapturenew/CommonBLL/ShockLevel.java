/*
 * Two feedback levels, each holding a fixed integer code returned by value().
 */
package capture.aqua.aquacapturenew.CommonBLL;

public enum ShockLevel
{
	OK(1), Error(2);
	public int value()
	{
		return _value;
	}

	ShockLevel(int value)
	{
		_value = value;
	}
	private int _value;
}
