package it.taldatro.igyno;

/**
 * One chat line: who wrote it, its text, and whether the user wrote it.
 */
public class Message {

    private String fromName;
    private String message;
    private boolean isSelf;

    public Message(String fromName, String message, boolean isSelf) {
        this.fromName = fromName;
        this.message = message;
        this.isSelf = isSelf;
    }

    public String getFromName() {
        return fromName;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSelf() {
        return isSelf;
    }
}
