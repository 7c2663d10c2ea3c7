package capture.aqua.aquacapturenew.CommonBLL;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.Toast;

import capture.aqua.aquacapturenew.R;

/**
 * 界面通用基本类
 */
public class UIFunc
{
	/**
	 * Static, so one value is shared by every AskForConfirm call.
	 */
	private static boolean m_askret = false;

	/**
	 * Should be called in the UI Thread. 直接在界面上显示弹框信息，不做翻译
	 * 
	 * @param msg
	 *            the msg shown
	 */
	public static void showMessage(Activity activity, String msg)
	{
		Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Should be called in the UI Thread. 直接在界面上显示弹框信息，信息从资源文件读取
	 * 
	 * @param msgid
	 *            the msg resources id
	 */
	public static void showMessage(Activity activity, int msgid)
	{
		// Resource ids show for LENGTH_SHORT, while plain strings show for LENGTH_LONG.
		Toast.makeText(activity, msgid, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Should be called in the UI Thread. 读取资源文件
	 * 
	 * @param msgid
	 *            the msg resources id
	 */
	public static String getMessage(Activity activity, int msgid)
	{
		// getString throws Resources.NotFoundException for an unknown id.
		return activity.getResources().getString(msgid);
	}

	/**
	 * asking message. Asking for confirm
	 * 
	 * @param activity
	 *            the activity
	 * @param mainform
	 *            the mainform
	 * @param title
	 *            the title text
	 * @param msg
	 *            the msg text
	 * @return true, if confirm
	 */
	public static boolean AskForConfirm(Activity activity, Context mainform, String title, String msg)
	{
		boolean confirmed = false;
		final String msgok = activity.getResources().getString(R.string.OK);
		final String msgcancel = activity.getResources().getString(R.string.Cancel);

		// The dialog is built on mainform, while the button texts come from activity's resources.
		AlertDialog.Builder dlg = new AlertDialog.Builder(mainform);
		dlg.setMessage(msg);
		dlg.setTitle(title);

		// 添加确定按钮
		m_askret = false;
		dlg.setPositiveButton(msgok, new DialogInterface.OnClickListener()
		{// 确定按钮的响应事件
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						m_askret = true;
					}
				});
		// 添加取消按钮
		dlg.setNegativeButton(msgcancel, new DialogInterface.OnClickListener()
		{// 响应事件
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						m_askret = false;
					}
				});
		// 显示AlertDialog
		dlg.create();
		dlg.show();
		confirmed = m_askret;
		return confirmed;
	}

	/**
	 * asking message. Asking for confirm
	 * 
	 * @param activity
	 *            the activity
	 * @param mainform
	 *            the mainform
	 * @param titleid
	 *            the title resource id
	 * @param msgid
	 *            the msg resources id
	 * @return true, if confirm
	 */
	public static boolean AskForConfirm(Activity activity, Context mainform, int titleid, int msgid)
	{
		String title = getMessage(activity, titleid);
		String msg = getMessage(activity, msgid);
		// Both ids are resolved first, so an unknown id throws before any dialog appears.
		return AskForConfirm(activity, mainform, title, msg);
	}

	/**
	 * Goto new activity，打开新窗口
	 * 
	 * @param curform
	 *            the curform
	 * @param cls
	 *            the target activity class type
	 */
	public static void gotoNewActivity(Activity curform, Class<?> cls)
	{
		try
		{
			Intent newint = new Intent(curform, cls);
			// Any exception, such as ActivityNotFoundException for a class not declared in the
			// manifest, is swallowed and the current screen stays.
			curform.startActivity(newint);
		}
		catch (Exception ex)
		{
			// failures to start the activity are ignored
		}
	}

	// 延迟，等待
	public static void sleep()
	{
		// Blocks the calling thread for 100 ms.
		SystemClock.sleep(100);
	}

}
