/*
 * Conference the user picked. compareTo orders by name and throws NullPointerException when either
 * name is null.
 */
package pl.bramevex.myconf.user.settings;

public class UserConference implements Comparable<UserConference> {

    private int conferenceId;
    private String conferenceName;

    public void setConferenceId(int conferenceId) {
        this.conferenceId = conferenceId;
    }

    public void setConferenceName(String conferenceName) {
        this.conferenceName = conferenceName;
    }

    @Override
    public int compareTo(UserConference another) {
        return conferenceName.compareTo(another.conferenceName);
    }
}
