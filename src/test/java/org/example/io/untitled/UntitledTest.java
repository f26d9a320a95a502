/*
 * Runs the plugin inside the stub server: every test gets a new Server and temporary plugins
 * folder, joins players by name with a played-tick count and an op flag, and moves time forward by
 * ticks. Assertions read what the stub records: kick reasons, console and broadcast lines in
 * server.messages, per-player messages, and commands passed on to the game in server.gameCommands.
 */
package org.example.io.untitled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.Before;
import org.junit.Test;

public class UntitledTest {
    private static final String REFUSED = "服务器当前禁止连接，请等待 10 分钟。";
    private final Server server = new Server();
    private Path folder;

    @Before
    public void load() throws Exception {
        // Building the Server field already pointed Bukkit.server at it, and load then enables the
        // plugin with its data folder under this new directory.
        folder = Files.createTempDirectory("plugins");
        server.load(folder);
    }

    private Player join(String name) {
        return server.join(name, 0, false);
    }

    private void joinSeven() {
        for (int i = 0; i < 7; i++) {
            join("p" + i);
        }
    }

    private void passSeconds(int seconds) {
        for (int i = 0; i < seconds * 20; i++) {
            server.tick();
        }
    }

    @Test
    public void joinFloodWithinCheckPeriodBlocksAllButBypassAndTrustedPlayers() {
        joinSeven();
        join("a");
        join("a");
        passSeconds(300);
        join("b");
        assertNull(server.join("almost", 215999, false).kickReason);
        joinSeven();
        assertEquals(List.of("服务器检测到异常连接，禁止连接 10 分钟。"), server.messages);
        assertNull(server.join("admin", 0, true).kickReason);
        assertNull(server.join("veteran", 216000, false).kickReason);  // 3 小时
        // 599 seconds is 11980 ticks, one second short of ten minutes, so the block still refuses
        // the next join; the following 20 ticks lift it.
        passSeconds(599);
        assertEquals(REFUSED, join("almost").kickReason);
        passSeconds(1);
        assertTrue(server.messages.contains("服务器已解除连接限制。"));
        assertNull(join("almost").kickReason);
    }

    @Test
    public void reloadNeedsPermissionAndAppliesChangedConfig() throws Exception {
        // Files.writeString creates no directories, so this relies on load having made the
        // Untitled data folder.
        Files.writeString(folder.resolve("Untitled/config.yml"), "connection-settings:\n  max-players: 1\n");
        Player guest = join("guest");
        // The console sends the text after the first slash as guest's command, and guest is not an
        // op, so the reload is refused.
        server.console("guest /sp-reload");
        assertEquals(List.of("你没有权限执行此命令。"), guest.messages);
        server.console("/sp-reload");
        join("a");
        assertEquals(REFUSED, join("b").kickReason);
    }

    @Test
    public void fillRefusesBadInputAndHandsOnTheRest() {
        server.console("/fill 0 0 0 1 1 1 stone");
        Player player = join("builder");
        server.command(player, "fill 0 0 0 1 1");
        server.command(player, "fill 0 x 0 1 1 1 stone");
        server.command(player, "fill 0 0 0 1 1 1 nothing");
        server.command(player, "fill 0 0 0 3 3 7 tnt");
        assertEquals("只有玩家可以使用此命令。", server.messages.get(0));
        assertEquals(List.of("用法: /fill <x1> <y1> <z1> <x2> <y2> <z2> <方块>", "坐标必须是整数。", "无效的方块类型。"),
                player.messages);
        assertEquals(List.of("minecraft:fill 0 0 0 3 3 7 tnt"), server.gameCommands);
    }

    @Test
    public void fillAbuseKicksBansAndShutsDownAtThreshold() {
        Player griefer = join("griefer");
        // This differs from the fill that was passed on only in z2 being 8 instead of 7.
        server.command(griefer, "fill 0 0 0 3 3 8 minecraft:tnt");
        assertEquals("你因滥用/fill命令被封禁。", griefer.kickReason);
        // Player UUIDs come from the name, so rejoining as griefer hits the stored ban and gets
        // its reason.
        assertEquals(griefer.kickReason, join("griefer").kickReason);
        assertFalse(server.stopped);
        server.command(join("other"), "fill 9 9 9 0 0 0 lava");
        assertTrue(server.stopped);
    }
}
