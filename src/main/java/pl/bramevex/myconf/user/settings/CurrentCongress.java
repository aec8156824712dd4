/*
 * Mutable holder for the chosen congress id and its AvailableCongresses object.
 * readCurrentCongress leaves the object null when no stored congress has that id.
 */
package pl.bramevex.myconf.user.settings;

import pl.bramevex.myconf.congresses.AvailableCongresses;

public class CurrentCongress {

    private int congressId;
    private AvailableCongresses congressObject;

    public int getCongressId() {
        return congressId;
    }

    public void setCongressId(int congressId) {
        this.congressId = congressId;
    }

    public AvailableCongresses getCongressObject() {
        return congressObject;
    }

    public void setCongressObject(AvailableCongresses congressObject) {
        this.congressObject = congressObject;
    }
}
