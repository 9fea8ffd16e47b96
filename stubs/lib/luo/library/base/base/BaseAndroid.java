// Stand-in for the luo.library BaseAndroid update checker: checkUpdate offers a newer version in a
// dialog; its download button opens the file's URL with ACTION_VIEW (no download code here).
package luo.library.base.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class BaseAndroid {
	private static BaseConfig config;

	public static void init(BaseConfig baseConfig) {
		config = baseConfig;
	}

	// versionCode is the newest version's; nothing happens unless it is above the installed one
	public static void checkUpdate(final Context context, int versionCode, final String url,
			String updateMessage, boolean isForced) {
		int current;
		try {
			current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return;
		}
		if (versionCode <= current) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle("发现新版本")
				.setMessage(updateMessage)
				.setCancelable(!isForced)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				});
		if (!isForced) {
			builder.setNegativeButton("以后再说", null);
		}
		builder.show();
	}
}
