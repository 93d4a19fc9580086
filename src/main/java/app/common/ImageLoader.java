package app.common;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zenranor.blehunter.db.entity.Nut;
import com.zenranor.blehunter.honest.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import app.util.BytesUtils;

/**
 * @Description 加载图片库
 */

public class ImageLoader {

    public static void loadImage(ImageView imageView, String path, int defaultResId) {
        // With a zero default resource nothing happens, not even a placeholder.
        if (imageView == null || defaultResId == 0) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            imageView.setImageResource(defaultResId);
            return;
        }
        String uri = path;
        if (!path.contains("http")) {
            uri = "file://" + uri;
        }
        // The default drawable serves as the placeholder while loading and as the image if loading
        // fails.
        Picasso.with(imageView.getContext()).load(uri).placeholder(defaultResId).error(defaultResId).into(imageView);
    }

    public static void loadImageResized(ImageView imageView, String path, int defaultResId, int sizeDp) {
        if (imageView == null || defaultResId == 0) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            imageView.setImageResource(defaultResId);
            return;
        }
        String uri = path;
        if (!path.contains("http")) {
            uri = "file://" + uri;
        }
        // One pixel value is used for both width and height, and centerCrop fills that square by
        // trimming whichever side overflows.
        int sizePx = BytesUtils.dpToPx(imageView.getContext(), sizeDp);
        Picasso.with(imageView.getContext()).load(uri).placeholder(defaultResId).error(defaultResId).resize(sizePx, sizePx).centerCrop().into(imageView);
    }

    /**
     * 加载用户头像
     */
    public static void loadPortrait(ImageView imageView, String portrait) {
        loadImageResized(imageView, portrait, R.drawable.img_default_portrait, 80);
    }

    /**
     * 加载ImageView头像
     */
    public static void loadAvatar(ImageView avatarView, Nut nut) {
        if (avatarView == null || nut == null) {
            return;
        }
        //先显示默认图片
        avatarView.setImageResource(R.drawable.img_default_avatar);
        //头像地址不为空时加载头像
        if (!TextUtils.isEmpty(nut.avatar)) {
            // The default is set first, so the view never shows an earlier image while the load is
            // pending; an empty avatar stops with that default.
            loadImageResized(avatarView, nut.avatar, R.drawable.img_default_avatar, 125);
        }
    }

    /**
     * Delivers the result to a Target instead of a view, without resizing; a null context, target
     * or nut skips loading entirely.
     */
    public static void loadAvatarInto(Context context, Nut nut, Target target) {
        if (context == null || target == null || nut == null)
            return;

        //没有头像地址时加载默认头像
        if (TextUtils.isEmpty(nut.avatar)) {
            Picasso.with(context).load(R.drawable.img_default_avatar).into(target);
        } else {
            // Same rule as loadImage: addresses containing "http" are used directly, and anything
            // else is loaded as a local file.
            Picasso.with(context).load(nut.avatar.contains("http") ? nut.avatar : "file://" + nut.avatar).into(target);
        }
    }
}
