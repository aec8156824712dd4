/*
 * Holds a conference's numeric id and name, set once in the constructor and read only through
 * getters.
 */
package pl.bramevex.myconf.agenda.model;

public class SimpleConfModel {

    private int confId;
    private String confName;

    public SimpleConfModel(int confId, String confName) {
        this.confId = confId;
        this.confName = confName;
    }

    public int getConfId() {
        return confId;
    }

    public String getConfName() {
        return confName;
    }
}
