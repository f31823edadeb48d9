package ldap;

import java.io.Serializable;

/**
 * One LDAP server as the PBX announces it (LDAP info indication): name, host, search base, the
 * login/password/SSL flags, port, search time-out and the maximum number of entries. Kept in
 * LdapServerRegistry and written to its file with Java serialization.
 */
public class LdapServerInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String serverName;
    private final String host;
    private final String searchBase;
    private final int loginFlag;
    private final int passwordFlag;
    private final int sslFlag;
    private final int port;
    private final int searchTimeout;
    private final int maxEntry;

    public LdapServerInfo(String serverName, String host, String searchBase, int loginFlag,
            int passwordFlag, int sslFlag, int port, int searchTimeout, int maxEntry) {
        this.serverName = serverName;
        this.host = host;
        this.searchBase = searchBase;
        this.loginFlag = loginFlag;
        this.passwordFlag = passwordFlag;
        this.sslFlag = sslFlag;
        this.port = port;
        this.searchTimeout = searchTimeout;
        this.maxEntry = maxEntry;
    }

    public String getServerName() {
        return serverName;
    }

    public String getHost() {
        return host;
    }

    public String getSearchBase() {
        return searchBase;
    }

    /** 1 when the server needs a login. */
    public int getLoginFlag() {
        return loginFlag;
    }

    /** 1 when the server is reached over SSL. */
    public int getSslFlag() {
        return sslFlag;
    }

    public int getPort() {
        return port;
    }
}
