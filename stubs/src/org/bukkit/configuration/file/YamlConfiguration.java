// Stand-in for the Bukkit/Paper server API, written from GuardaPrev's calls; not the real server.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** YAML files read and written with snakeyaml. */
public class YamlConfiguration extends FileConfiguration {

    /** An empty configuration when the file is missing or not valid YAML; the error is logged. */
    public static YamlConfiguration loadConfiguration(File arquivo) {
        YamlConfiguration cfg = new YamlConfiguration();
        if (!arquivo.exists()) return cfg;
        try (Reader r = Files.newBufferedReader(arquivo.toPath(), StandardCharsets.UTF_8)) {
            Object raiz = new Yaml().load(r);
            if (raiz instanceof Map<?, ?> m) preencher(cfg, m);
        } catch (Exception e) {
            Bukkit.getServer().imprimir("log", "SEVERE Cannot load " + arquivo + ": " + e);
        }
        return cfg;
    }

    private static void preencher(ConfigurationSection secao, Map<?, ?> mapa) {
        mapa.forEach((k, v) -> {
            Object valor = v;
            if (v instanceof Map<?, ?> m) {
                ConfigurationSection filha = new ConfigurationSection();
                preencher(filha, m);
                valor = filha;
            }
            secao.set(String.valueOf(k), valor);
        });
    }

    @Override
    public void save(File arquivo) throws IOException {
        // A parent folder that cannot be created is ignored here, so the failure only shows when
        // the writer opens the file; Bukkit instead throws IOException at this step.
        arquivo.getAbsoluteFile().getParentFile().mkdirs();
        DumperOptions opcoes = new DumperOptions();
        opcoes.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Map<String, Object> mapa = paraMapa(this);
        try (Writer w = Files.newBufferedWriter(arquivo.toPath(), StandardCharsets.UTF_8)) {
            if (!mapa.isEmpty()) new Yaml(opcoes).dump(mapa, w);
        }
    }

    private static Map<String, Object> paraMapa(ConfigurationSection secao) {
        Map<String, Object> mapa = new LinkedHashMap<>();
        for (String chave : secao.getKeys(false)) {
            Object v = secao.get(chave);
            mapa.put(chave, v instanceof ConfigurationSection s ? paraMapa(s) : v);
        }
        return mapa;
    }
}
