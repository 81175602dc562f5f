/*
 * Outcome of a startup licence or trial check. Each state carries the title and the message body
 * of the dialog that reports it; the body is a format string that receives the expiry date.
 */
package com.bravaza.censum;

public enum CanLoadState {
    SUCCESS("Censum", ""),
    LICENSE_SOON_TO_EXPIRE("Licence expiring soon", "Your Censum licence expires on %1$tB %1$te, %1$tY."),
    LICENSE_EXPIRED("Licence expired", "Your Censum licence expired on %1$tB %1$te, %1$tY."),
    NO_LICENSE_PRESENT("No licence", "No Censum licence was found.");

    private final String title;
    private final String body;

    CanLoadState(String title, String body) {
        this.title = title;
        this.body = body;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}
