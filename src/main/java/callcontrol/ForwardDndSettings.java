package callcontrol;

/**
 * The phone's forward and DND settings as the client holds them in memory for the logged-in
 * account. reset() drops them when the account data is cleared, so the next login starts with
 * neither DND nor forwarding active until the server reports them again.
 */
public class ForwardDndSettings {

    public static void reset() {
        PhoneStatus status = PhoneStatus.getInstance();
        status.setDndEnabled(false);
        status.setCallForward(false);
        status.setForwarding(false);
    }
}
