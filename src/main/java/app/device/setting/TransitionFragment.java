/*
 * Base fragment with launch helpers. They add a scene-transition animation built from
 * currentActivity when SystemInfo.supportsSceneTransition() is true and an activity is given;
 * otherwise they start the activity plainly.
 */
package app.device.setting;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import androidx.lifecycle.ViewModelProvider;

import app.util.SystemInfo;
import app.viewmodel.NutListViewModel;

/**
 * 共享动画通用的基类1
 */

public class TransitionFragment extends Fragment {
    protected void startActivityWithTransition(Activity currentActivity, Intent intent) {
        if (SystemInfo.supportsSceneTransition() && currentActivity != null) {
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation
                    (currentActivity).toBundle());
        } else {
            startActivity(intent);
        }
    }

    /**
     * The view model is scoped to this fragment: repeated calls during its life return the same
     * NutListViewModel, while another fragment gets its own instance.
     */
    protected NutListViewModel getViewModel() {
        return new ViewModelProvider(this).get(NutListViewModel.class);
    }

    protected void startActivityForResultWithTransition(Activity currentActivity, Intent intent,
            int requestCode) {
        if (SystemInfo.supportsSceneTransition() && currentActivity != null) {
            startActivityForResult(intent, requestCode, ActivityOptions.makeSceneTransitionAnimation
                    (currentActivity).toBundle());
        } else {
            startActivityForResult(intent, requestCode);
        }
    }
}
