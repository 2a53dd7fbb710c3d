/*
 * A named, coded category holding a list of ItemInfo sub-items.
 */
package app.model;

import java.util.ArrayList;

public class CategoryItem {
    public String name = "", code = "";
    public ArrayList<ItemInfo> subItems =
            new ArrayList<ItemInfo>();
}
