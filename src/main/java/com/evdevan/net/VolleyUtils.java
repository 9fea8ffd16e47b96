package com.evdevan.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.evdevan.utils.LogUtil;
import com.evdevan.utils.PostJsonRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * Volley 请求：POST 表单取 JSON，加载网络图片。整个进程共用一个请求队列。
 */
public class VolleyUtils {

	private static final String TAG = "VolleyUtils";
	private static RequestQueue mQueue;
	private static ImageLoader mImageLoader;

	public interface VolleyListener {
		void onResponse(JSONObject response);

		void onErrorResponse(VolleyError error);
	}

	private static synchronized RequestQueue getQueue(Context context) {
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return mQueue;
	}

	/**
	 * POST 表单(UTF-8)，params 为 null 时不带请求体；结果在主线程回调。请求以 context 为 tag。
	 */
	public static void doPostString(final Context context, final String url, Map<String, String> params,
			final VolleyListener listener) {
		PostJsonRequest request = new PostJsonRequest(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				listener.onResponse(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.loge(TAG, url + " : " + VolleyErrorHelper.getMessage(error, context));
				listener.onErrorResponse(error);
			}
		}, params);
		request.setTag(context);
		getQueue(context).add(request);
	}

	/**
	 * 把网络图片显示到 imageView 上(内存缓存)。
	 */
	public static void loadImage(Context context, String url, ImageView imageView) {
		if (mImageLoader == null) {
			mImageLoader = new ImageLoader(getQueue(context), new ImageLoader.ImageCache() {
				private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(
						(int) (Runtime.getRuntime().maxMemory() / 8)) {
					@Override
					protected int sizeOf(String key, Bitmap value) {
						return value.getByteCount();
					}
				};

				@Override
				public Bitmap getBitmap(String key) {
					return mCache.get(key);
				}

				@Override
				public void putBitmap(String key, Bitmap bitmap) {
					mCache.put(key, bitmap);
				}
			});
		}
		mImageLoader.get(url, ImageLoader.getImageListener(imageView, 0, 0));
	}
}
