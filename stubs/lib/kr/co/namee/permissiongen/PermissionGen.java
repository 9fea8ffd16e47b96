// Stand-in for PermissionGen (kr.co.namee.permissiongen): asks for the permissions not yet granted;
// when all are granted (at once, or in onRequestPermissionsResult) the activity's
// @PermissionSuccess method for the request code runs, else its @PermissionFail method.
package kr.co.namee.permissiongen;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionGen {
	private final Activity activity;
	private int requestCode;
	private String[] permissions;

	private PermissionGen(Activity activity) {
		this.activity = activity;
	}

	public static PermissionGen with(Activity activity) {
		return new PermissionGen(activity);
	}

	public PermissionGen addRequestCode(int requestCode) {
		this.requestCode = requestCode;
		return this;
	}

	public PermissionGen permissions(String... permissions) {
		this.permissions = permissions;
		return this;
	}

	public void request() {
		needPermission(activity, requestCode, permissions);
	}

	public static void needPermission(Activity activity, int requestCode, String[] permissions) {
		List<String> denied = new ArrayList<String>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				denied.add(permission);
			}
		}
		if (denied.isEmpty()) {
			invoke(activity, PermissionSuccess.class, requestCode);
		} else {
			ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), requestCode);
		}
	}

	public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
			int[] grantResults) {
		boolean granted = true;
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				granted = false;
			}
		}
		invoke(activity, granted ? PermissionSuccess.class : PermissionFail.class, requestCode);
	}

	// runs the object's method that carries the annotation with this request code
	private static void invoke(Object obj, Class<? extends Annotation> annotation, int requestCode) {
		for (Method method : obj.getClass().getDeclaredMethods()) {
			Annotation a = method.getAnnotation(annotation);
			int code = a instanceof PermissionSuccess ? ((PermissionSuccess) a).requestCode()
					: a instanceof PermissionFail ? ((PermissionFail) a).requestCode() : -1;
			if (a != null && code == requestCode) {
				try {
					method.setAccessible(true);
					method.invoke(obj);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				return;
			}
		}
	}
}
