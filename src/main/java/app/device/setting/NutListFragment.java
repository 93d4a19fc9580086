/*
 * Shows the user's nuts on the home screen and polls each one while the screen is resumed.
 * observeNuts mirrors the NutListViewModel list into the nuts field, and the adapter reads that
 * same list. refreshRunnable sends one delayed command per device, spaced PING_INTERVAL apart,
 * then reposts itself after the whole round; onPause removes it. Replies arrive through
 * updateNutState, which marks the nut status 1, redraws its row and may offer firmware updates.
 * Row taps open settings, or for status 7 start a firmware confirm or download flow whose dialog
 * buttons return through onButtonClick, which uses selectedIndex.
 */
package app.device.setting;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AnalyticsUtils;
import app.common.ImageLoader;
import ble.tracker.CommandFactory;
import app.data.DeviceRepository;
import app.ui.picker.multitype.BaseListAdapter;
import app.ui.picker.multitype.delegate.CommonViewHolder;
import app.ui.recycler.wrap.HeaderFooterAdapter;
import app.device.setting.dialog.ButtonClickListener;
import app.device.setting.dialog.MessageDialog;
import ui.widget.RecyclerClickListener;
import app.firmware.FirmwareUpdater;
import f.i.a.geocode.AddressCache;
import f.i.a.geocode.GeoAddress;
import f.i.a.geocode.ReverseGeocoder;
import app.common.model.DeviceConfig;
import app.common.model.FirmwareInfo;
import app.common.model.UserManager;
import app.util.SettingsStore;
import app.util.TimeFormatter;
import app.viewmodel.NutListViewModel;

