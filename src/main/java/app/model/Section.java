package app.model;

import java.util.ArrayList;

public class Section {
    public String title = "";
    public String description = "";
    public ArrayList<Question> questions =
            new ArrayList<Question>();

    /**
     * An index out of range throws IndexOutOfBoundsException. The question list starts empty.
     */
    public final Question getQuestion(int index) {
        return questions.get(index);
    }
}
