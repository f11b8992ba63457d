/*
 * Immutable holder for one bookmarked ayah: the bookmark's id, the surah's name and number, and
 * the ayah number. The constructor sets all four fields and the getters only read them.
 */
package com.lornetro.qibladirection.repositories;

/** A bookmarked ayah from the Quran database. */
public class BookmarksListModel {
    private final int id;
    private final String surahName;
    private final int surahNo;
    private final int ayahNo;

    public BookmarksListModel(int id, String surahName, int surahNo, int ayahNo) {
        this.id = id;
        this.surahName = surahName;
        this.surahNo = surahNo;
        this.ayahNo = ayahNo;
    }

    public int getId() { return id; }
    public String getsurahName() { return surahName; }
    public int getsurahNo() { return surahNo; }
    public int getAyahNo() { return ayahNo; }
}
