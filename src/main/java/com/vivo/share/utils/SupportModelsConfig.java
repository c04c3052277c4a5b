package com.vivo.share.utils;

import android.text.TextUtils;

import com.vivo.share.App;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The models that can share with this phone, from the asset support_models.ini: a "[section]"
 * line per language (zh-CN, zh-TW, zh-HK) and "[default]" for all others, each followed by one
 * model per line.
 */
public class SupportModelsConfig {
    private static final String ASSET = "support_models.ini";
    private static final String DEFAULT_SECTION = "default";
    private static volatile SupportModelsConfig instance;

    private final Map<String, String> sections = new HashMap<>();

    public static SupportModelsConfig getInstance() {
        if (instance == null) {
            synchronized (SupportModelsConfig.class) {
                if (instance == null) {
                    instance = new SupportModelsConfig();
                }
            }
        }
        return instance;
    }

    private SupportModelsConfig() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                App.getInstance().getAssets().open(ASSET), StandardCharsets.UTF_8))) {
            String section = null;
            StringBuilder models = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("[") && line.endsWith("]")) {
                    putSection(section, models);
                    section = line.substring(1, line.length() - 1);
                    models.setLength(0);
                } else if (!line.isEmpty() && section != null) {
                    models.append(models.length() == 0 ? "" : "\n").append(line);
                }
            }
            putSection(section, models);
        } catch (IOException e) {
            // No list: the guide shows its "no data" text.
        }
    }

    private void putSection(String section, StringBuilder models) {
        if (section != null) {
            sections.put(section, models.toString());
        }
    }

    /**
     * The models of a language section, one per line; "" when the section is absent.
     */
    public String getModelsFromSection(String section) {
        String models = sections.get(section);
        return TextUtils.isEmpty(models) ? "" : models;
    }

    /**
     * The models of the default section.
     */
    public String getSupportModels2() {
        return getModelsFromSection(DEFAULT_SECTION);
    }
}
