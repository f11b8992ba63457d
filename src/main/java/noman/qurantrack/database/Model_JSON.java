/*
 * A plain data holder with no logic. The full constructor copies an id, a year and twelve month
 * strings in calendar order. The empty constructor leaves the numbers at 0 and the strings null
 * for the setters to fill. Getters return exactly what was last set, without parsing or checking
 * the strings. The id accessors are spelled getID and setID, so code looking for getId will not
 * find them.
 */
package noman.qurantrack.database;

/** One row of Sqlite_DBHelper_Json: a year with a JSON string of days for each month. */
public class Model_JSON {
    /**
     * Row key; nothing checks it, so the 0 left by the empty constructor stays until setID is
     * called.
     */
    private int id;
    private int year;
    /**
     * One string per month, january through december; each is null until set and is stored exactly
     * as given.
     */
    private String january;
    private String february;
    private String march;
    private String april;
    private String may;
    private String june;
    private String july;
    private String august;
    private String september;
    private String october;
    private String november;
    private String december;

    public Model_JSON() {
    }

    /**
     * Arguments follow calendar order after id and year, so swapping two adjacent strings here
     * silently files one month's data under the other.
     */
    public Model_JSON(int id, int year, String january, String february, String march, String april, String may, String june, String july, String august, String september, String october, String november, String december) {
        this.id = id;
        this.year = year;
        this.january = january;
        this.february = february;
        this.march = march;
        this.april = april;
        this.may = may;
        this.june = june;
        this.july = july;
        this.august = august;
        this.september = september;
        this.october = october;
        this.november = november;
        this.december = december;
    }

    public int getID() { return id; }
    public void setID(int id) { this.id = id; }
    public int getYear() { return year; }
    public void setYear(int year) { this.year = year; }
    public String getJanuary() { return january; }
    public void setJanuary(String january) { this.january = january; }
    public String getFebruary() { return february; }
    public void setFebruary(String february) { this.february = february; }
    public String getMarch() { return march; }
    public void setMarch(String march) { this.march = march; }
    public String getApril() { return april; }
    public void setApril(String april) { this.april = april; }
    public String getMay() { return may; }
    public void setMay(String may) { this.may = may; }
    public String getJune() { return june; }
    public void setJune(String june) { this.june = june; }
    public String getJuly() { return july; }
    public void setJuly(String july) { this.july = july; }
    public String getAugust() { return august; }
    public void setAugust(String august) { this.august = august; }
    public String getSeptember() { return september; }
    public void setSeptember(String september) { this.september = september; }
    public String getOctober() { return october; }
    public void setOctober(String october) { this.october = october; }
    public String getNovember() { return november; }
    public void setNovember(String november) { this.november = november; }
    public String getDecember() { return december; }
    public void setDecember(String december) { this.december = december; }
}
