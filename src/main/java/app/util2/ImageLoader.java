/*
 * Static Glide shortcuts that load an image URL into an ImageView, either plain or with rounded
 * corners.
 */
package app.util2;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public final class ImageLoader {
    private ImageLoader() {
    }

    public static void load(Context context, String url, ImageView imageView) {
        // Glide ties the request to the lifecycle of the given context.
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadRounded(Context context, String url, int radiusPx, ImageView imageView) {
        // radiusPx is a pixel radius, as RoundedCorners takes it.
        Glide.with(context).load(url).transform(new RoundedCorners(radiusPx)).into(imageView);
    }
}
