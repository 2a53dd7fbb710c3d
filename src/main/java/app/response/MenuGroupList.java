/*
 * Maps a three-level menu response: MENU_LIST holds MenuGroup entries, each with a name, a code
 * and a GROUP_ITEM array of MenuItem title and code pairs, all read by Gson from the JSON.
 */
package app.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MenuGroupList implements Serializable {
	/**
	 * Has no initializer, so getMenuList, like getGroupItems below, returns null whenever the
	 * response lacks its key; callers iterating either list need a null check.
	 */
	@SerializedName("MENU_LIST") private ArrayList<MenuGroup> menuList;
	
	@SerializedName("Result") private String result;
	@SerializedName("ResultMessage") private String resultMessage;
	
	public MenuGroupList() {
	}
	
	public ArrayList<MenuGroup> getMenuList() {
		return menuList;
	}
	
	public class MenuGroup {
		@SerializedName("GROUP_NAME") private String groupName;
		@SerializedName("GROUP_CODE") private String groupCode;
		@SerializedName("GROUP_ITEM") private ArrayList<MenuItem> groupItems;
		
		public MenuGroup() {
		}
		
		public String getGroupCode() {
			return groupCode;
		}
		
		public ArrayList<MenuItem> getGroupItems() {
			return groupItems;
		}
		
		public String getGroupName() {
			return groupName;
		}
		
		public class MenuItem {
			@SerializedName("TITLE") private String title;
			@SerializedName("CODE") private String code;
			
			public MenuItem() {
			}
			
			public String getCode() {
				return code;
			}
			
			public String getTitle() {
				return title;
			}
		}
	}
}
