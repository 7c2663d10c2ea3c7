/*
 * Gives vibration feedback: a single 400 ms pulse for OK, otherwise a two-pulse pattern, using one
 * Vibrator taken from the first Context passed in.
 */
package capture.aqua.aquacapturenew.CommonBLL;

import android.content.Context;
import android.os.Vibrator;

public class HardwareManager
{
	/**
	 * Alternating off/on milliseconds: wait 100, vibrate 400, wait 100, vibrate 400.
	 */
	private static long[] Const__ShockDelay_Error = {100, 400, 100, 400};
	public static final int Const_ShockDelay_OK = 400;
	private static long[] Const__pattern = {100, 400, 100, 400};
	private static Vibrator m_shock = null;
	public static void Shock(Context ui, ShockLevel level)
	{
		if (m_shock==null) {m_shock = (Vibrator) ui.getSystemService(Context.VIBRATOR_SERVICE);}
		if (level==ShockLevel.OK)
		{
			m_shock.vibrate(Const_ShockDelay_OK);
		}
		else
		{
			// -1 plays the pattern once without repeating.
			m_shock.vibrate(Const__ShockDelay_Error, -1);
		}
	}

	public static void Shock(Context ui, long[] pattern)
	{
		if (m_shock==null) {m_shock = (Vibrator) ui.getSystemService(Context.VIBRATOR_SERVICE);}
		m_shock.vibrate(pattern, -1);
	}
	public static void StopShock()
	{
		if (m_shock!=null)
		{
			m_shock.cancel();
		}
	}
}
