/*
 * Protects a Bukkit server in two ways. It counts distinct players joining within a repeating
 * window, and once more than the configured maximum arrive it kicks new joiners who lack the
 * bypass permission and enough playtime, until a delayed task lifts the block. It also intercepts
 * /fill, banning and kicking anyone who fills more than the size limit with a blacklisted block,
 * and shuts the server down once enough such bans occur in one window. The join handler, the
 * command handler and both timers share the recent-player set, the abuser list and the blocked
 * flag.
 */
package org.example.io.untitled;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Statistic;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Untitled extends JavaPlugin implements Listener, CommandExecutor {
    /**
     * Seconds; also the period of the repeating cleanup task, read only when that task starts in
     * onEnable, so a reload does not change the timer.
     */
    private int connectionCheckPeriod;  // 连接检查时间间隔
    private int maxPlayersInPeriod;     // 指定时间内最大玩家数
    /**
     * Seconds; messages show it divided by 60 with integer division, so 90 displays as 1 minute.
     */
    private int blockConnectionDuration;  // 禁止加入的时间
    /**
     * Converted to ticks for comparison with the PLAY_ONE_MINUTE statistic, which counts ticks.
     */
    private int trustedPlaytimeHours;  // 可信游玩时间
    private int maxFillBlocks;          // /fill 填充上限
    private int fillAbuseShutdownThreshold;  // /fill 滥用次数限制

    private Set<Material> blacklistedBlocks = new HashSet<>();  // 黑名单方块集合
    /**
     * A set, so a player who rejoins repeatedly within one window counts once.
     */
    private Set<UUID> recentPlayers = new HashSet<>();         // 最近加入的玩家列表
    /**
     * Players are added when they meet the playtime threshold and never removed, so trust lasts
     * until the plugin restarts.
     */
    private Set<UUID> trustedPlayers = new HashSet<>();        // 可信玩家
    /**
     * A list, so every ban counts toward the shutdown threshold; cleared together with
     * recentPlayers on each cleanup run.
     */
    private List<UUID> recentFillAbusers = new ArrayList<>();  // 最近滥用/fill的玩家

    private boolean isConnectionBlocked = false;  // 是否禁止新连接

    @Override
    public void onEnable() {
        // 创建并加载配置文件
        saveDefaultConfig();
        // Must run before startCleanupTask so the cleanup period is already loaded.
        reloadPluginConfig();

        // 注册事件和命令
        getServer().getPluginManager().registerEvents(this, this);
        getCommand("fill").setExecutor(this);
        getCommand("sp-reload").setExecutor(this);

        // 设置定时任务
        startCleanupTask();
    }

    // 读取配置文件中的设置
    private void reloadPluginConfig() {
        reloadConfig();
        FileConfiguration config = getConfig();

        connectionCheckPeriod = config.getInt("connection-settings.check-period", 300);  // 默认5分钟
        maxPlayersInPeriod = config.getInt("connection-settings.max-players", 8);  // 默认8人
        blockConnectionDuration = config.getInt("connection-settings.block-duration", 600);  // 默认10分钟
        trustedPlaytimeHours = config.getInt("connection-settings.trusted-playtime-hours", 3);  // 默认3小时
        maxFillBlocks = config.getInt("fill-settings.max-blocks", 128);  // 默认最大128格
        // Compared with >=, so the default of 2 shuts the server down on the second ban within one
        // window.
        fillAbuseShutdownThreshold = config.getInt("fill-settings.shutdown-threshold", 2);  // 默认2次关服

        // 加载黑名单方块
        loadBlacklistedBlocks();
    }

    // 加载 /fill 黑名单方块
    private void loadBlacklistedBlocks() {
        // Cleared first so that names removed from the config stop applying after a reload.
        blacklistedBlocks.clear();
        for (String blockName : getConfig().getStringList("fill-settings.blacklisted-blocks")) {
            // Unknown names are logged and skipped rather than failing the load.
            Material material = Material.matchMaterial(blockName);  // 匹配方块类型
            if (material != null) {
                blacklistedBlocks.add(material);
            } else {
                getLogger().warning("无效的方块类型: " + blockName);
            }
        }
    }

    // 定时任务：每个检查周期清空最近玩家列表和滥用/fill记录
    private void startCleanupTask() {
        // Runs first after one full period and then every period; the default of 300 seconds gives
        // 6000 ticks.
        new BukkitRunnable() {
            @Override
            public void run() {
                recentPlayers.clear();
                recentFillAbusers.clear();  // 清空滥用/fill记录
                getLogger().info("已清空近期玩家和滥用记录。");
            }
        }.runTaskTimer(this, secondsToTicks(connectionCheckPeriod), secondsToTicks(connectionCheckPeriod));
    }

    // 玩家加入事件
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Trust is checked before the block test, so a player who has just crossed the playtime
        // threshold is let in.
        Player player = event.getPlayer();
        UUID playerId = player.getUniqueId();

        // 检查玩家可信度
        checkTrustedPlayer(player);

        // 检查是否被阻止连接
        if (isConnectionBlocked && !player.hasPermission("serverprotect.bypass") && !trustedPlayers.contains(playerId)) {
            // Kicked players return before being added to recentPlayers, so rejected joins do not
            // add to the count.
            String message = getConfig().getString("messages.connection-blocked", "服务器当前禁止连接，请等待 %d 分钟。");
            player.kickPlayer(String.format(message, blockConnectionDuration / 60));
            return;
        }

        // 添加玩家到最近加入列表
        recentPlayers.add(playerId);

        // 检查是否超过最大玩家数
        checkConnectionOverload();
    }

    // 检查是否超出连接负载
    private void checkConnectionOverload() {
        // Strictly greater, so with the default of 8 the ninth distinct joiner triggers the block,
        // and that player stays connected. The flag test prevents a second unblock task from being
        // scheduled while a block is active.
        if (!isConnectionBlocked && recentPlayers.size() > maxPlayersInPeriod) {
            blockConnections();
            logAction("触发连接限制: 5分钟内玩家数超过 " + maxPlayersInPeriod);
        }
    }

    // 阻止连接
    private void blockConnections() {
        // recentPlayers is not cleared here; only the cleanup timer resets it. The default of 600
        // seconds schedules the unblock 12000 ticks later.
        isConnectionBlocked = true;
        String message = getConfig().getString("messages.connection-blocked-broadcast", "服务器检测到异常连接，禁止连接 %d 分钟。");
        Bukkit.broadcastMessage(String.format(message, blockConnectionDuration / 60));

        // 设置定时任务，在指定时间后解除阻止连接
        new BukkitRunnable() {
            @Override
            public void run() {
                isConnectionBlocked = false;
                Bukkit.broadcastMessage(getConfig().getString("messages.connection-unblocked", "服务器已解除连接限制。"));
            }
        }.runTaskLater(this, secondsToTicks(blockConnectionDuration));
    }

    // 检查玩家可信度
    private void checkTrustedPlayer(Player player) {
        // The default of 3 hours gives 3 × 3600 × 20 = 216000 ticks.
        long requiredTicks = hoursToTicks(trustedPlaytimeHours);
        if (player.getStatistic(Statistic.PLAY_ONE_MINUTE) >= requiredTicks) {
            trustedPlayers.add(player.getUniqueId());
        }
    }

    // 命令处理方法
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Matched by command name rather than label, so aliases reach the same branch.
        if (command.getName().equalsIgnoreCase("sp-reload")) {
            if (!sender.hasPermission("serverprotect.reload")) {
                sendMessage(sender, "messages.no-permission", "你没有权限执行此命令。");
                return true;
            }

            reloadPluginConfig();
            sendMessage(sender, "messages.config-reloaded", "配置已重载。");
            return true;
        }

        if (command.getName().equalsIgnoreCase("fill")) {
            return handleFillCommand(sender, args);
        }

        return false;
    }

    // 处理 /fill 命令
    private boolean handleFillCommand(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            sendMessage(sender, "messages.player-only", "只有玩家可以使用此命令。");
            return true;
        }

        Player player = (Player) sender;

        // Arguments beyond the seventh are passed through unchanged to the vanilla command.
        if (args.length < 7) {
            sendMessage(player, "messages.fill-usage", "用法: /fill <x1> <y1> <z1> <x2> <y2> <z2> <方块>");
            return true;
        }

        try {
            int x1 = Integer.parseInt(args[0]);
            int y1 = Integer.parseInt(args[1]);
            int z1 = Integer.parseInt(args[2]);
            int x2 = Integer.parseInt(args[3]);
            int y2 = Integer.parseInt(args[4]);
            int z2 = Integer.parseInt(args[5]);
            Material blockType = Material.matchMaterial(args[6]);

            if (blockType == null) {
                sendMessage(player, "messages.invalid-block", "无效的方块类型。");
                return true;
            }

            // Each side counts both endpoints, and the cast makes the products long; from (1,1,1)
            // to (10,2,10) the volume is 10 × 2 × 10 = 200, which exceeds the default 128.
            long volume = (long) (Math.abs(x2 - x1) + 1) * (Math.abs(y2 - y1) + 1) * (Math.abs(z2 - z1) + 1);

            // Only blacklisted blocks over the limit are punished; fills of any size with other
            // blocks still reach the vanilla command.
            if (blacklistedBlocks.contains(blockType) && volume > maxFillBlocks) {
                punishFillAbuser(player);
                return true;
            }
        } catch (NumberFormatException e) {
            sendMessage(player, "messages.invalid-coordinates", "坐标必须是整数。");
            return true;
        }

        // The namespaced name targets the vanilla fill instead of this executor, and its result
        // becomes this command's return value.
        return Bukkit.dispatchCommand(player, "minecraft:fill " + String.join(" ", args));
    }

    // 处理滥用/fill的玩家
    private void punishFillAbuser(Player player) {
        // 封禁并踢出玩家
        String banMessage = getConfig().getString("messages.fill-abuse-banned", "你因滥用/fill命令被封禁。");
        // A null expiry makes the ban permanent.
        Bukkit.getOfflinePlayer(player.getUniqueId()).ban(banMessage, (Date) null, null);
        player.kickPlayer(banMessage);

        // Recorded after the kick; the threshold check below uses the list's size.
        recentFillAbusers.add(player.getUniqueId());
        logAction("玩家 " + player.getName() + " 因滥用/fill被封禁。");

        // 滥用次数超过设定值时关服
        if (recentFillAbusers.size() >= fillAbuseShutdownThreshold) {
            Bukkit.shutdown();
            logAction("服务器因滥用/fill次数过多关闭。");
        }
    }

    private void sendMessage(CommandSender sender, String configPath, String defaultMessage) {
        // A value in the config overrides the built-in default text.
        String message = getConfig().getString(configPath, defaultMessage);
        sender.sendMessage(message);
    }

    private void logAction(String message) {
        getLogger().log(Level.INFO, message);
    }

    private long hoursToTicks(int hours) {
        // The 60L literal makes the arithmetic long before the multiplication.
        return hours * 60L * 60L * 20L;
    }

    private long secondsToTicks(int seconds) {
        return seconds * 20L;
    }
}
