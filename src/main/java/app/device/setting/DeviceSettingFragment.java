/*
 * Builds the device settings screen from the Nut held by the hosting NutSettingActivity and hands
 * every user action back to that activity. onCreateView inflates the layout, and bindSettingsViews
 * fills it once from the nut's current state. onClick routes each tapped row id to one activity
 * method. onCheckedChanged sends the new alert mode to the activity and updates the same rows and
 * tip that bindSettingsViews set, so the two must apply the same visibility and text rules. The
 * host is cast to NutSettingActivity throughout.
 */
package app.device.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenranor.blehunter.db.entity.Nut;
import com.zenranor.blehunter.db.entity.ShareUserInfo;
import com.zenranor.blehunter.honest.R;
import com.zenranor.blehunter.ui.NutSettingActivity;

import java.util.List;

public class DeviceSettingFragment extends TransitionFragment implements View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {

  public static final String TAG = DeviceSettingFragment.class.getSimpleName();

  /**
   * These three views are kept as fields because onCheckedChanged changes them after binding; they
   * stay null if bindSettingsViews returns early.
   */
  private TextView modeDescText;
  private RelativeLayout phoneAlertLayout;
  private RelativeLayout deviceAlertLayout;

  public static DeviceSettingFragment newInstance() {
    return new DeviceSettingFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
      savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_device_setting_owner, container, false);

    bindSettingsViews(rootView);
    return rootView;
  }

  /**
   * Binds nothing when there is no activity or nut, so the fields stay null and no listeners are
   * attached; onCheckedChanged null-checks the fields for this reason.
   */
  private void bindSettingsViews(View rootView) {
    NutSettingActivity activity = (NutSettingActivity) getActivity();
    if (rootView == null || activity == null) {
      return;
    }

    Nut nut = activity.nut;
    if (nut == null) {
      return;
    }

    // 提醒模式
    boolean isNormalMode = nut.isModeNormal();
    CheckBox cbMode = rootView.findViewById(R.id.cb_device_alert_mode);
    // The stored mode is set before the listener is attached, so this initial setChecked does not
    // reach onCheckedChanged and does not call setAlertMode.
    cbMode.setChecked(isNormalMode);
    cbMode.setOnCheckedChangeListener(this);

    phoneAlertLayout = rootView.findViewById(R.id.rl_setting_phone_alert);
    // Both alert rows are shown only in normal mode; onCheckedChanged applies the same rule when
    // the box is toggled.
    phoneAlertLayout.setVisibility(isNormalMode ? View.VISIBLE : View.GONE);
    rootView.findViewById(R.id.tv_phone_alert).setOnClickListener(this);
    TextView tvPhoneAlertOpen = rootView.findViewById(R.id.tv_phone_alert_open);
    tvPhoneAlertOpen.setText(nut.isDisconnectRemind() ? getString(R.string.on) :
      getString(R.string.off));

    deviceAlertLayout = rootView.findViewById(R.id.rl_setting_device_alert);
    deviceAlertLayout.setVisibility(isNormalMode ? View.VISIBLE : View.GONE);
    rootView.findViewById(R.id.tv_setting_device_alert).setOnClickListener(this);
    TextView tvDevice = rootView.findViewById(R.id.tv_device_alert_open);
    // Only twoWayAntiLost equal to 0x01 shows the on text; any other value shows off.
    tvDevice.setText(nut.twoWayAntiLost == 0x01? getString(R.string.on) :
      getString(R.string.off));

    modeDescText = rootView.findViewById(R.id.tv_mode_desc);
    modeDescText.setText(isNormalMode ? R.string.settings_tracker_mode_tips : R.string
        .settings_find_mode_tips);

    // 临时静音
    rootView.findViewById(R.id.tv_temp_silent).setOnClickListener(this);
    TextView tempSilentTimeView = rootView.findViewById(R.id.tv_temp_silent_time);
    // The countdown text is written once here; the activity's countdown is started only when the
    // nut is already silent.
    tempSilentTimeView.setText(nut.getSilentCountdown());
    if (nut.isSilent()) {
      activity.startSilentCountdown();
    }
    // 共享管理
    rootView.findViewById(R.id.tv_share_manage).setOnClickListener(this);
    List<ShareUserInfo> articleShares = nut.articleShares;
    if (articleShares != null) {
      int amount = articleShares.size();
      TextView tvShareCount = rootView.findViewById(R.id.tv_share_manage_count);
      // The count appears only when there is at least one share, e.g. 3 entries give "3" and an
      // empty list gives ""; a null list leaves the label as inflated.
      tvShareCount.setText(amount > 0 ? amount + "" : "");
    }

    // 问题与反馈
    rootView.findViewById(R.id.tv_qa).setOnClickListener(this);
    // 关于产品
    rootView.findViewById(R.id.tv_about_nut).setOnClickListener(this);

    //如果设备是连接状态，显示检查固件升级按钮
    if (nut.isOnline()) {
      // Only an online nut gets a clickable firmware row, with its new-firmware badge following
      // hasNewFirmware; for an offline nut the whole row is hidden.
      rootView.findViewById(R.id.rl_dfu).setOnClickListener(this);
      rootView.findViewById(R.id.tv_dfu_new).setVisibility(nut.hasNewFirmware() ? View.VISIBLE :
          View.GONE);
    } else {
      rootView.findViewById(R.id.rl_dfu).setVisibility(View.GONE);
    }
  }

  @Override
  public void onClick(View v) {
    NutSettingActivity nutSettingActivity = (NutSettingActivity) getActivity();
    if (nutSettingActivity == null) {
      return;
    }
    // Each id maps to one activity method; any other id is ignored.
    switch (v.getId()) {
      case R.id.tv_phone_alert: // 手机断开提醒
        nutSettingActivity.openPhoneAlertSetting();
        break;
      case R.id.tv_setting_device_alert: // 防丢器双向防丢
        nutSettingActivity.openDeviceAlertSetting();
        break;
      case R.id.tv_temp_silent: // 临时静音
        Nut nut = nutSettingActivity.nut;
        if (nut != null) {
          // The row toggles silence: a silent nut has it cancelled, any other nut has it started.
          // This handler does not update the countdown label.
          if (nut.isSilent()) {
            nutSettingActivity.cancelTempSilent();
          } else {
            nutSettingActivity.startTempSilent();
          }
        }
        break;
      case R.id.tv_share_manage: // 共享管理
        nutSettingActivity.openShareManage();
        break;
      case R.id.tv_qa:  // 问题与反馈
        nutSettingActivity.openQa();
        break;
      case R.id.tv_about_nut: // 关于产品
        nutSettingActivity.openAboutNut();
        break;
      case R.id.rl_dfu: // 升级固件
        nutSettingActivity.openDfuSetting();
        break;
    }
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // The mode is sent to the activity only while attached, but the rows and tip text always
    // follow isChecked, using the same rules as bindSettingsViews.
    if (buttonView.getId() == R.id.cb_device_alert_mode) {
      NutSettingActivity nutSettingActivity = (NutSettingActivity) getActivity();
      if (nutSettingActivity != null) {
        nutSettingActivity.setAlertMode(isChecked);
      }
      if (phoneAlertLayout != null) {
        phoneAlertLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
      }
      if (deviceAlertLayout != null) {
        deviceAlertLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
      }
      if (modeDescText != null) {
        modeDescText.setText(isChecked ? R.string.settings_tracker_mode_tips : R.string
            .settings_find_mode_tips);
      }
    }
  }
}
