// Stand-in for the AMap search SDK's GeocodeSearch (AMap's service is not reachable): a reverse
// geocode names the nearest of a small table of Chinese cities (province, city and the distance
// to its centre). The result comes on the main looper, as the SDK delivers it.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

public class GeocodeSearch {
    public static final String GPS = "gps";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    /** city, province, latitude, longitude */
    private static final Object[][] CITIES = {
            {"Beijing", "Beijing", 39.904, 116.407}, {"Shanghai", "Shanghai", 31.230, 121.474},
            {"Tianjin", "Tianjin", 39.084, 117.201}, {"Chongqing", "Chongqing", 29.563, 106.551},
            {"Guangzhou", "Guangdong", 23.129, 113.264}, {"Shenzhen", "Guangdong", 22.543, 114.058},
            {"Hangzhou", "Zhejiang", 30.274, 120.155}, {"Nanjing", "Jiangsu", 32.060, 118.797},
            {"Wuhan", "Hubei", 30.593, 114.305}, {"Chengdu", "Sichuan", 30.573, 104.066},
            {"Xi'an", "Shaanxi", 34.342, 108.940}, {"Changsha", "Hunan", 28.228, 112.939},
            {"Zhengzhou", "Henan", 34.747, 113.625}, {"Jinan", "Shandong", 36.651, 117.120},
            {"Qingdao", "Shandong", 36.067, 120.383}, {"Shenyang", "Liaoning", 41.806, 123.431},
            {"Dalian", "Liaoning", 38.914, 121.615}, {"Harbin", "Heilongjiang", 45.803, 126.535},
            {"Changchun", "Jilin", 43.817, 125.324}, {"Hefei", "Anhui", 31.821, 117.227},
            {"Fuzhou", "Fujian", 26.075, 119.296}, {"Xiamen", "Fujian", 24.480, 118.089},
            {"Nanchang", "Jiangxi", 28.682, 115.858}, {"Kunming", "Yunnan", 25.038, 102.718},
            {"Guiyang", "Guizhou", 26.647, 106.630}, {"Nanning", "Guangxi", 22.817, 108.366},
            {"Haikou", "Hainan", 20.044, 110.199}, {"Lanzhou", "Gansu", 36.061, 103.834},
            {"Xining", "Qinghai", 36.617, 101.778}, {"Yinchuan", "Ningxia", 38.487, 106.231},
            {"Hohhot", "Inner Mongolia", 40.842, 111.749}, {"Taiyuan", "Shanxi", 37.870, 112.549},
            {"Shijiazhuang", "Hebei", 38.042, 114.515}, {"Urumqi", "Xinjiang", 43.825, 87.617},
            {"Lhasa", "Tibet", 29.652, 91.172},
    };

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Only the query's point is read here, whereas the SDK's RegeocodeQuery also carries a search
     * radius and a coordinate type, such as GPS, that the SDK's search uses.
     */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final RegeocodeAddress address = nearestCity(query.getPoint());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                // The result code is always CODE_AMAP_SUCCESS in this stub, whereas the SDK passes
                // a different code when the search fails.
                listener.onRegeocodeSearched(new RegeocodeResult(query, address), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    private static RegeocodeAddress nearestCity(LatLonPoint point) {
        Object[] nearest = null;
        double best = Double.MAX_VALUE;
        for (Object[] city : CITIES) {
            double km = distanceKm(point.getLatitude(), point.getLongitude(), (Double) city[2], (Double) city[3]);
            if (km < best) {
                best = km;
                nearest = city;
            }
        }
        return new RegeocodeAddress(String.format(Locale.ENGLISH, "%s, %s (%.1f km from the centre)",
                nearest[0], nearest[1], best));
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
