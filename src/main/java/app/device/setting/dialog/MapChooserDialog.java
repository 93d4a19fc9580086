/*
 * Lets the user open one place, given as latitude, longitude and title in the arguments, in an
 * installed app that handles a geo: view intent. onCreate asks the package manager for matching
 * activities. With none it shows a toast and closes, with exactly one it launches that app at once
 * and closes, and with more the list in resolveInfos feeds the RecyclerView that onCreateView
 * builds. Tapping a row launches that entry. Each launch first passes the coordinates through
 * toMapCoordinates for the target package, then sends an explicit intent to the chosen activity.
 */
package app.device.setting.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenranor.blehunter.honest.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.geo.GeoUtils;
import app.geo.transform.DistanceCalculator;

public class MapChooserDialog extends BottomSheetDialog {
    /**
     * Replaced in onCreate, which runs before onCreateView, so the adapter and the list height
     * both see the queried entries.
     */
    public List<ResolveInfo> resolveInfos = new ArrayList<>();
    public double latitude;//当前点位的经纬度坐标
    public double longitude;//当前点位的经纬度坐标
    public String title;//当前点位的位置描述信息
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the coordinates stay 0.0 and the title stays null, which String.format
        // writes into the URI as the text null.
        if(bundle != null){
            title = bundle.getString("title");
            latitude = bundle.getDouble("latitude");
            longitude = bundle.getDouble("longitude");
        }
        final FragmentActivity context = getActivity();
        if(context != null){
            Uri geoUri = buildGeoUri(title, latitude, longitude);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, geoUri);
            PackageManager manager = context.getPackageManager();
            // MATCH_DEFAULT_ONLY keeps only activities that accept the DEFAULT category, the same
            // set an implicit ACTION_VIEW start could reach.
            resolveInfos = manager.queryIntentActivities(mapIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (null == resolveInfos || resolveInfos.isEmpty()) {
                Toast.makeText(context, R.string.map_app_no_detected, Toast.LENGTH_SHORT).show();
                dismissAllowingStateLoss();
            }else{
                // This launch happens before any view exists, so the sheet closes without the user
                // ever seeing a list.
                if(resolveInfos.size() == 1){//如果只有一个地图,直接使用
                    launchChosenApp(resolveInfos.get(0));
                    dismissAllowingStateLoss();
                }
            }
        }
    }

    public final int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel before the int cast truncates: 195 dp at density
        // 2.75 gives 536.25 + 0.5 = 536.75, so 536 px.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 转换坐标：包名非空、坐标在国内且不是百度地图时进行转换，否则保持原样
     */
    public final double[] toMapCoordinates(final String packageName, final double mapLatitude, final double mapLongitude) {
        double[] coordinates = {mapLatitude, mapLongitude};
        if(packageName == null || packageName.isEmpty())return coordinates;
        if (!GeoUtils.isInChina(mapLatitude, mapLongitude)) {
            return coordinates;//不在国内，保持原样
        }
        if(packageName.contains("BaiduMap")) return coordinates;
        // launchMapApp reads index 0 as latitude and index 1 as longitude from whichever array
        // comes back here.
        return DistanceCalculator.offsetCoordinates(mapLatitude, mapLongitude);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_content_map_choose, null);
        RecyclerView recyclerView = view.findViewById(R.id.rv_list);
        FragmentActivity activity = getActivity();
        if(activity != null){
            MapAppAdapter adapter = new MapAppAdapter(activity);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setAdapter(adapter);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each row gets 65 dp, so three apps make the list 195 dp tall. The height is fixed
            // from the count and does not wrap the content.
            params.height = dpToPx(activity, 65*resolveInfos.size());
            recyclerView.setLayoutParams(params);
        }

        return view;
    }
    /**
     *  生成地图应用使用的uri，格式为 geo:0,0?q=纬度,经度(位置描述)
     */
    public final Uri buildGeoUri(String title, double latitude, double longitude){
        // Locale.ENGLISH keeps a dot as the decimal separator. %f prints six decimals, so 31.2
        // becomes 31.200000, and the 0,0 center is paired with the q= query.
        return Uri.parse(String.format(Locale.ENGLISH,"geo:0,0?q=%f,%f(%s)",latitude, longitude,title));
    }

    public final void launchChosenApp(ResolveInfo resolveInfo){
        // Depends on onCreate having loaded title, latitude and longitude into the fields.
        launchMapApp(resolveInfo, title, latitude, longitude);
    }

    public final void launchMapApp(ResolveInfo resolveInfo, String title, double latitude, double longitude){
        if(resolveInfo == null)return;
        String packageName = resolveInfo.activityInfo.packageName;

        // The converted pair overwrites the parameters, so the URI carries the coordinates chosen
        // for this package, not the input values.
        double[] mapCoordinates = toMapCoordinates(packageName, latitude, longitude);
        latitude = mapCoordinates[0];
        longitude = mapCoordinates[1];
        Context context = getActivity();
        if(context != null){
            Uri geoUri = buildGeoUri(title, latitude, longitude);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, geoUri);
            // The geo intent goes to the activity that answered it.
            Intent launchIntent = new Intent(mapIntent).setClassName(packageName, resolveInfo.activityInfo.name);
            if(launchIntent != null){
                try {
                    launchIntent.setAction(mapIntent.getAction());
                    launchIntent.setData(mapIntent.getData());
                    // A failed start is only printed. Both callers dismiss the sheet after this
                    // call either way.
                    MapChooserDialog.this.startActivity(launchIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    public class MapAppAdapter extends RecyclerView.Adapter<MapAppAdapter.MapAppViewHolder>{
        public Context context;

        public MapAppAdapter(Context context) {
            this.context = context;
        }

        public class MapAppViewHolder extends RecyclerView.ViewHolder{
            public ImageView icon;
            public TextView name;

            public MapAppViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.iv_map_icon);
                name = itemView.findViewById(R.id.tv_map_name);
                itemView.setOnClickListener(view -> {
                    // getAdapterPosition gives the row's position at click time, so the launched
                    // entry matches the row that was tapped.
                    launchChosenApp(resolveInfos.get(getAdapterPosition()));
                    dismissAllowingStateLoss();
                });
            }
        }
        @NonNull
        @Override
        public MapAppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_list_map, parent, false);
            return new MapAppViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MapAppViewHolder holder, int position) {
           // The icon and label are loaded from the package manager on every bind and are not
           // cached.
           ResolveInfo info = resolveInfos.get(position);
           holder.icon.setImageDrawable(info.loadIcon(context.getPackageManager()));
           holder.name.setText(info.loadLabel(context.getPackageManager()));
        }

        @Override
        public int getItemCount() {
            // Guarded because onCreate replaces the list with whatever queryIntentActivities
            // returns.
            return resolveInfos == null?0 : resolveInfos.size();
        }
    }
    public static MapChooserDialog newInstance(Bundle arguments) {
        MapChooserDialog dialog = new MapChooserDialog();
        // onCreate expects the bundle to hold title, latitude and longitude.
        dialog.withArguments(arguments);
        return dialog;
    }
}
