/*
 * Gets a photo from either the camera or the gallery and reports the path of one temp image file
 * in the app's external cache. A camera capture writes straight into that file through a content
 * or file URI, chosen by API level. A gallery pick is copied into the file in onActivityResult.
 * Request codes 17 and 18 link each start to its result, and a success becomes pick_photo_camera
 * or pick_photo_gallery for the result listener, with the path in a bundle. Cancel, a failed
 * camera setup and every result close the sheet.
 */
package app.device.setting.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.zenranor.blehunter.honest.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.log.AppLogger;

/**
 * 选择系统相册还是相机拍照弹窗
 */
public class PickPhotoDialog extends BottomSheetDialog implements View.OnClickListener {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_content_pick_photo, null);
        view.findViewById(R.id.tv_camera).setOnClickListener(this);
        view.findViewById(R.id.tv_gallery).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        return  view;
    }
    public static PickPhotoDialog newInstance() {
        return new PickPhotoDialog();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_camera:
                FragmentActivity activity = getActivity();
                if(activity == null){
                    dismissDialog();
                    return;
                }
                Uri imageUri = null;
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // An empty path, returned when there is no external cache dir, leaves imageUri
                // null, and the sheet then closes.
                String tempImagePath = getTempImagePath(activity);
                if(!TextUtils.isEmpty(tempImagePath)){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            imageUri = FileProvider.getUriForFile(activity, getString(R.string.fileprovider_authority), new File(tempImagePath));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        imageUri = Uri.fromFile(new File(tempImagePath));
                    }
                }
                if(imageUri == null) {
                    dismissDialog();
                    return;
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // Checks that a camera app exists before starting it, so with none the sheet
                // closes instead of waiting for a result that cannot arrive.
                if(getActivity().getPackageManager().queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY).size()>0){
                    startActivityForResultSafely(intent,17);
                }else{
                    dismissDialog();
                }
                break;
            case R.id.tv_gallery:
                Intent galleryIntent = new Intent(Intent.ACTION_PICK);
                galleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResultSafely(galleryIntent, 18);
                break;
            case R.id.tv_cancel:
                dismissDialog();
                break;
        }
    }
    /**
     * A missing handler is only printed, and the sheet stays open.
     */
    public final void startActivityForResultSafely(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public final String getTempImagePath(Context context) {
        if (context == null) throw new IllegalArgumentException("context is null.");
        File cacheDir = context.getExternalCacheDir();
        // The file name is always the same, so each new photo overwrites the last one. The method
        // returns an empty string, not null, when external storage is unavailable.
        return null != cacheDir ? cacheDir.getPath() + File.separator + "temp_image.png" : "";
    }

    public final void dismissDialog(){
        dismissAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result from either source closes the sheet without notifying the
        // listener.
        if (resultCode != Activity.RESULT_OK) {
            dismissAllowingStateLoss();
            return;
        }
        String action = "";
        switch (requestCode) {
            case 17:
                // The camera already wrote into the temp file through EXTRA_OUTPUT, so nothing
                // needs copying.
                action = "pick_photo_camera";
                break;
            case 18:
                final Context context = getActivity();
                if (!saveGalleryImage(context, data)) {
                    AppLogger.error("take picture from gallery error");
                    // Reports nothing, so an earlier photo left in the temp file can't pass for
                    // the chosen one.
                    break;
                }
                action = "pick_photo_gallery";
                break;
        }
        if(!TextUtils.isEmpty(action) && resultListener != null){
            Bundle bundle = new Bundle();
            String tempImage = getTempImagePath(getActivity());
            // The path is added only if the file exists, so the listener can receive a bundle
            // without pick_photo_path.
            if(!TextUtils.isEmpty(tempImage) && new File(tempImage).exists()){
                bundle.putString("pick_photo_path", tempImage);
            }
            resultListener.onResult(action, bundle);

        }
        dismissDialog();
    }

    public final boolean saveGalleryImage(Context context, Intent data) {
        // Any failure, including null data, is logged and returns false instead of propagating;
        // both streams are closed either way.
        try (final InputStream inputStream = context.getContentResolver().openInputStream(data.getData());
             final OutputStream outputStream = new FileOutputStream(getTempImagePath(context))) {
            copyStream(inputStream, outputStream);
            return true;
        } catch (IOException e) {
            AppLogger.error(e, "when take picture from gallery");
            return false;
        }catch (Exception e) {
            AppLogger.error(e, "when take picture from gallery");
            return false;
        }
    }

    public final void copyStream(InputStream is, OutputStream os) throws IOException {
        // Copies in 8 KB chunks until read returns -1. It never closes either stream; the
        // try-with-resources in saveGalleryImage closes both.
        byte[] buf = new byte[8192];
        int read;
        while ((read = is.read(buf, 0, 8192)) != -1) os.write(buf, 0, read);
    }
}
