// 替身：标记事件处理方法
package org.bukkit.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Unlike Bukkit's, this stub declares no priority or ignoreCancelled elements.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface EventHandler {
}
