/*
 * Wraps the app's default SharedPreferences so that settings, a run counter and an indexed list of
 * history entries are read and written under fixed keys. Most numeric settings are stored as
 * decimal strings and parsed back with Integer.valueOf, while runNo and the migration revision are
 * stored as real ints and flags as booleans. Several getters and setters clamp out-of-range values
 * to a fallback, so reading and then writing a setting normalizes it. migrateDefaults uses that
 * pairing once to write every clamped setting back, then records a revision so later calls do
 * nothing.
 */
package com.pelnedor.dico_universal;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences {
    /**
     * Shared by every getter and setter; each setter opens its own editor and commits it
     * synchronously before returning.
     */
    private SharedPreferences prefs;

    public AppPreferences(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getRunNo() {
        return prefs.getInt("runNo", 0);
    }

    public int getHistoryLastIndex() {
        // The stored string must parse as an integer, otherwise Integer.valueOf throws
        // NumberFormatException; this holds for every string-backed getter here.
        Integer historyLastIndex = Integer.valueOf(prefs.getString("historyLastIndex", "0"));
        return (historyLastIndex != null) ? historyLastIndex : 0;
    }

    public String getHistory(int i) {
        // Keys are built by appending the index, so slot 3 is "history3"; a slot never written
        // reads as an empty string.
        return prefs.getString("history" + String.valueOf(i), "");
    }

    public boolean getHistoryMain(int i) {
        // Pairs with getHistory under the same index; a missing slot reads as true.
        return prefs.getBoolean("historyMain" + String.valueOf(i), true);
    }

    public String getLocale() {
        return prefs.getString("locale", "");
    }

    public boolean getEnableSuggestions() {
        return prefs.getBoolean("enableSuggestions", false);
    }

    public int getContextMenuClick() {
        Integer contextMenuClick = Integer.valueOf(prefs.getString("contextMenuClick", "0"));
        // Only 1 survives; 0, 2 or -1 all come back as 0.
        if (contextMenuClick == null || contextMenuClick != 1) {
            contextMenuClick = 0;
        }
        return contextMenuClick;
    }

    public int getFontSize() {
        Integer fontSize = Integer.valueOf(prefs.getString("fontSize", "2"));
        // Accepts -5 to 5; a stored "7" fails the upper bound and returns 2, which is also the
        // default when nothing is stored.
        if (fontSize == null || fontSize < -5 || fontSize > 5) {
            fontSize = 2;
        }
        return fontSize;
    }

    public boolean getMainLanguage() {
        return prefs.getBoolean("mainLanguage", true);
    }

    public boolean getShowRateApp() {
        return prefs.getBoolean("showRateApp", true);
    }

    public int getBackgroundColor() {
        Integer backgroundColor = Integer.valueOf(prefs.getString("backgroundColor", "1"));
        // Out-of-range values become 0, not the default of 1; a stored "3" therefore reads as 0.
        if (backgroundColor == null || backgroundColor < 0 || backgroundColor > 1) {
            backgroundColor = 0;
        }

        return backgroundColor;
    }

    public int getHistoryLength() {
        Integer historyLength = Integer.valueOf(prefs.getString("historyLength", "0"));
        return (historyLength != null) ? historyLength : 0;
    }

    public int getHistoryDelay() {
        Integer historyDelay = Integer.valueOf(prefs.getString("historyDelay", "3"));
        // Accepts 0 to 5; the default is 3, but a stored "9" or "-1" reads as 0.
        if (historyDelay == null || historyDelay < 0 || historyDelay > 5) {
            historyDelay = 0;
        }
        return historyDelay;
    }

    public int getHistoryType() {
        Integer historyType = Integer.valueOf(prefs.getString("historyType", "2"));
        // Accepts 0 to 4; the default is 2, but a stored "5" reads as 0.
        if (historyType == null || historyType < 0 || historyType > 4) {
            historyType = 0;
        }
        return historyType;
    }

    public boolean getBidirectionalSearch() {
        return prefs.getBoolean("bidirectionalSearch", true);
    }

    public void setLocale(String locale) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("locale", locale);
        editor.commit();
    }

    public void setRunNo(int runNo) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("runNo", runNo);
        editor.commit();
    }

    public void setHistoryLastIndex(int historyLastIndex) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("historyLastIndex", String.valueOf(historyLastIndex));
        editor.commit();
    }

    /**
     * Writes the text and its flag in one commit under the same index, so the pair read back by
     * getHistory and getHistoryMain stays consistent.
     */
    public void saveHistory(String sentence, int historyLastIndex, boolean isMain) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("history" + String.valueOf(historyLastIndex), sentence);
        editor.putBoolean("historyMain" + String.valueOf(historyLastIndex), isMain);
        editor.commit();
    }

    public void setContextMenuClick(int contextMenuClick) {
        // Same rule as getContextMenuClick, so anything other than 1 is saved as 0.
        if (contextMenuClick != 1) {
            contextMenuClick = 0;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("contextMenuClick", String.valueOf(contextMenuClick));
        editor.commit();
    }

    public void setEnableSuggestions(boolean enableSuggestions) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("enableSuggestions", enableSuggestions);
        editor.commit();
    }

    public void setFontSize(int fontSize) {
        // Invalid sizes fall back to 2 before saving, matching getFontSize, so a value of 6 is
        // stored as "2".
        if (fontSize < -5 || fontSize > 5) {
            fontSize = 2;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("fontSize", String.valueOf(fontSize));
        editor.commit();
    }

    public void setMainLanguage(boolean mainLanguage) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("mainLanguage", mainLanguage);
        editor.commit();
    }

    public void setShowRateApp(boolean showRateApp) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("showRateApp", showRateApp);
        editor.commit();
    }

    public void setBackgroundColor(int backgroundColor) {
        // Clamped to 0 or 1, the same range getBackgroundColor accepts.
        if (backgroundColor < 0 || backgroundColor > 1) {
            backgroundColor = 0;
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("backgroundColor", String.valueOf(backgroundColor));
        editor.commit();
    }

    public void setHistoryLength(int historyLength) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("historyLength", String.valueOf(historyLength));
        editor.commit();
    }

    public void setHistoryDelay(int historyDelay) {
        if (historyDelay < 0 || historyDelay > 5) {
            historyDelay = 0;
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("historyDelay", String.valueOf(historyDelay));
        editor.commit();
    }

    public void setHistoryType(int historyType) {
        if (historyType < 0 || historyType > 4) {
            historyType = 0;
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("historyType", String.valueOf(historyType));
        editor.commit();
    }

    public void setBidirectionalSearch(boolean bidirectionalSearch) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("bidirectionalSearch", bidirectionalSearch);
        editor.commit();
    }

    public void migrateDefaults(){
        // An unset revision reads as 0, so a first call always passes the check below.
        int currentFirstRunRevision = prefs.getInt("firstRunRevision", 0);
        if(currentFirstRunRevision >= 4){
            return;
        }

        // Each getter applies its default and clamp and the matching setter writes the result
        // back, so every key listed exists afterwards with a value in range; runNo, historyLength
        // and the history slots are left untouched.
        setFontSize(getFontSize());
        setBackgroundColor(getBackgroundColor());
        setMainLanguage(getMainLanguage());
        setLocale(getLocale());
        setShowRateApp(getShowRateApp());
        setBidirectionalSearch(getBidirectionalSearch());
        setEnableSuggestions(getEnableSuggestions());
        setContextMenuClick(getContextMenuClick());
        setHistoryType(getHistoryType());
        setHistoryDelay(getHistoryDelay());

        // The revision is committed only after all settings, so if the settings commits do not all
        // finish, the next call runs the whole migration again.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("firstRunRevision", 4);
        editor.commit();
    }
}
