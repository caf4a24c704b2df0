/*
 * Decodes raw resource streams straight into bitmaps.
 */
package resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ResourceReader {

	/**
	 * Decodes a drawable resource at two bytes a pixel, to keep large backgrounds from running the
	 * app out of memory.
	 */
	public static Bitmap readBitmapForOutMemery(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 drops alpha and halves the memory of ARGB_8888; for example, 1080 by 1920 takes
		// about 4 MB instead of about 8 MB.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeStream(context.getResources().openRawResource(resId), null, opt);
	}
}