import com.zenranor.blehunter.NutTrackerApplication;
import com.zenranor.blehunter.db.entity.Nut;
import com.zenranor.blehunter.db.entity.PositionRecord;
import com.zenranor.blehunter.db.entity.ShareUserInfo;
import com.zenranor.blehunter.dfu.DfuActivity;
import com.zenranor.blehunter.honest.R;
import com.zenranor.blehunter.ui.BindEmailActivity;
import com.zenranor.blehunter.ui.MainActivity;
import com.zenranor.blehunter.ui.NutSettingActivity;
import com.zenranor.blehunter.ui.ScanDeviceActivity;
import com.zenranor.blehunter.ui.widget.TrickCircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NutListFragment extends TransitionFragment implements ButtonClickListener {

  public static final String TAG = NutListFragment.class.getSimpleName();

  /**
   * Gap between two pings: 3500 ms.
   */
  private static final int PING_INTERVAL = 1000 * 3 + 500;

  /**
   * This instance is handed to BaseListAdapter and to the scan screen, so it is cleared and
   * refilled in place and never reassigned.
   */
  private ArrayList<Nut> nuts = new ArrayList<>();
  private View rootView;
  private View addNutView;
  private RecyclerView recyclerView;
  private HeaderFooterAdapter<Nut> adapter;
  /**
   * Position of the last tapped row, or -1 before any tap; onButtonClick reads it to find the nut
   * a dialog belongs to.
   */
  private int selectedIndex = -1;
  private Handler handler = new Handler();
  /**
   * Each round lasts one interval per nut, so rounds don't overlap. With 4 nuts, pings go out at
   * 0, 3500, 7000 and 10500 ms and the next round starts at 14000 ms. With no nuts, it still
   * reposts after 3500 ms, so polling picks up once the list fills.
   */
  private Runnable refreshRunnable = new Runnable() {
    @Override
    public void run() {
      scheduleNutPings();

      int size = 1;
      if (nuts != null && nuts.size() > 0) {
        size = nuts.size();
      }
      handler.postDelayed(refreshRunnable, size * PING_INTERVAL);
    }
  };

  public static NutListFragment newInstance() {
    return new NutListFragment();
  }

  /**
   * Removes only the repeating runnable; per-device pings already posted by pingNutDelayed are
   * separate Runnables and are not removed here.
   */
  private void stopRefresh() {
    try {
      handler.removeCallbacks(refreshRunnable);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Forwards this fragment's start to MainActivity; it is skipped when detached.
   */
  private void notifyActivityStarted() {
    MainActivity activity = (MainActivity) getActivity();
    if (activity != null) {
      activity.notifyFragmentStarted();
    }
  }

  private void notifyActivityStopped() {
    MainActivity activity = (MainActivity) getActivity();
    if (activity != null) {
      activity.notifyFragmentStopped();
    }
  }

  /**
   * Runs only for users with a user name. Trusted Wi-Fi takes priority over silence time, and the
   * banner is shown only in those two cases; otherwise it is hidden.
   */
  public void updateHomeStatus() {
    if (!UserManager.getInstance().hasUserName()) {
      return;
    }
    TextView tvHomeStatus = rootView.findViewById(R.id.tv_home_status);
    int visible = View.GONE;
    int statusIcon = 0;
    String statusText = "";
    int bgColor = R.color.home_status_color1;
    int textColor = R.color.c2;
    if (UserManager.getInstance().isOnTrustedWifi(getContext())) {
      visible = View.VISIBLE;
      statusIcon = R.drawable.ic_warning_disturb_loaction;
      statusText = getString(R.string.home_subtitle_region_inner);
      bgColor = R.color.home_status_color2;
      textColor = R.color.c2;
    } else if (UserManager.getInstance().isInSilence()) {
      visible = View.VISIBLE;
      statusIcon = R.drawable.ic_warning_disturb_sleep;
      statusText = getString(R.string.home_subtitle_in_silence_time);
      bgColor = R.color.home_status_color2;
      textColor = R.color.c2;
    } else {
      textColor = R.color.c1;
      statusText = "";
      statusIcon = 0;
    }

    // Shown branch: the background, text colour and left icon come from the case chosen above, and
    // the text is replaced only when non-empty.
    if (visible == View.VISIBLE) {
      rootView.findViewById(R.id.fl_home_status).setVisibility(visible);
      rootView.findViewById(R.id.fl_home_status).setBackgroundColor(
        ContextCompat.getColor(getContext(), bgColor));

      // assign text
      if (!TextUtils.isEmpty(statusText)) {
        tvHomeStatus.setText(statusText);
      }
      tvHomeStatus.setTextColor(
        ContextCompat.getColor(getContext(), textColor));

      Drawable drawableLeft =
        ContextCompat.getDrawable(getContext(),
        statusIcon);
      // Bounds must be set by hand because setCompoundDrawables, unlike its WithIntrinsicBounds
      // variant, does not size the drawable.
      drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());

      tvHomeStatus.setCompoundDrawables(drawableLeft, null, null, null);
    } else {
      rootView.findViewById(R.id.fl_home_status).setVisibility(visible);
    }
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    // The host prepares the home screen, starts the tracker service and refreshes the list before
    // the observer is attached. The observer is tied to the view lifecycle, which exists by now
    // because onCreateView has already run.
    super.onActivityCreated(savedInstanceState);
    MainActivity activity = (MainActivity) getActivity();
    if (activity != null) {
      activity.prepareHome();
      activity.startTrackerService();
      activity.refreshNutList();
    }
    observeNuts(getViewModel());
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // 102 is the request code used when the settings screen is opened from a row tap; on return
    // all rows are redrawn, whatever the resultCode.
    if (requestCode == 102) {
      if (adapter != null) {
        adapter.notifyDataSetChanged();
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_nut_list, container, false);
    // 提示文案
    rootView.findViewById(R.id.fl_home_status).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        TextView tvHomeStatus = rootView.findViewById(R.id.tv_home_status);
        // The banner leads to email binding only when its text equals home_email_not_verify;
        // bind_type 102 goes with that intent.
        if (tvHomeStatus != null &&
          tvHomeStatus.getText().toString().equals(getString(R.string.home_email_not_verify))) {
          Intent intent = new Intent();
          intent.setClass(getContext(), BindEmailActivity.class);
          intent.putExtra("bind_type", 102);
          startActivity(intent);
        }
      }
    });

    addNutView = rootView.findViewById(R.id.rl_add_nut);
    recyclerView = rootView.findViewById(R.id.rv_list);
    LinearLayoutManager llm = new LinearLayoutManager(getContext());
    llm.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(llm);
    recyclerView.setItemAnimator(null);
    recyclerView.setHasFixedSize(true);
    // Row taps pass through TimedItemClickListener, so a second tap within 1000 ms of an accepted
    // one is dropped.
    recyclerView.addOnItemTouchListener(new RecyclerClickListener(getContext(),
      new TimedItemClickListener() {
        @Override
        protected void onTimedItemClick(View view, int position) {
          if (position >= 0 && position < nuts.size()) {
            // Set before either path so onButtonClick can find this nut when a firmware dialog
            // answers.
            selectedIndex = position;
            final Nut nut = nuts.get(position);
            // Any status other than 7 opens settings with request code 102. Status 7 starts the
            // firmware flow: if lastFirmware.extraInfo names a file that exists, a confirm dialog
            // is shown; otherwise the firmware is downloaded. Nothing happens if the device config
            // or its lastFirmware is missing.
            if (nut.nutStatus != 7) {
              Intent intentSettings = new Intent(getContext(), NutSettingActivity.class);
              intentSettings.putExtra("nut", nut);
              startActivityForResultWithTransition(getActivity(), intentSettings, 102);
            } else { // check dfu
              DeviceRepository repository = DeviceRepository.getInstance();
              final DeviceConfig deviceConfig = repository.findDevice(nut.deviceName);
              if (deviceConfig != null && deviceConfig.lastFirmware != null) {
                if (!TextUtils.isEmpty(deviceConfig.lastFirmware.extraInfo) &&
                  new File(deviceConfig.lastFirmware.extraInfo).exists()) {
                  FirmwareUpdater.showDfuConfirmDialog(getActivity(),
                    deviceConfig.lastFirmware.description,
                    NutListFragment.this);
                } else {
                  FirmwareUpdater.downloadFirmware(getActivity(), deviceConfig.type,
                    deviceConfig.lastFirmware, NutListFragment.this);
                }
              }
            }
          }

        }
      }));
    BaseListAdapter<Nut> baseAdapter =
      new BaseListAdapter<Nut>(getActivity(), R.layout.item_nut_list, this.nuts) {
        @Override
        public void convert(CommonViewHolder holder, Nut nut, int position) {
          TrickCircleImageView civ = holder.findView(R.id.civ_list_nut_avatar);
          ImageLoader.loadAvatar(civ, nut);
          civ.setTrickType(1);
          // The avatar ring's sweep angle comes from nut.getDistance().
          holder.setSweepAngle(R.id.civ_list_nut_avatar, nut.getDistance());
          holder.setText(R.id.tv_list_nut_name, nut.itemName);
          if (nut.connected) {
            // The mode, silence and share icons are shown only for a connected nut.
            holder.setVisible(R.id.iv_list_nut_alert_mode, nut.isModeNormal());
            holder.setVisible(R.id.iv_list_nut_temp_mute_mode, nut.isSilent());
            List<ShareUserInfo> articleShares = nut.articleShares;
            holder.setVisible(R.id.iv_list_nut_share_mode,
              (articleShares != null && !articleShares.isEmpty()));
          } else { // a reused row may still show another nut's icons
            holder.setVisible(R.id.iv_list_nut_alert_mode, false);
            holder.setVisible(R.id.iv_list_nut_temp_mute_mode, false);
            holder.setVisible(R.id.iv_list_nut_share_mode, false);
          }
          PositionRecord lastPositionRecord = nut.lastPositionRecord;
          if (lastPositionRecord != null) {
            long timestamp = lastPositionRecord.createTime;
            // A createTime of 0 is formatted as the current time.
            if (timestamp == 0) {
              timestamp = System.currentTimeMillis();
            }
            holder.setText(R.id.tv_list_nut_time, TimeFormatter.format(getActivity(), timestamp));
          } else {
            holder.setText(R.id.tv_list_nut_time, "");
          }

          // getNutStatusText may start an address lookup as a side effect while the row is drawn.
          holder.setText(R.id.tv_list_nut_status, getNutStatusText(nut));
          bindNutViewHolder(holder, nut);
        }
      };
    adapter = new HeaderFooterAdapter<>(baseAdapter);
    recyclerView.setAdapter(adapter);
    return rootView;
  }

  @Override
  public void onDetach() {
    // Emptied on detach; the next observer callback refills it.
    nuts.clear();
    super.onDetach();
  }

  @Override
  public void onPause() {
    // Polling stops before the page-end event so no new round is scheduled while paused.
    stopRefresh();
    super.onPause();

    AnalyticsUtils.onPageEnd("nut_list_fragment");
  }

  @Override
  public void onResume() {
    super.onResume();
    updateHomeStatus();
    // Polling starts on every resume and is stopped again in onPause.
    startPeriodicPings();
    // sync push token
    if (NutTrackerApplication.getInstance().isNeedSyncPushToken()) {
      NutTrackerApplication.getInstance().requestSyncPushToken();
    }
    AnalyticsUtils.onPageStart("nut_list_fragment");
  }

  @Override
  public void onStart() {
    super.onStart();
    notifyActivityStarted();
  }

  @Override
  public void onStop() {
    notifyActivityStopped();
    super.onStop();
  }

  /**
   * Passes the whole Nut as the "nut" extra.
   */
  private void openDfuActivity(Nut nut) {
    Intent intent = new Intent(getContext(), DfuActivity.class);
    intent.putExtra("nut", nut);
    startActivity(intent);
  }

  /**
   * Runs only while the show-DFU setting is on. Online, status-1 nuts with new firmware are
   * grouped by deviceName, and their quoted item names are joined with "、". For example, two nuts
   * named A and B that share a deviceName give "\"A\"、\"B\"". Once any group exists, the setting
   * is turned off, even if no config is found, and one dialog is shown for each device type that
   * has a lastFirmware.
   */
  private void promptFirmwareUpdates() {
    if (nuts.isEmpty() || !SettingsStore.isShowDfu(getContext())) {
      return;
    }

    SparseArray<StringBuilder> dfuSparseArray = new SparseArray<>();
    for (Nut nut : nuts) {
      if (nut.isOnline() && nut.hasNewFirmware()) {
        if (nut.nutStatus != 1) {
          continue;
        }
        if (dfuSparseArray.indexOfKey(nut.deviceName) >= 0) {
          StringBuilder names = dfuSparseArray.get(nut.deviceName);
          names.append("、").append("\"").append(nut.itemName).append("\"");
        } else {
          dfuSparseArray.put(nut.deviceName,
              new StringBuilder("\"").append(nut.itemName).append("\""));
        }
      }
    }
    if (dfuSparseArray.size() > 0) {
      SettingsStore.setShowDfu(getContext(), false);
      DeviceRepository repository = DeviceRepository.getInstance();
      int length = dfuSparseArray.size();
      for (int i = 0; i < length; i++) {
        int key = dfuSparseArray.keyAt(i);
        String desc = dfuSparseArray.get(key).toString();
        DeviceConfig deviceConfig = repository.findDevice(key);
        if (deviceConfig == null || deviceConfig.lastFirmware == null) {
          continue;
        }
        showDfuUpdateDialog(deviceConfig.lastFirmware, desc);
      }
    }
  }

  /**
   * Always returns a new list, empty when there are no nuts; its order matches nuts and sets the
   * ping order.
   */
  public List<String> getNutDeviceIds() {
    ArrayList<String> deviceIds = new ArrayList<>();
    if (nuts == null || nuts.isEmpty()) {
      return deviceIds;
    }

    for (Nut nut : nuts) {
      deviceIds.add(nut.deviceId);
    }
    return deviceIds;
  }

  public void openScanDevice() {
    Intent intent = new Intent(getContext(), ScanDeviceActivity.class);
    intent.putParcelableArrayListExtra("nuts", nuts);

    startActivityWithTransition(getActivity(), intent);
  }

  /**
   * Called only when the empty view is shown; the banner and the button both open device scanning.
   */
  private void bindAddNutClicks() {
    rootView.findViewById(R.id.iv_banner).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        openScanDevice();
      }
    });
    rootView.findViewById(R.id.btn_add_nut).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        openScanDevice();
      }
    });
  }

  /**
   * The i-th device is pinged i × 3500 ms from now; e.g. the third one at 7000 ms.
   */
  private void scheduleNutPings() {
    List<String> deviceIds = getNutDeviceIds();
    if (deviceIds != null && !deviceIds.isEmpty()) {
      for (int i = 0; i < deviceIds.size(); i++) {
        String deviceId = deviceIds.get(i);
        pingNutDelayed(deviceId, i * PING_INTERVAL);
      }
    }
  }

  private void startPeriodicPings() {
    try {
      // The first round runs on the next loop pass; refreshRunnable then reposts itself.
      handler.post(refreshRunnable);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * On rescode 0, the address is stamped with the record's createTime so that getNutStatusText
   * accepts it later. The row is then redrawn and the address is cached. Exceptions are printed
   * and the lookup is dropped.
   */
  private void requestAddress(final Nut nut) {
    try {
      ReverseGeocoder geocoder = new ReverseGeocoder(getActivity());
      geocoder.reGeocode(nut.lastPositionRecord.latitude,
        nut.lastPositionRecord.longitude, (address, rescode) -> {
          if (rescode == 0) {
            address.timestamp = nut.lastPositionRecord.createTime;
            adapter.notifyItemChanged(nuts.indexOf(nut));
            // cache the resolved address
            AddressCache.saveAddress(getActivity(), nut.deviceId, address);
          }
        });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * When the delay expires, a code-4 command for this device is sent through MainActivity; nothing
   * is sent if the fragment is detached by then.
   */
  private void pingNutDelayed(final String deviceId, long delayedTime) {
    if (handler != null) {
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          MainActivity activity = (MainActivity) getActivity();
          if (activity != null) {
            activity.sendCommand(CommandFactory.newCode4Command(deviceId));
          }
        }
      }, delayedTime);
    }
  }

  private void observeNuts(NutListViewModel viewModel) {
    if (viewModel != null) {
      viewModel.getNutList().observe(getViewLifecycleOwner(), new Observer<List<Nut>>() {
        @Override
        public void onChanged(@Nullable List<Nut> nuts) {
          // The local list is cleared on every change, so a null or empty update shows the add-nut
          // view.
          NutListFragment.this.nuts.clear();
          if (nuts != null && nuts.size() > 0) {
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
              // For a non-empty list, the permission flow is started and details are requested for
              // each nut. Status-1 nuts have their RSSI reset first.
              activity.startPermissionFlow();
            }
            addNutView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            for (Nut nut : nuts) {
              if (nut.nutStatus == 1) {
                nut.resetRssi();
              }
              if (activity != null) {
                activity.requestNutDetail(nut);
              }
            }
            NutListFragment.this.nuts.addAll(nuts);
          } else {
            addNutView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            bindAddNutClicks();
          }
          // The redraw and the banner update run on both branches.
          adapter.notifyDataSetChanged();
          updateHomeStatus();
        }
      });
    }
  }

  /**
   * 匹配GeoAddress的address，timestamp
   */
  private String getNutStatusText(Nut nut) {
    // Status 1 shows near or far text. Any other status shows the cached address, but only if its
    // timestamp equals the last record's createTime. Otherwise a lookup is started and "" is
    // returned; when the lookup succeeds it redraws the row, which calls this again and finds the
    // match.
    if (nut == null) {
      return "";
    }
    PositionRecord positionRecord = nut.lastPositionRecord;
    String info = "";
    if (nut.nutStatus != 1) {
      GeoAddress address = AddressCache.loadAddress(getActivity(), nut.deviceId);
      if (address != null && positionRecord != null && address.timestamp == positionRecord.createTime) {
        info = address.getFormattedAddress();
      } else {
        requestAddress(nut);
      }
    } else {
      info = getString(nut.isCloseRange() ? R.string.home_nut_status_near : R.string.home_nut_status_far);
    }

    return info;
  }

  private void bindNutViewHolder(CommonViewHolder holder, Nut nut) {
    if (nut == null || holder == null) {
      return;
    }
    // All three badges are cleared first, because rows are reused and would otherwise keep another
    // nut's badges.
    holder.setVisible(R.id.iv_home_notify_new_found, false);
    holder.setVisible(R.id.iv_home_notify_low_power, false);
    holder.setVisible(R.id.iv_home_notify_update_firmware, false);

    if (nut.nutStatus == 1) {
      holder.setVisible(R.id.iv_home_notify_low_power, nut.isLowBattery());
    } else if (nut.nutStatus == 2) {
      holder.setVisible(R.id.iv_home_notify_new_found, nut.newFoundLocation);
    }
    // 判断是否需要有更新
    DeviceRepository repository = DeviceRepository.getInstance();
    DeviceConfig deviceConfig = repository.findDevice(nut.deviceName);
    // A status-7 nut whose config has a firmwareUpdate with dfuType other than 2 gets the error
    // icon, and the normal update icon logic is skipped.
    if (nut.nutStatus == 7 &&
      deviceConfig != null &&
      deviceConfig.firmwareUpdate != null &&
      deviceConfig.firmwareUpdate.dfuType != 2) {
      holder.setImageResource(
        R.id.iv_home_notify_update_firmware,
        R.drawable.ic_list_update_error);
      holder.setVisible(R.id.iv_home_notify_update_firmware, true);

      return;
    }

    holder.setImageResource(
      R.id.iv_home_notify_update_firmware,
      R.drawable.ic_list_update);
    // Otherwise the normal update icon is shown only for an online nut with new firmware.
    holder.setVisible(
      R.id.iv_home_notify_update_firmware,
      nut.isOnline() && nut.hasNewFirmware());

  }

  @Override
  public void onButtonClick(DialogFragment dialogFragment, int which) {
    if (selectedIndex >= 0 && selectedIndex < nuts.size()) {
      Nut nut = nuts.get(selectedIndex);
      DeviceRepository repository = DeviceRepository.getInstance();
      DeviceConfig deviceConfig = repository.findDevice(nut.deviceName);
      if (deviceConfig != null && deviceConfig.lastFirmware != null) {
        String tag = dialogFragment.getTag();
        switch (tag) {
          case "dfu":
            openDfuActivity(nut);
            break;
          case "download_failed":
            FirmwareUpdater.downloadFirmware(getActivity(), deviceConfig.type,
              deviceConfig.lastFirmware, NutListFragment.this);
            break;
        }
      }
    }
  }

  /**
   * Finds the first nut with this deviceId. Its status is set to 1 and reported to the activity
   * only when it changes, while the RSSI and row are refreshed on every reply. An unknown id
   * changes nothing, but the firmware prompt still runs.
   */
  public void updateNutState(String deviceId, int rssi) {
    if (nuts.isEmpty()) {
      return;
    }

    int size = nuts.size();
    for (int i = 0; i < size; i++) {
      Nut nut = nuts.get(i);
      if (nut.deviceId.equals(deviceId)) {
        if (nut.nutStatus != 1) {
          nut.nutStatus = 1;
          MainActivity activity = (MainActivity) getActivity();
          if (activity != null) {
            activity.updateNutStatus(nut);
          }
        }
        nut.rssi = rssi;
        adapter.notifyItemChanged(i);
        break;
      }
    }

    // Runs after each reply, so a nut just marked status 1 can be offered its firmware.
    promptFirmwareUpdates();
  }

  private void showDfuUpdateDialog(FirmwareInfo firmwareInfo, String nutNames) {
    MessageDialog dialog = MessageDialog.newInstanceWithText(getActivity(),
      getString(R.string.dtitle_dfu),
      getString(R.string.dmsg_dfu_update_tips, nutNames, firmwareInfo.description),
      R.string.dbtn_iknow, null);
    dialog.showDialog(getActivity());
  }

  private abstract class TimedItemClickListener implements RecyclerClickListener.ItemClickListener {
    /**
     * Starts at 0, so the first tap always passes; each listener instance keeps its own time.
     */
    private long lastClickTime = 0;

    @Override
    public void onItemClick(View view, int position) {
      long currentTime = Calendar.getInstance().getTimeInMillis();
      // A tap is forwarded only when more than 1000 ms have passed since the last accepted one,
      // and only then is the time updated.
      if (currentTime - lastClickTime > 1000) {
        lastClickTime = currentTime;
        onTimedItemClick(view, position);
      }
    }

    protected abstract void onTimedItemClick(View view, int position);
  }
}
