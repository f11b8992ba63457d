/*
 * A plain data holder. The constructors and setters store the ayah count and the day, month and
 * year as separate ints, with no range check and nothing joining them into one date. The empty
 * constructor leaves all five at 0.
 */
package noman.qurantrack.database;

/** One row of SqliteDatabaseHandler: ayahs read on a date. */
public class Model_ReadAyahs {
    private int id;
    private int readAyahs;
    private int date;
    private int month;
    private int year;

    public Model_ReadAyahs() {
    }

    public Model_ReadAyahs(int id, int readAyahs, int date, int month, int year) {
        this.id = id;
        this.readAyahs = readAyahs;
        this.date = date;
        this.month = month;
        this.year = year;
    }

    public int getID() { return id; }
    public void setID(int id) { this.id = id; }
    public int getReadAyahs() { return readAyahs; }
    public void setReadAyahs(int readAyahs) { this.readAyahs = readAyahs; }
    public int getDate() { return date; }
    public void setDate(int date) { this.date = date; }
    public int getMonth() { return month; }
    public void setMonth(int month) { this.month = month; }
    public int getYear() { return year; }
    public void setYear(int year) { this.year = year; }
}
