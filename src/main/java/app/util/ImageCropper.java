package app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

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
        String fileName = UUID.randomUUID().toString().replace("-", "");
        String cachePath = LogFileUtil.getCacheDirPath(activity);
        String cropedPath = cachePath + fileName + ".png";
        File cropFile = new File(cropedPath);
        Uri cropfileUri = Uri.fromFile(cropFile);

        f.k.a.a.a_2 cropper = f.k.a.a.a_2.a(filePathUri, cropfileUri);
        cropper.a(900, 900);
        cropper.a();
        cropper.a(activity);
    }

    public static String getCroppedPath(Intent data) {
        Uri resultUri = f.k.a.a.a_2.a(data);
        return resultUri.getPath();
    }
}
