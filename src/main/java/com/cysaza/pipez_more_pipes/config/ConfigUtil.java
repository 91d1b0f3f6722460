/*
 * Chooses the Chinese or English comment lines for config entries, using the JVM default locale
 * read once at class load.
 */
package com.cysaza.pipez_more_pipes.config;

import java.util.Locale;

/**
 * 配置注释的中英双语工具方法。
 * 判断基于启动时的系统语言，类加载后不再变化。
 */
public class ConfigUtil {

    private static final boolean IS_ZH = Locale.getDefault().getLanguage().toLowerCase(Locale.ROOT).contains("zh");

    /** 中文环境返回中文注释，其余语言统一走英文 */
    public static String[] c(String[] eng, String[] zh) {
        return IS_ZH ? zh : eng;
    }
}
