/*
 * A DialogFragment whose content and buttons come from a nested Builder, which collects texts, an
 * optional custom view, listeners and cancel flags; build() hands the builder itself to a new
 * dialog. onCreateDialog makes a titleless dialog with a transparent background and routes dismiss
 * events to this fragment. onCreateView inflates a shared layout, caches its views in public
 * fields, and fills them from the builder. Button taps go through onClick to the
 * ButtonClickListeners, and each dismissal reaches the builder's DismissListener through
 * onDismiss. Subclasses hook in through onContentViewCreated and the two style methods.
 */
package app.device.setting.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenranor.blehunter.honest.R;

public class BaseDialog extends BaseDialogFragment implements View.OnClickListener, DialogInterface.OnDismissListener {
    /**
     * These view fields are null until onCreateView has run.
     */
    public TextView titleView;
    public TextView messageView;
    public TextView tipsView;
    public Button positiveButton;
    public Button negativeButton;
    /**
     * Read by onCreateDialog, onCreateView and onClick. It is null when the fragment was created
     * without setBuilder, and onCreateView then returns the bare layout.
     */
    public Builder builder;

    public void setPositiveButtonBackground(int res) {
        // Any exception, such as a null button before the view exists, is printed and swallowed.
        try {
            positiveButton.setBackgroundResource(res);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMessageResource(int res) {
        try {
            // getString throws when the fragment is not attached; that case and a null messageView
            // are both caught here.
            messageView.setText(getString(res));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // With no dialog, showsDialog is turned off before the super call, so the base class
        // handles the fragment as a plain one.
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Called from onCreateView after the builder's custom view has been placed in the content
     * frame. It is empty here; InputDialog overrides it.
     */
    public void onContentViewCreated(View content) {

    }

    /**
     * The dialog is dismissed, and the dismiss listener notified once through onDismiss, before the
     * button listener runs. A click from any other id only dismisses.
     */
    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
        switch (v.getId()) {
            case R.id.btn_positive:
                // builder is used without a null check. That holds because onCreateView only
                // registers this listener when builder is non-null.
                if (builder.positiveListener != null) {
                    builder.positiveListener.onButtonClick(BaseDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
                break;
            case R.id.btn_negative:
                if (builder.negativeListener != null) {
                    builder.negativeListener.onButtonClick(BaseDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
                break;
        }
    }

    public void showDialog(FragmentActivity activity) {
        showDialog(activity, "baseDialog");
    }

    /**
     * The commit allows state loss, so this also works after onSaveInstanceState. A null or
     * finishing activity makes it return without showing. TAG is the fragment tag used for lookup.
     */
    public void showDialog(FragmentActivity activity, String TAG) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(this, TAG);
        ft.commitAllowingStateLoss();
    }

    /**
     * Affects only the positive button and does nothing before the view exists.
     */
    public void setButtonEnabled(boolean enabled) {
        if (positiveButton != null) {
            positiveButton.setEnabled(enabled);
        }
    }

    /**
     * Replaces only the positive button's text and does nothing before the view exists.
     */
    public void setButtonText(String text) {
        if (positiveButton != null) {
            positiveButton.setText(text);
        }
    }

    // helper functions to ease theming
    public void stylePositiveButton(Button button) {

    }

    /**
     * Called from onCreateView only when the negative button has text; subclasses override it to
     * restyle that button.
     */
    public void styleNegativeButton(Button button) {

    }

    /**
     * Throws IllegalStateException when the fragment has no activity.
     */
    public int getColor(@ColorRes int colorResId) {
        Context context = getActivity();
        if (context == null) {
            throw new IllegalStateException("Context is null.");
        }
        return ContextCompat.getColor(context, colorResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requested here because a window feature has to be set before the dialog receives its
        // content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Without a builder, the platform default for cancelling on an outside touch stays in
        // place.
        if (builder != null) {
            dialog.setCanceledOnTouchOutside(builder.cancelableOnTouchOutside);
        }
        // remove background or frame around dialog
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // remove background or frame around dialog
            dialogWindow.setBackgroundDrawable(new ColorDrawable(getColor(android.R.color.transparent)));
        }
        dialog.setOnDismissListener(this);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are cached before the builder check, so the public fields are set even when
        // there is no builder.
        View root = inflater.inflate(R.layout.dialog_common, container, false);

        titleView = root.findViewById(R.id.tv_title);
        messageView = root.findViewById(R.id.tv_message);
        tipsView = root.findViewById(R.id.tv_tips);
        FrameLayout fl_dialog_content = root.findViewById(R.id.fl_dialog_content);
        positiveButton = root.findViewById(R.id.btn_positive);
        negativeButton = root.findViewById(R.id.btn_negative);

        if (builder == null) {
            return root;
        }

        // A null or empty title hides the title row.
        if (TextUtils.isEmpty(builder.title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(builder.title);
        }

        // A custom view replaces whatever the frame holds, and the message and tips are then not
        // shown at all.
        if (builder.customView != null) {
            fl_dialog_content.removeAllViews();
            // A view can have only one parent, and addView throws if it already has one. The view
            // is therefore detached first, for example when a Builder is reused for a second view
            // creation.
            ViewParent parent = builder.customView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(builder.customView);
            }
            fl_dialog_content.addView(builder.customView);
            onContentViewCreated(builder.customView);
        } else {
            // The message takes priority: tips appear only when the message is empty. With
            // linkMovementEnabled, links in the shown text become tappable.
            if (!TextUtils.isEmpty(builder.message)) {
                messageView.setText(builder.message);
                if (builder.linkMovementEnabled) {
                    messageView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            } else if (!TextUtils.isEmpty(builder.tips)) {
                tipsView.setText(builder.tips);
                if (builder.linkMovementEnabled) {
                    tipsView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        }

        // A button with empty text is hidden and gets no listener, so a button is only live when
        // it has text.
        if (TextUtils.isEmpty(builder.positiveText)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setText(builder.positiveText);
            positiveButton.setOnClickListener(this);
            stylePositiveButton(positiveButton);
        }
        if (TextUtils.isEmpty(builder.negativeText)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setText(builder.negativeText);
            negativeButton.setOnClickListener(this);
            styleNegativeButton(negativeButton);
        }

        // This covers cancelling with back; cancelling on an outside touch was set separately in
        // onCreateDialog.
        setCancelable(builder.cancelable);
        return root;
    }

    @Override
    public void onDestroyView() {
        // For a retained instance, the dismiss message is cleared, so tearing down the view does
        // not report a dismissal through the old dialog.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is optional and receives this fragment.
        if (builder != null && builder.dismissListener != null) {
            builder.dismissListener.onDialogDismissed(BaseDialog.this);
        }
    }

    public void setBuilder(Builder builder) {
        this.builder = builder;
    }

    /**
     * Mutable holder of settings whose setters return this for chaining. The int overloads resolve
     * strings through context at once, so context must be non-null for them. By default the dialog
     * can be cancelled with back and by an outside touch, and links are not tappable.
     */
    public static class Builder {
        public Context context;
        public String title;
        public CharSequence message;
        public CharSequence tips;
        public String positiveText;
        public View customView;
        public String negativeText;
        public ButtonClickListener positiveListener;
        public ButtonClickListener negativeListener;
        public DismissListener dismissListener;
        public boolean cancelable = true;
        public boolean cancelableOnTouchOutside = true;
        public boolean linkMovementEnabled = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessageRes(int res) {
            return setMessage(context.getString(res));
        }

        public Builder setTitleRes(int res) {
            return setTitle(context.getString(res));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setTips(CharSequence tips) {
            this.tips = tips;
            return this;
        }

        public Builder setLinkMovementEnabled(boolean linkMovementEnabled) {
            this.linkMovementEnabled = linkMovementEnabled;
            return this;
        }

        public Builder setPositiveButton(int res, ButtonClickListener listener) {
            return setPositiveButton(context.getString(res), listener);
        }

        public Builder setNegativeButton(int res, ButtonClickListener listener) {
            return setNegativeButton(context.getString(res), listener);
        }

        public Builder setNegativeButton(String text, ButtonClickListener listener) {
            negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, ButtonClickListener listener) {
            positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setDismissListener(DismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Inflates at once with no parent, so layout params on the layout's root are not applied.
         * onCreateView later moves this view into the dialog's content frame.
         */
        public Builder setCustomView(@LayoutRes int resId) {
            customView = LayoutInflater.from(context).inflate(resId, null);
            return this;
        }

        /**
         * The dialog keeps this builder itself rather than a copy, so setter calls made before its
         * view is created still take effect.
         */
        public BaseDialog build() {
            BaseDialog dialog = new BaseDialog();
            dialog.setBuilder(this);
            return dialog;
        }
    }
}
