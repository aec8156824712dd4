/*
 * Read-only description of one congress: dates, path, two numeric ids, short and long names, and
 * place. LocalSettings rebuilds it from stored JSON with Gson, which matches JSON keys to these
 * field names, so renaming a field breaks reading stored congresses.
 */
package pl.bramevex.myconf.congresses;

import java.util.Date;

public class AvailableCongresses {

    private Date startDate;
    private Date endDate;
    private String path;
    /**
     * getId() is the key LocalSettings uses for stored congresses and for the current congress.
     */
    private int id;
    private int localId;
    private String name;
    private String longname;
    private String place;

    public AvailableCongresses(Date startDate, Date endDate, String path, int id, int localId, String name,
            String longname, String place) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.path = path;
        this.id = id;
        this.localId = localId;
        this.name = name;
        this.longname = longname;
        this.place = place;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public String getPath() {
        return path;
    }

    public int getId() {
        return id;
    }

    public int getLocalId() {
        return localId;
    }

    public String getName() {
        return name;
    }

    public String getLongname() {
        return longname;
    }

    public String getPlace() {
        return place;
    }
}
