// 替身：Bukkit 静态入口，转给替身服务器
package org.bukkit;

import java.util.UUID;

public final class Bukkit {
    public static Server server;

    public static void broadcastMessage(String message) {
        server.online.forEach(player -> player.messages.add(message));
        server.sendMessage(message);
    }

    public static OfflinePlayer getOfflinePlayer(UUID id) {
        return new OfflinePlayer(id);
    }

    public static void shutdown() {
        server.stopped = true;
        System.out.println("服务器已关闭");
    }
}
