package app.core;

import com.valmeto.echeckform.mfmc.R;

/**
 * Shared tables of the report screens.
 *
 * The download tables are indexed by the choice of the download popup: 1 = PDF, 2 = Excel
 * (0 = nothing chosen). typeLabels is the reportMode sent to the server, fileExtensions the
 * extension of the saved file.
 */
public final class ReportConstants {

    /** The last text typed into an inquiry item; sent as search_val of the inquiry lookups. */
    public static String lastPath = "";

    /**
     * Index 0 is "" so a popup choice of 0 maps to nothing. All four tables share the 1 = PDF, 2 =
     * Excel order and must stay in step.
     */
    public static final String[] typeLabels = {"", "PDF", "EXCEL"};
    public static final String[] typeNames = {"", "PDF", "Excel"};
    public static final String[] fileExtensions = {"", ".pdf", ".xls"};
    public static final String[] reportNames = {"", "PDF", "Excel"};

    /** Status icons of the order lists, indexed by the order status number. */
    public static final int[] typeIcons = {
            R.drawable.schedule_condition_00,
            R.drawable.schedule_condition_01,
            R.drawable.schedule_condition_02,
            R.drawable.schedule_condition_03,
            R.drawable.schedule_condition_04
    };

    /**
     * Holds only static tables and is never instantiated.
     */
    private ReportConstants() {
    }

    /**
     * The designated codes of the inquiry lookups; none is designated, so contains is false for
     * every code.
     */
    public static final class GoogleDesignatedCode {
        /**
         * Empty, so contains returns false for every code, null included.
         */
        public static final String[] codes = {};

        private GoogleDesignatedCode() {
        }

        public static boolean contains(String code) {
            for (String designated : codes) {
                if (designated.equals(code)) {
                    return true;
                }
            }
            return false;
        }
    }
}
