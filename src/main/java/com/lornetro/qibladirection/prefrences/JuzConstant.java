/*
 * Holds static constants only, with no state; the readers read them directly.
 */
package com.lornetro.qibladirection.prefrences;

/**
 * Quran reading defaults and the translation names, indexed by SurhaPrefrences.getTranslationIndex()
 * in the order of AyahWorkManager's LANGUAGE_* constants.
 */
public class JuzConstant {
    public static final int defaultSeekFont = 2;
    public static final int defaultEng = 18;
    public static final int defaultArabic = 28;

    /**
     * There are 19 entries, so valid indices are 0..18. Index 0, "Off", means no translation, and
     * indices 1..6 are the English versions. For example, index 7 names Urdu.
     */
    public static final String[] translationList = {
            "Off",
            "English (Saheeh International)",
            "English (Pickthall)",
            "English (Shakir)",
            "English (Maududi)",
            "English (Daryabadi)",
            "English (Yusuf Ali)",
            "Urdu",
            "Spanish",
            "French",
            "Chinese",
            "Persian",
            "Italian",
            "Dutch",
            "Indonesian",
            "Melayu",
            "Hindi",
            "Bangla",
            "Turkish"
    };
}
