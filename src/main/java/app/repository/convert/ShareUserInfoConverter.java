/*
 * Room type converters that store a list of ShareUserInfo as one JSON text column. Gson writes it,
 * and JsonUtils.parseShareUsers reads it back.
 */
package app.repository.convert;

import androidx.room.TypeConverter;

import com.zenranor.blehunter.db.entity.ShareUserInfo;

import app.common.JsonUtils;

import java.util.List;

public class ShareUserInfoConverter {

    @TypeConverter
    public static List<ShareUserInfo> fromJson(String value) {
        return JsonUtils.parseShareUsers(value);
    }

    @TypeConverter
    public static String toJson(List<ShareUserInfo> list) {
        return JsonUtils.getGson().toJson(list);
    }
}
