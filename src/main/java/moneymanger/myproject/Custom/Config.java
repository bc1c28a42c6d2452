/*
 * Static helpers that give the web service base address and load images into Fresco
 * SimpleDraweeViews. CheckVersion builds its request URL from serverUrl, and the tests point it
 * elsewhere by setting the backend.url system property.
 */
package moneymanger.myproject.Custom;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

public class Config {

    /** The web service's base address, from the setting backend.url. */
    public static String serverUrl() {
        // The property is read on every call, so a System.setProperty made later applies to the
        // next request. The value must end with a slash because callers append the method name
        // directly, as in serverUrl() + "CheckVersion".
        return System.getProperty("backend.url", "https://www.backend.example/MobileApp/mobileapp.asmx/");
    }

    public static void loadImageWithCache(Context context, boolean circle, SimpleDraweeView view, String url,
                                          Drawable placeholder, ScalingUtils.ScaleType scaleType) {
        // Replaces the view's whole hierarchy on each call. The placeholder and the loaded image
        // share one scale type, and circle false passes null rounding params.
        view.setHierarchy(new GenericDraweeHierarchyBuilder(context.getResources())
                .setPlaceholderImage(placeholder, scaleType)
                .setActualImageScaleType(scaleType)
                .setRoundingParams(circle ? RoundingParams.asCircle() : null)
                .build());
        view.setController(Fresco.newDraweeControllerBuilder().setUri(url).setOldController(view.getController()).build());
    }

    /**
     * Unlike loadImageWithCache, this keeps the view's existing hierarchy and takes a prebuilt
     * ImageRequest instead of a URL string.
     */
    public static void setLocalImage(ImageRequest request, SimpleDraweeView view) {
        view.setController(Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(view.getController()).build());
    }
}
