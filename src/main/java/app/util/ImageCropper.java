/*
 * Starts a square crop of an image file with the Crop library, then reads back where the cropped
 * PNG was written. cropImage must run first, and getCroppedPath takes the Intent that the crop
 * activity returns in the activity's result callback.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.UUID;
import timber.log.Timber;

public class ImageCropper {
    /**
     * 开始裁剪
     */
    public static void cropImage(Activity activity, String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        File temp = new File(imagePath);
        if (!temp.exists()) {
            Timber.e("beginCropImage fail, temp file no exist");
            return;
        }
        Uri filePathUri = Uri.fromFile(temp);
        // A random UUID without hyphens (32 hex characters) names the output in the external cache
        // directory, so each crop gets its own file.
        String fileName = UUID.randomUUID().toString().replace("-", "");
        String cachePath = LogFileUtil.getCacheDirPath(activity);
        String cropedPath = cachePath + fileName + ".png";
        File cropFile = new File(cropedPath);
        Uri cropfileUri = Uri.fromFile(cropFile);

        Crop cropper = Crop.of(filePathUri, cropfileUri);
        cropper.withMaxSize(900, 900);
        cropper.asSquare();
        cropper.start(activity);
    }

    public static String getCroppedPath(Intent data) {
        Uri resultUri = Crop.getOutput(data);
        return resultUri.getPath();
    }
}
