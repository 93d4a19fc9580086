/*
 * Holds the provider's base content URI and one URI per table, each built by appending a path
 * segment. BaseColumns adds the standard _id column name.
 */
package app.data;

import android.net.Uri;
import android.provider.BaseColumns;

public class NutContract {
    public static final Uri BASE_URI = Uri.parse("content://com.zenranor.blehunter.honest.provider");

    public static final class UserColumns implements BaseColumns {

        /**
         * Resolves to the base URI followed by "/user"; UserDao uses it for every query, insert,
         * update and delete.
         */
        public static final Uri USER_URI = BASE_URI.buildUpon().appendPath("user").build();
    }

    public static final class ProductColumns implements BaseColumns {

        public static final Uri PRODUCT_URI = BASE_URI.buildUpon().appendPath("product").build();
    }
}
