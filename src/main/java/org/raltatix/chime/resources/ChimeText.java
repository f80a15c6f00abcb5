package org.raltatix.chime.resources;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Text of the chime dialogs and wizard panels, read from the chimetext bundle beside this class.
 * Each key equals its constant's name.
 */
public class ChimeText {

    static ResourceBundle chimetext = ResourceBundle.getBundle(
        "org/raltatix/chime/resources/chimetext", Locale.getDefault());

    private ChimeText() {}

    static String getString(String key) {
        return chimetext.getString(key);
    }

    public static final String FINISH_ERROR_TITLE = getString("FINISH_ERROR_TITLE");
    public static final String ERROR_TIME = getString("ERROR_TIME");
    public static final String CLOSE = getString("CLOSE");

    public static final String SET_NEW_COLUMNS_STEP = getString("SET_NEW_COLUMNS_STEP");
    public static final String SET_NEW_COLUMN_PROPERTIES_STEP =
        getString("SET_NEW_COLUMN_PROPERTIES_STEP");
    public static final String SPECIFY_NEW_COLUMN_DATA_STEP =
        getString("SPECIFY_NEW_COLUMN_DATA_STEP");

    public static final String MENU_ITEM_COLUMNS_TIP1 = getString("MENU_ITEM_COLUMNS_TIP1");
    public static final String COLUMN_NAME = getString("COLUMN_NAME");
    public static final String COLUMN_TYPE = getString("COLUMN_TYPE");
    public static final String ADD = getString("ADD");
    public static final String REMOVE = getString("REMOVE");
    public static final String RENAME = getString("RENAME");

    public static final String TUPLE_MEMBER = getString("TUPLE_MEMBER");
    public static final String TUPLE_INDEX = getString("TUPLE_INDEX");
    public static final String SOURCE_COLUMN = getString("SOURCE_COLUMN");
    public static final String DISPLAY_FORMAT = getString("DISPLAY_FORMAT");
    public static final String VALUE_TYPE = getString("VALUE_TYPE");
}
