/*
 * Shared constants: web addresses, preference keys and sort values, game data file names, a shell
 * permission command, and backup and game data directory paths, plus ad settings. The paths are
 * built once when the class loads, from the external storage and data directories that Environment
 * reports.
 */
package com.telmerel.msaccount;

import android.os.Environment;

public class Constant {

    public static final String STAGE_URL = "http://www.olgame.tw/ms/";
    /**
     * A monster id is appended directly after the trailing equals sign.
     */
    public static final String MONSTER_INFO_URL = "http://www.olgame.tw/ms/item.php?view=monster&monster_id=";
    public static final String MONSTER_IMG_URL = "http://image.playappgame.co/files/ms/small";
    public static final String SHARED_PREFS = "shared_prefs";

    public static final String SP_SORT = "sort";
    public static final String SP_CUSTOM = "custom";
    public static final String SP_BACKUP = "backup";
    public static final String SP_FIRST = "first";
    public static final String SP_SOURCE = "source";
    public static final String SP_VERSION = "version";
    /** Prefix of a backup's use count; no folder name holds "/", so no settings key can clash. */
    public static final String SP_USE_COUNT = "useCount/";

    public static final String SP_SORT_LFU = "sortLFU";
    public static final String SP_SORT_NAME = "sortName";
    public static final String SP_SORT_NAME_REVERSE_ORDER = "sortNameReverseOrder";
    public static final String SP_SORT_CREATE_DATE = "sortCreateDate";
    public static final String SP_SORT_CREATE_DATE_REVERSE_ORDER = "sortCreateDateReverseOrder";

    /**
     * Names inside a game data directory; ClearFragment deletes these two files plus the files and
     * shared_prefs entries.
     */
    public static final String DATA10 = "data10.bin";
    public static final String DATA13 = "data13.bin";
    public static final String FILES = "files";

    /**
     * The trailing space lets a path be appended straight after it, as ClearFragment does with its
     * source directory.
     */
    public static final String CHMOD = "chmod -R 777 ";
    public static final String OLD_BACKUP_PATH = Environment.getExternalStorageDirectory() + "/msaccount";
    /**
     * The four backup paths below are subfolders of this root.
     */
    public static final String NEW_BACKUP_PATH = Environment.getExternalStorageDirectory() + "/msaccount2";
    public static final String PLAY_BACKUP_PATH = NEW_BACKUP_PATH + "/play";
    public static final String APK_BACKUP_PATH = NEW_BACKUP_PATH + "/apk";
    public static final String JP_BACKUP_PATH = NEW_BACKUP_PATH + "/jp";
    public static final String CUSTOM_BACKUP_PATH = NEW_BACKUP_PATH + "/custom";

    public static final String JP_SOURCE_PATH = Environment.getDataDirectory() + "/data/jp.co.mixi.monsterstrike";
    /**
     * The suffix extends the last path segment, naming a sibling directory rather than a subfolder
     * of JP_SOURCE_PATH.
     */
    public static final String PLAY_SOURCE_PATH = JP_SOURCE_PATH + "TW";
    public static final String APK_SOURCE_PATH = JP_SOURCE_PATH + "TW.ThirdPayment";

    public static final boolean isAdTest = true;
    public static final String TEST_AD_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";
    public static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
}
