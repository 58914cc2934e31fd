/*
 * Holds string constants for GCM registration status, grouped in a nested class.
 */
package it.taldatro.igyno;

public class Const {
    public static final class GCM {

        public static final String REGISTRATION_COMPLETE = "registrationComplete";
        public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";

    }
}
