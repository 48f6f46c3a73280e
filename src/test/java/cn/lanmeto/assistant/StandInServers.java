package cn.lanmeto.assistant;

/**
 * Starts, in this process, the stand-in servers the app talks to (see README, "Stand-ins"): used by
 * the start command's harness.
 */
public final class StandInServers {
    private StandInServers() {
    }

    public static void start() throws java.io.IOException {
        standin.mall.MallServer.start();
        standin.ums.UmsFrontServer.start(standin.ums.UmsFrontServer.PORT);
    }
}
