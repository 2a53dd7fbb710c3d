/*
 * Gson body describing a code/value pair, with no KEY field, unlike the other request types. One
 * constructor sends only a title, one sends a type with a target value and a value, and one sends
 * the full set including both codes. Fields a constructor skips stay null.
 */
package app.request;

import com.google.gson.annotations.SerializedName;

public class CodeValueParams
{
    @SerializedName("TYPE")
    private String type;

    @SerializedName("TARGET_CODE")
    private String targetCode;

    @SerializedName("TARGET_VALUE")
    private String targetValue;

    @SerializedName("CODE")
    private String code;

    @SerializedName("VALUE")
    private String value;

    @SerializedName("TITLE")
    private String title;

    public CodeValueParams(String type, String targetValue, String value)
    {
        this.type = type;

        this.targetValue = targetValue;
        this.value = value;
    }

    public CodeValueParams(String title)
    {
        this.title = title;
    }

    public CodeValueParams(String type, String targetCode, String targetValue, String code, String value)
    {
        this.type = type;

        this.targetCode = targetCode;
        this.targetValue = targetValue;

        this.code = code;
        this.value = value;
    }
}
