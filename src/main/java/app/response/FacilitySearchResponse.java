/*
 * Holds a facility search reply in which Gson fills SEARCH_LIST with code and name pairs. The list
 * has no default, so getSearchList returns null when the key is missing.
 */
package app.response;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

public class FacilitySearchResponse implements Serializable {
    @SerializedName(value = "ResultMessage") private String resultMessage;
    @SerializedName(value = "Result") private String result;
    @SerializedName(value = "facility_info") private String facilityInfo;
    @SerializedName(value = "SEARCH_LIST") private ArrayList<SearchItem> searchList;

    public class SearchItem implements Serializable {
        @SerializedName(value = "SEARCH_CODE") private String searchCode;
        @SerializedName(value = "SEARCH_NAME") private String searchName;
        /**
         * Has no SerializedName key and starts false. Because it is public, it can be changed on
         * each item after parsing.
         */
        public boolean selected;

        public String getSearchCode() {
            return searchCode;
        }

        public String getSearchName() {
            return searchName;
        }
    }

    public ArrayList<SearchItem> getSearchList() {
        return searchList;
    }
}
