/*
 * Holds a Gson-mapped response whose MENU_LIST array becomes a list of CategoryItem entries, each
 * carrying a code, a display name and a NEW_COUNT value kept as a string.
 */
package app.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryList implements Serializable {
	@SerializedName("Result") private String result;
	@SerializedName("ResultMessage") private String resultMessage;
	/**
	 * Starts as an empty list, so a freshly built object returns an empty list rather than null
	 * until Gson replaces it with the parsed MENU_LIST.
	 */
	@SerializedName("MENU_LIST") private ArrayList<CategoryItem> menuList = new ArrayList<CategoryItem>();
	
	public ArrayList<CategoryItem> getMenuList() {
		return menuList;
	}
	
	public class CategoryItem implements Serializable {
		@SerializedName("CATEGORY_CODE")private String categoryCode;
		@SerializedName("CATEGORY_NAME")private String categoryName;
		@SerializedName("NEW_COUNT")private String newCount;
		
		public String getCategoryCode() {
			return categoryCode;
		}
		
		public String getNewCount() {
			return newCount;
		}
		
		public String getCategoryName() {
			return categoryName;
		}
	}
}
