/*
 * Wraps a list of Section objects, which getSection reads by position.
 */
package app.model;

import java.util.ArrayList;

public class SectionList {
    public ArrayList<Section> sections =
            new ArrayList<Section>();

    public final Section getSection(int index) {
        return sections.get(index);
    }
}
