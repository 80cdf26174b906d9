package com.xy.server;

/**
 * The stand-in server that every test shares: started once per test JVM, before the first
 * application is created, and set as the app's rooturl and upgrade setting.
 */
public final class StandIn {
    private static GameServer server;

    /**
     * Synchronized so that all test classes in one JVM get the same server. The properties are set
     * only on the first call.
     */
    public static synchronized GameServer server() throws Exception {
        if (server == null) {
            server = GameServer.start();
            System.setProperty("rooturl", server.url());
            System.setProperty("upgradeurl", server.url() + "/gray/queryTactics");
        }
        return server;
    }
}
