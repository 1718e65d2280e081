/*
 * Process-wide switchboard with one slot in each direction. sendCommand passes SDK commands to the
 * CommandHandler, stamped with this app's package as the sender. notifyClient passes commands from
 * clients to the CommandListener. Each setter replaces the previous occupant, and a call made
 * while its slot is null is silently dropped.
 */
package com.baidu.iov.dueros.activate.sdk;

import com.baidu.iov.dueros.activate.util.AppUtil;

public class CommandRouter {

    private CommandHandler commandHandler;
    private CommandListener clientCallback;

    private CommandRouter() {
    }

    public static CommandRouter getInstance() {
        return CommandRouterHolder.INSTANCE;
    }

    private static class CommandRouterHolder {
        private static CommandRouter INSTANCE = new CommandRouter();
    }

    public interface CommandHandler {
        String handleCommand(String from, String to, String cmdType, String param, String data);
    }

    public void setCommandHandler(CommandHandler handler) {
        commandHandler = handler;
    }

    public void setClientCallback(CommandListener callback) {
        this.clientCallback = callback;
    }

    /**
     * SDK使用
     */
    public void sendCommand(String to, String cmdType, String param, String data) {
        if (commandHandler != null) {
            // The handler's return value is discarded.
            commandHandler.handleCommand(AppUtil.getPackageName(), to, cmdType, param, data);
        }
    }

    /**
     * CLIENT使用
     */
    public void notifyClient(String from, String cmdType, String param, String data) {
        if (clientCallback != null) {
            clientCallback.onCommand(from, cmdType, param, data);
        }
    }

    public interface CommandListener {
        void onCommand(String from, String cmdType, String param, String data);
    }
}
