// 替身：Bukkit 静态入口
package org.bukkit;

import java.util.UUID;

import org.bukkit.command.CommandSender;

public final class Bukkit {
    public static Server server;

    public static void broadcastMessage(String message) {
        server.online.forEach(player -> player.messages.add(message));
        server.sendMessage(message);
    }

    public static OfflinePlayer getOfflinePlayer(UUID id) {
        return new OfflinePlayer(id);
    }

    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        return server.command(sender, commandLine);
    }

    /**
     * Only sets the stopped flag; Bukkit would stop the server.
     */
    public static void shutdown() {
        server.stopped = true;
    }
}
